package com.google.vr.camera.core.camerainterfaces;

/**
 * The device temperature, in tenths of a degree.
 */
public interface TemperatureProvider {
  int getTemperature();
}
