/*
 * Gathers every camera-side interface behind one getter each, so code serving a paired phone can
 * obtain all camera services from a single factory object.
 */
package com.google.vr.camera.core.camerainterfaces;

/**
 * Hands a paired phone the camera's interfaces.
 */
public interface CameraInterfaceFactory {
  AudioVolumeManager getAudioVolumeManager();

  BatteryStatusProvider getBatteryStatusProvider();

  CameraSettings getCameraSettings();

  CapabilitiesProvider getCapabilitiesProvider();

  /**
   * Its interface is the only one here whose calls declare checked failures: starting capture may
   * throw the low battery, storage or thermal exceptions.
   */
  CaptureManager getCaptureManager();

  DebugLogsProvider getDebugLogsProvider();

  FileProvider getFileProvider();

  GravityVectorProvider getGravityVectorProvider();

  HotspotManager getHotspotManager();

  MediaProvider getMediaProvider();

  MobileNetworkManager getMobileNetworkManager();

  NetworkManager getNetworkManager();

  StorageStatusProvider getStorageStatusProvider();

  UpdateManager getUpdateManager();

  ViewfinderProvider getViewfinderProvider();

  WakeManager getWakeManager();

  TemperatureProvider getTemperatureProvider();

  ConnectionTester getConnectionTester();

  PairingStatusProvider getPairingStatusProvider();
}
