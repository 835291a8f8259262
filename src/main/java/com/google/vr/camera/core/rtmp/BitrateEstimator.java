package com.google.vr.camera.core.rtmp;

import java.util.ArrayDeque;

/**
 * Bits per second over a window of samples of a running byte count.
 *
 * <p>Samples are kept about {@code sampleTimeMs} apart: a sample that comes sooner after the one
 * before the newest replaces the newest, so the newest is always the latest count. At most {@code
 * sampleCount} samples are kept, and the estimate is the growth from the oldest to the newest.
 */
final class BitrateEstimator {
  private final int sampleTimeMs;
  private final int sampleCount;
  /** Each sample is {timestamp in ms, total bytes}, oldest first. */
  private final ArrayDeque<long[]> samples = new ArrayDeque<>();

  BitrateEstimator(int sampleTimeMs, int sampleCount) {
    this.sampleTimeMs = sampleTimeMs;
    this.sampleCount = sampleCount;
  }

  void reset() {
    samples.clear();
  }

  void addSample(long timestampMs, long totalBytes) {
    if (samples.size() >= 2) {
      long[] newest = samples.pollLast();
      if (newest[0] - samples.peekLast()[0] >= sampleTimeMs) {
        samples.addLast(newest);
      }
    }
    samples.addLast(new long[] {timestampMs, totalBytes});
    while (samples.size() > sampleCount) {
      samples.removeFirst();
    }
  }

  double getBitrateEstimate() {
    if (samples.size() < 2) {
      return 0;
    }
    long[] oldest = samples.peekFirst();
    long[] newest = samples.peekLast();
    long elapsedMs = newest[0] - oldest[0];
    return elapsedMs <= 0 ? 0 : (newest[1] - oldest[1]) * 8000.0 / elapsedMs;
  }
}
