package com.google.vr.camera.core.camerainterfaces;

import com.google.vr.camera.DaydreamCamera;

/**
 * Firmware update status, and installing an approved update.
 */
public interface UpdateManager {
  DaydreamCamera.CameraStatus.UpdateStatus getUpdateStatus();

  void applyUpdate(
      DaydreamCamera.DaydreamCameraRequest.ConfigurationRequest.UpdateConfiguration updateConfiguration);
}
