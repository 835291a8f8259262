package com.google.vr.camera.core.camerainterfaces;

/**
 * Why the camera refuses a request.
 */
public final class Exceptions {
  private Exceptions() {}

  /** The battery is too low to capture. */
  public static class CriticallyLowBatteryException extends Exception {}

  /** The device is too hot to capture. */
  public static class ThermalException extends Exception {}

  /** Too little free space to capture. */
  public static class InsufficientStorageException extends Exception {}

  /** The request is not valid. */
  public static class InvalidRequestException extends Exception {}
}
