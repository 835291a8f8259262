package com.google.vr.camera.core.camerainterfaces;

import com.google.vr.camera.DaydreamCamera;

/**
 * Free and total space and the state of the card.
 */
public interface StorageStatusProvider {
  DaydreamCamera.CameraStatus.StorageStatus getStorageStatus();
}
