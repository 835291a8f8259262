/*
 * Starts and stops a live stream through MediaMuxCapturePipelineManager and reports its status.
 * recording and errorState are set by the synchronized API methods and by the capture status
 * callback. For stream or codec errors, the callback also shows an error. It clears recording once
 * the pipeline is inactive and notifies the optional StatusNotifier. getLiveStreamStatus combines
 * the last reported state with the pipeline's bitrate figures.
 */
package com.google.vr.camera.core.implementations;

import android.content.Context;
import android.util.Log;

import com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus;
import com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState;
import com.google.vr.camera.DaydreamCamera.LiveStreamMode;
import com.google.vr.camera.core.api.StatusNotifier;
import com.google.vr.camera.core.camerainterfaces.LiveCaptureSource;
import com.google.vr.camera.core.rtmp.Clock;
import com.google.vr.camera.core.rtmp.MediaMuxCapturePipelineManager;
import com.google.vr.camera.core.rtmp.MediaMuxCapturePipelineManager.CaptureStatusCallback;
import com.google.vr.camera.core.rtmp.RealClock;
import com.google.vr.camera.emulator.Utils;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * Class for implementing live stream control with default implementation.
 */
public class LiveStreamManager {
  private static final String TAG = "Live_" + LiveStreamManager.class.getSimpleName();

  /**
   * Shared singleton that stopLiveStream stops together with the pipeline.
   */
  private GtkLiveSource mGtkLiveSource = GtkLiveSource.getInstance();

  @GuardedBy("this")
  private boolean recording;

  @GuardedBy("this")
  private LiveStreamErrorState errorState = LiveStreamErrorState.UNKNOWN_NO_LIVE_STREAM_ERROR;

  private @Nullable final StatusNotifier statusNotifier;

  // Implementation for capture status callback.
  private CaptureStatusCallback onCaptureStatusUpdate = new CaptureStatusCallback() {
    @Override
    public void onCaptureStatus(LiveStreamErrorState state) {
      Log.i(TAG, "onCaptureStatus status : " + state);
      if (state.equals(LiveStreamErrorState.STREAM_ERROR)
              || state.equals(LiveStreamErrorState.CODEC_ERROR)) {
        Utils.showError();
      }
      // recording is cleared only when the pipeline is no longer active, so a non-fatal report
      // leaves it set.
      if (!pipelineManager.isActive()) {
        recording = false;
      }
      errorState = state;

      if (statusNotifier != null) {
        statusNotifier.notifyStatusChanged();
      }
    }
  };

  private final Clock clock = new RealClock();

  private final MediaMuxCapturePipelineManager pipelineManager;

  public LiveStreamManager(Context context, LiveCaptureSource liveCaptureSource,
                         @Nullable StatusNotifier statusNotifier) {
    this.statusNotifier = statusNotifier;

    pipelineManager =
            new MediaMuxCapturePipelineManager(context, liveCaptureSource, onCaptureStatusUpdate, clock);
  }

  // Implementation for API methods.
  public synchronized void startLiveStream(LiveStreamMode liveStreamMode) {
    Log.i(TAG, "startLiveStream");
    pipelineManager.startCapture(liveStreamMode);
    // Set only after startCapture returns, so if it throws, recording keeps its previous value.
    recording = true;
  }

  public synchronized void stopLiveStream() {
    Log.i(TAG, "stopLiveStream");
    pipelineManager.stopCapture();
    // The pipeline is stopped before the shared source, and recording is cleared last.
    mGtkLiveSource.stopCapture();
    recording = false;
  }

  public synchronized LiveStreamStatus getLiveStreamStatus() {
    // Bitrate estimates are rounded to whole numbers with Math.round; the target bitrate is passed
    // through as is.
    return LiveStreamStatus.newBuilder()
            .setErrorState(errorState)
            .setUploadBitrate(Math.round(pipelineManager.getUploadBitrateEstimate()))
            .setSourceBitrate(Math.round(pipelineManager.getEncodeBitrateEstimate()))
            .setTargetBitrate(pipelineManager.getTargetBitrate())
            .build();
  }

  public synchronized boolean isRecording() {
    return recording;
  }
}
