package com.google.vr.camera.core.rtmp;

import android.os.Handler;

import com.google.vr.camera.core.camerainterfaces.LiveCaptureSource;
import com.google.vr.libraries.logging.Log;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Adapts the live stream's target bitrate to the muxer's throughput.
 *
 * <p>While active it looks at the muxer once a period on its executor. When output buffers pile up
 * the link carries less than is encoded: the target drops by a quarter, or below what the link
 * carried if that is lower. When the buffers stay nearly empty for a while the target rises by a
 * tenth. The target stays between min and max, and each change is passed to the capture source on
 * the codec handler.
 */
final class AbrController {
  private static final String TAG = "AbrController";
  private static final long ADJUST_PERIOD_MS = 1000;
  /** More output buffers waiting than this means the link is congested. */
  private static final int CONGESTED_BUFFERS = 15;
  /** At most this many output buffers waiting means the link has room. */
  private static final int IDLE_BUFFERS = 2;
  /** No rise until this long after the start or the last drop. */
  private static final long RISE_HOLD_MS = 5000;

  private final int minBitrate;
  private final int maxBitrate;
  private final LiveCaptureSource liveCaptureSource;
  private final MediaMux mediaMux;
  private final ScheduledExecutorService executor;
  private final Handler codecHandler;
  private final Clock clock;

  private volatile int targetBitrate;
  private long lastDropMs;
  private ScheduledFuture<?> adjusting;

  AbrController(int minBitrate, int maxBitrate, int targetBitrate,
      LiveCaptureSource liveCaptureSource, MediaMux mediaMux, ScheduledExecutorService executor,
      Handler codecHandler, Clock clock) {
    this.minBitrate = minBitrate;
    this.maxBitrate = maxBitrate;
    this.liveCaptureSource = liveCaptureSource;
    this.mediaMux = mediaMux;
    this.executor = executor;
    this.codecHandler = codecHandler;
    this.clock = clock;
    this.targetBitrate = clamp(targetBitrate);
  }

  synchronized void setActive(boolean active) {
    if (active && adjusting == null) {
      lastDropMs = clock.elapsedMillis();
      tellSource(targetBitrate);
      adjusting = executor.scheduleAtFixedRate(
          this::adjust, ADJUST_PERIOD_MS, ADJUST_PERIOD_MS, TimeUnit.MILLISECONDS);
    } else if (!active && adjusting != null) {
      adjusting.cancel(false);
      adjusting = null;
    }
  }

  int getTargetBitrate() {
    return targetBitrate;
  }

  /** One look at the muxer: drop, rise or keep the target. */
  private synchronized void adjust() {
    int buffers = mediaMux.getOutputBufferUsed();
    long uploadBitrate = 8L * mediaMux.getCurrentByteThroughput().first;
    long now = clock.elapsedMillis();
    long next = targetBitrate;
    if (buffers > CONGESTED_BUFFERS) {
      next = Math.min(targetBitrate * 3L / 4, uploadBitrate * 9 / 10);
      lastDropMs = now;
    } else if (buffers <= IDLE_BUFFERS && now - lastDropMs >= RISE_HOLD_MS) {
      next = targetBitrate + targetBitrate / 10;
    }
    int bitrate = clamp(next);
    if (bitrate != targetBitrate) {
      Log.i(TAG, "target bitrate " + targetBitrate + " -> " + bitrate + " (" + buffers
          + " buffers waiting, upload " + uploadBitrate + " bps)");
      targetBitrate = bitrate;
      tellSource(bitrate);
    }
  }

  private void tellSource(int bitrate) {
    codecHandler.post(() -> liveCaptureSource.setTargetBitrate(bitrate));
  }

  private int clamp(long bitrate) {
    return (int) Math.max(minBitrate, Math.min(maxBitrate, bitrate));
  }
}
