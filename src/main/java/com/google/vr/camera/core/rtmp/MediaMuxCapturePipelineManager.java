/*
 * Runs an RTMP live stream on a dedicated codec HandlerThread, where public start and stop
 * requests are posted. A start checks the stream target and creates and prepares the muxer. It
 * then starts the capture source with a LiveOutputMuxer adapter and hands control of bitrate to an
 * AbrController. Encoded samples flow from the capture source through that adapter into the muxer,
 * and each write to a started muxer updates the encode and upload bitrate estimators under the
 * instance lock. A stop halts capture and waits for end-of-stream or a timeout before stopping the
 * muxer. Errors reset the pipeline and are reported through the status callback.
 */
package com.google.vr.camera.core.rtmp;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.CODEC_ERROR;
import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.NO_STREAMING_TARGET;
import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.STREAM_ERROR;
import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.UNKNOWN_NO_LIVE_STREAM_ERROR;
import static com.google.vr.camera.core.rtmp.LiveCreationUtils.isFatalStreamStatus;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.common.annotations.VisibleForTesting;
import com.google.vr.camera.DaydreamCamera;
import com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState;
import com.google.vr.camera.DaydreamCamera.LiveStreamMode;
import com.google.vr.camera.DaydreamCamera.VideoMode;
import com.google.vr.camera.core.camerainterfaces.LiveCaptureSource;
import com.google.vr.libraries.logging.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * Manages the process of capturing video to an RTMP live stream. Uses a {@link LiveCaptureSource}
 * to capture and a {@link MediaMux} to send the video. All operations are performed on an internal
 * codec thread.
 *
 */
public final class MediaMuxCapturePipelineManager {

  /**
   * Status callback.  Called from an unspecified thread.
   */
  public interface CaptureStatusCallback {
    /**
     * Called when LiveStreamStatus becomes available or changes.
     *
     * @param status The updated value.
     */
    void onCaptureStatus(LiveStreamErrorState status);
  }
  /**
   * Delay between the codec pipeline stopping and it fully draining. If the codec hasn't drained
   * before the timeout it will be forcibly shut down.
   *
   * <p>This delay should give plenty of time for any events in-flight to finish and report the
   * end of stream event.
   */
  private static final int CODEC_DRAIN_DELAY_MILLIS = 250;
  private static final String TAG = "MediaMuxCapturePipelineMgr";

  /**
   * Both estimators are built with these values and reset at every pipeline start, so their
   * readings cover only the current session.
   */
  private static final int BITRATE_ESTIMATE_SAMPLE_TIME_MS = 1000;
  private static final int BITRATE_ESTIMATE_SAMPLES = 10;

  // Guarded by this
  @GuardedBy("this") private long targetBitrate;

  private final Context context;
  private final LiveCaptureSource liveCaptureSource;
  private final CaptureStatusCallback captureStatusCallback;

  private final BitrateEstimator encodeBitrateEstimator;
  private final BitrateEstimator uploadBitrateEstimator;
  private final Clock clock;

  private final HandlerThread codecThread;
  private final Handler codecHandler;
  private final ScheduledExecutorService abrExecutor;

  /**
   * Replaced on each successful start and never cleared, so stopCodecPipeline can still deactivate
   * the last controller after a stop.
   */
  private AbrController abrController;
  /**
   * Non-null from prepareMuxer until resetMuxer; prepareMuxer requires it to be null, which is why
   * a start runs resetAll first.
   */
  private MediaMux mediaMux;
  /**
   * Written on the codec thread but read by isActive from any thread, hence volatile.
   */
  private volatile boolean captureActive = false;

  /**
   * @param context        The Android context.
   * @param liveCaptureSource the {@link LiveCaptureSource} to use
   * @param captureStatusCallback called when the state of live stream creation is updated. May be
   *     called on any thread.
   * @param clock the {@link Clock} implementation to use to provide timestamps
   */
  public MediaMuxCapturePipelineManager(
      Context context,
      LiveCaptureSource liveCaptureSource,
      CaptureStatusCallback captureStatusCallback,
      @Nullable Clock clock) {
    // Only the application context is kept, which is what the muxer receives.
    this.context = context.getApplicationContext();
    this.liveCaptureSource = liveCaptureSource;
    this.captureStatusCallback = captureStatusCallback;
    // No clock given: the real one.
    this.clock = clock != null ? clock : new RealClock();
    this.encodeBitrateEstimator =
        new BitrateEstimator(BITRATE_ESTIMATE_SAMPLE_TIME_MS, BITRATE_ESTIMATE_SAMPLES);
    this.uploadBitrateEstimator =
        new BitrateEstimator(BITRATE_ESTIMATE_SAMPLE_TIME_MS, BITRATE_ESTIMATE_SAMPLES);
    codecThread = new HandlerThread("CodecThread");
    // A crash on the codec thread is turned into a CODEC_ERROR status instead of going unreported.
    codecThread.setUncaughtExceptionHandler((thread, ex) -> {
      Log.e(TAG, "Codec thread died unexpectedly", ex);
      sendCaptureStatus(LiveStreamErrorState.CODEC_ERROR);
    });
    codecThread.start();
    codecHandler = new Handler(codecThread.getLooper());
    // Handed to each AbrController for its scheduled work and shut down in release.
    this.abrExecutor = Executors.newSingleThreadScheduledExecutor();
  }

  public boolean isActive() {
    return captureActive;
  }

  /**
   * @return the current upload bitrate.
   */
  public synchronized double getUploadBitrateEstimate() {
    Log.d(TAG, "upload bitrate = "+ uploadBitrateEstimator.getBitrateEstimate());
    return uploadBitrateEstimator.getBitrateEstimate();
  }

  /**
   * @return the current encode bitrate.
   */
  public synchronized double getEncodeBitrateEstimate() {
    Log.d(TAG,"encode bitrate = "+ encodeBitrateEstimator.getBitrateEstimate());
    return encodeBitrateEstimator.getBitrateEstimate();
  }

  /**
   * @return the current ABR target bitrate.
   */
  public synchronized long getTargetBitrate() {
    Log.d(TAG,"target bitrate = "+ targetBitrate);
    return targetBitrate;
  }

  public synchronized void startCapture(LiveStreamMode liveStreamMode) {
    Log.i(TAG, "startCapture");
    // Posting queues the start behind any stop work already pending on the codec thread.
    codecHandler.post(() -> doStartCapture(liveStreamMode));
  }

  private void doStartCapture(DaydreamCamera.LiveStreamMode liveStreamMode) {
    verifyBackground();
    boolean didCreateStream = false;

    // Both pieces must be non-empty: an endpoint with an empty key fails here, and an empty
    // endpoint fails below, each with NO_STREAMING_TARGET.
    if (!TextUtils.isEmpty(liveStreamMode.getRtmpEndpoint()) ) {
      if (TextUtils.isEmpty(liveStreamMode.getStreamNameKey())) {
        // we have only one of the two pieces needed to create a stream
        handleCaptureError(NO_STREAMING_TARGET);
        return;
      }
      // this config is good
      didCreateStream = true;
    }

    if (!didCreateStream) {
      handleCaptureError(NO_STREAMING_TARGET);
      return;
    }

    // A duplicate start is ignored and reports no status.
    if (captureActive) {
      Log.e(TAG, "Start capture requested when already active");
      return;
    }
    try {
      // Releases any muxer kept after an earlier stop, since codecPipelineStopped stops it without
      // releasing it.
      resetAll();
      Uri uri = Uri.parse(liveStreamMode.getRtmpEndpoint());

      prepareMuxer(uri, liveStreamMode.getStreamNameKey());

      int minBitrate = liveCaptureSource.getMinBitrate(liveStreamMode.getVideoMode());
      int maxBitrate = liveCaptureSource.getMaxBitrate(liveStreamMode.getVideoMode());
      int defaultBitrate = (int)liveStreamMode.getVideoMode().getBitsPerSecond();
      int targetBitrate = defaultBitrate;
      // A suggested bitrate overrides the mode's rate, e.g. a mode of 4000000 bps with a
      // suggestion of 2500000 makes the ABR start at 2500000.
      if (liveStreamMode.hasSuggestedInitialBitrate()) {
        targetBitrate = (int)liveStreamMode.getSuggestedInitialBitrate();
      }
      // The muxer must already exist here: startCodecPipeline checks it and the AbrController is
      // given it.
      startCodecPipeline(liveStreamMode.getVideoMode());
      abrController =
          new AbrController(
              minBitrate,
              maxBitrate,
              targetBitrate,
              liveCaptureSource,
              mediaMux,
              abrExecutor,
              codecHandler,
              clock);
      abrController.setActive(true);
      captureActive = true;
      // The no-error value doubles as the "stream is up" signal.
      sendCaptureStatus(UNKNOWN_NO_LIVE_STREAM_ERROR);
    } catch (LiveStreamException ex) {
      Log.e(TAG, "Error setting up stream", ex);
      handleCaptureError(ex.getErrorStatus());
    }
  }

  /**
   * Always resets before reporting; passing the no-error value trips checkState.
   */
  private void handleCaptureError(DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState status) {
    verifyBackground();
    checkState(status != UNKNOWN_NO_LIVE_STREAM_ERROR);
    resetAll();
    sendCaptureStatus(status);
  }

  private void sendCaptureStatus(LiveStreamErrorState status) {
    // Fatal statuses tear down the pipeline before the callback sees them; other statuses are only
    // forwarded.
    if (isFatalStreamStatus(status)) {
      Log.e(TAG, "Fatal error status: " + status);
      resetAll();
    }
    if (captureStatusCallback != null) {
      captureStatusCallback.onCaptureStatus(status);
    }
  }

  public void stopCapture() {
    Log.d(TAG, "stopCapture");
    codecHandler.post(() -> doStopCapture());
  }

  /**
   * Runs even when inactive, so a stop always ends in codecPipelineStopped and a final status
   * report.
   */
  private void doStopCapture() {
    verifyBackground();
    if (!captureActive) {
      Log.d(TAG, "Stop capture requested when not active");
    }
    stopCodecPipeline();

    // Wait for the encoder to drain before stopping the muxer. Set a timer to stop the pipeline
    // anyway if the buffer never drains.
    codecHandler.postDelayed(codecDrainTimeoutAction, CODEC_DRAIN_DELAY_MILLIS);
  }

  private void codecPipelineStopped(boolean receivedEndOfStreamBuffer) {
    verifyBackground();
    Log.d(
        TAG,
        "Codec pipeline stopped "
            + (receivedEndOfStreamBuffer ? "and drained " : "without draining ")
            + "completely");
    // Whichever of the drained and timeout paths runs first cancels the other if it is still
    // pending.
    codecHandler.removeCallbacks(codecDrainedAction);
    codecHandler.removeCallbacks(codecDrainTimeoutAction);

    // A successful stop keeps the muxer until the next start or release; a failed stop, or no
    // muxer, forces a full reset.
    if (!stopMuxer()) {
      resetAll();
    }
    captureActive = false;
    sendCaptureStatus(UNKNOWN_NO_LIVE_STREAM_ERROR);
  }

  public synchronized void release() throws Throwable {
    if (codecThread != null) {
      // A muxer kept from the last stop is released on the codec thread after the work already
      // due there; delayed work is dropped.
      codecHandler.post(this::resetMuxer);
      codecThread.quitSafely();
    }
    // shutdownNow cancels queued ABR tasks without waiting for a running one.
    abrExecutor.shutdownNow();
  }

  /**
   * Kept as fields so removeCallbacks can match the same instances that were posted.
   */
  private final Runnable codecDrainedAction = () -> codecPipelineStopped(true);
  private final Runnable codecDrainTimeoutAction = () -> codecPipelineStopped(false);

  private void stopCodecPipeline() {
    if (abrController != null) {
      abrController.setActive(false);
    }
    liveCaptureSource.stopCapture();
  }

  /**
   * The capture source and ABR are stopped before the muxer is stopped and released.
   */
  private void resetAll() {
    verifyBackground();
    stopCodecPipeline();
    stopMuxer();
    resetMuxer();
    captureActive = false;
  }

  private void startCodecPipeline(VideoMode videoMode)
      throws LiveStreamException {
    checkNotNull(liveCaptureSource);
    checkNotNull(mediaMux);

    encodeBitrateEstimator.reset();
    uploadBitrateEstimator.reset();

    try {
      // The capture source delivers encoder output to the adapter, with codecHandler passed
      // alongside.
      liveCaptureSource.startCapture(new LiveOutputMuxer(), videoMode, codecHandler);
    } catch (Exception ex) {
      Log.e(TAG, "Unable to start capture.", ex);
      throw new LiveStreamException(CODEC_ERROR);
    }
  }

  private void prepareMuxer(Uri rtmpEndpoint, String key) throws LiveStreamException {
    checkNotNull(rtmpEndpoint);
    checkState(mediaMux == null);
    try {
      mediaMux = new RtmpMuxer(context, rtmpEndpoint, key, true, true, clock);
    } catch (IOException ex) {
      Log.e(TAG, "Unable to create RTMP muxer", ex);
      throw new LiveStreamException(CODEC_ERROR);
    }
    // Muxer errors go through sendCaptureStatus rather than handleCaptureError, so only fatal ones
    // reset the pipeline.
    mediaMux.setErrorCallback(
        new MediaMux.ErrorCallback() {
          @Override
          public void onError(LiveStreamErrorState errorCode) {
            Log.e(TAG, "Muxer error: " + errorCode);
            sendCaptureStatus(errorCode);
          }
        });
    mediaMux.prepare();
  }

  private boolean stopMuxer() {
    // Returns false when there is no muxer, which codecPipelineStopped treats like a failed stop.
    return mediaMux != null ? mediaMux.stop() : false;
  }

  private void resetMuxer() {
    if (mediaMux != null) {
      stopMuxer();
      mediaMux.release();
      mediaMux = null;
    }
  }

  /**
   * Synchronized with the bitrate getters so they never read an estimator mid-update; it also
   * caches the ABR target for getTargetBitrate.
   */
  private synchronized void updateBitrateEstimates() {
    long timestampMs = clock.getCurrentTimeMillis ();
    // Samples are stamped with wall-clock time; bytes written feed the encode estimate and bytes
    // sent feed the upload estimate.
    encodeBitrateEstimator.addSample(timestampMs, mediaMux.getBytesWritten());
    uploadBitrateEstimator.addSample(timestampMs, mediaMux.getBytesSent());
    if (abrController != null) {
      targetBitrate = abrController.getTargetBitrate();
    }
  }

  /**
   * Ensures the caller is not running on the main thread.
   */
  @VisibleForTesting
  protected void verifyBackground() {
    // Only rules out the main thread; it does not require the codec thread itself.
    checkState(!Looper.getMainLooper().isCurrentThread());
  }

  private class LiveOutputMuxer implements LiveCaptureSource.OutputMuxer {
    @Override
    public int addTrack(MediaFormat format) {
      checkState(codecHandler.getLooper().isCurrentThread());
      checkNotNull(mediaMux);
      Log.d(TAG, "Add track = "+format.getString(MediaFormat.KEY_MIME));
      int result = mediaMux.addTrack(format);
      // The muxer starts once its last expected track is added; samples arriving earlier are
      // dropped in writeSampleData.
      if (mediaMux.hasAllTracks()) {
        mediaMux.start();
      }
      return result;
    }

    @Override
    public void writeSampleData(
        int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
      Log.i(TAG, "writeSampleData start!!");
      checkState(codecHandler.getLooper().isCurrentThread());
      if (mediaMux == null) {
        Log.e(TAG, "Tried to write data with no active RtmpMuxer.");
        return;
      }

      if (!mediaMux.isStarted()) {
        Log.w(TAG, "Data written before muxer is started.");
        return;
      }

      // Runs before the write, so the estimators reflect the muxer's counters before this sample
      // is added.
      updateBitrateEstimates();

      // A rejected sample reports STREAM_ERROR, which resets the pipeline only if
      // isFatalStreamStatus says it is fatal.
      if (!mediaMux.writeSampleData(trackIndex, buffer, bufferInfo)) {
        sendCaptureStatus(STREAM_ERROR);
      }
      Log.i(TAG, "writeSampleData end!!");
    }

    @Override
    public void onEndOfStream() {
      checkState(codecHandler.getLooper().isCurrentThread());
      checkNotNull(codecHandler);
      // Posting instead of calling lets this callback return before the stop logic removes
      // callbacks and stops the muxer.
      codecHandler.post(codecDrainedAction);
    }

    @Override
    public void onError(LiveStreamErrorState errorState) {
      // Capture-source errors always reset the pipeline, unlike muxer errors.
      handleCaptureError(errorState);
    }
  }

}
