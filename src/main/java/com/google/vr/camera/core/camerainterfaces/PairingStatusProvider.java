package com.google.vr.camera.core.camerainterfaces;

/**
 * Tells whether the camera is in pairing mode.
 */
public interface PairingStatusProvider {
  boolean isPairingActive();
}
