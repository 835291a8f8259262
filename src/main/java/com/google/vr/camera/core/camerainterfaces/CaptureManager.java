package com.google.vr.camera.core.camerainterfaces;

import com.google.vr.camera.DaydreamCamera;

import java.util.Date;

/**
 * Starts and stops capture in the active mode, and holds that mode.
 */
public interface CaptureManager {
  void startCapture() throws Exceptions.CriticallyLowBatteryException,
      Exceptions.InsufficientStorageException, Exceptions.ThermalException;

  void stopCapture();

  boolean isRecording();

  Date getRecordingStartTime();

  DaydreamCamera.CaptureMode getActiveCaptureMode();

  void setActiveCaptureMode(DaydreamCamera.CaptureMode mode)
      throws Exceptions.InvalidRequestException;

  DaydreamCamera.CameraCalibration getActiveCalibration();

  DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus getLiveStreamStatus();

  /** Told when recording starts or stops. */
  interface RecordingListener {
    void recordingStateChanged(boolean state);
  }
}
