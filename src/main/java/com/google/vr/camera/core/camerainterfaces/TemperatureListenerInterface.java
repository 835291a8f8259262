package com.google.vr.camera.core.camerainterfaces;

/**
 * Polls the device temperature and reports to one listener whether it is too hot.
 */
public interface TemperatureListenerInterface {
  void registerTemperatureListener(Listener listener);

  void doTemperatureCheck() throws IllegalStateException;

  interface Listener {
    /** @param overheated true when a reading is over its limit. */
    void onTemperatureChange(boolean overheated);
  }
}
