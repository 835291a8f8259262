package com.google.vr.camera.core.rtmp;

/**
 * Bits per second over a window of samples of a running byte count.
 */
final class BitrateEstimator {
  BitrateEstimator(int sampleTimeMs, int sampleCount) {
  }

  void reset() {
  }

  void addSample(long timestampMs, long totalBytes) {
  }

  double getBitrateEstimate() {
    return 0;
  }
}
