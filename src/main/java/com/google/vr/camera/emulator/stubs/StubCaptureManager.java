/*
 * Implements CaptureManager with no behavior. The constructor ignores its arguments, start, stop
 * and mode changes do nothing, isRecording always reports false, and every other query returns
 * null, so callers must handle null results.
 */
package com.google.vr.camera.emulator.stubs;

import android.content.Context;

import com.google.vr.camera.DaydreamCamera;
import com.google.vr.camera.core.camerainterfaces.CaptureManager;

import java.util.Date;

public class StubCaptureManager implements CaptureManager {
  public StubCaptureManager(Context context, CaptureManager.RecordingListener listener) {

  }

  @Override
  public void startCapture() {

  }

  @Override
  public void stopCapture() {

  }

  @Override
  public boolean isRecording() {
    return false;
  }

  /**
   * Returns null in place of a date, because no recording is ever started here.
   */
  @Override
  public Date getRecordingStartTime() {
    return null;
  }

  @Override
  public DaydreamCamera.CaptureMode getActiveCaptureMode() {
    return null;
  }

  @Override
  public void setActiveCaptureMode(DaydreamCamera.CaptureMode mode) {

  }

  @Override
  public DaydreamCamera.CameraCalibration getActiveCalibration() {
    return null;
  }

  @Override
  public DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus getLiveStreamStatus() {
    return null;
  }
}
