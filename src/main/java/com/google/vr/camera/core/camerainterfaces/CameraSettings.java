/*
 * Exposes the camera's stored settings; the only one reachable here is the calibration record.
 */
package com.google.vr.camera.core.camerainterfaces;

import com.google.vr.camera.DaydreamCamera;

/**
 * The camera's stored settings.
 */
public interface CameraSettings {
  DaydreamCamera.CameraCalibration getCameraCalibration();
}
