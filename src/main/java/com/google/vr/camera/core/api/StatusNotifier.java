package com.google.vr.camera.core.api;

/**
 * Tells the paired phone that the camera's status changed.
 */
public interface StatusNotifier {
  void notifyStatusChanged();
}
