package com.google.vr.camera.core.rtmp;

import com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState;

/** Standard {@link Exception} that includes a status specific to live streaming. */
public class LiveStreamException extends Exception {

  private final LiveStreamErrorState errorStatus;

  /**
   * No message or cause reaches Exception, so getMessage() returns null and the error state is the
   * only detail carried.
   */
  public LiveStreamException(LiveStreamErrorState errorStatus) {
    this.errorStatus = errorStatus;
  }

  /** Returns the {@link LiveStreamErrorState} associated with the exception. */
  public LiveStreamErrorState getErrorStatus() {
    return errorStatus;
  }
}
