package com.google.vr.camera.core.camerainterfaces;

import com.google.vr.camera.DaydreamCamera;

/**
 * What the camera can do: its modes, white balance modes and ISO levels.
 */
public interface CapabilitiesProvider {
  DaydreamCamera.CameraCapabilities getCapabilities();
}
