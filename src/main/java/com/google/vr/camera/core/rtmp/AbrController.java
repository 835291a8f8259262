package com.google.vr.camera.core.rtmp;

import android.os.Handler;

import com.google.vr.camera.core.camerainterfaces.LiveCaptureSource;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Adapts the live stream's target bitrate to the muxer's throughput.
 */
final class AbrController {
  AbrController(int minBitrate, int maxBitrate, int targetBitrate,
      LiveCaptureSource liveCaptureSource, MediaMux mediaMux, ScheduledExecutorService executor,
      Handler codecHandler, Clock clock) {
  }

  void setActive(boolean active) {
  }

  int getTargetBitrate() {
    return 0;
  }
}
