package com.google.vr.camera.emulator.statemachine;

import com.google.vr.camera.emulator.CameraStatusService;
import com.google.vr.camera.emulator.modes.LightsController;
import com.google.vr.camera.emulator.modes.SoundController;
import com.google.vr.libraries.logging.Log;

import java.util.EnumMap;

/**
 * The shutter key's LED. Several modes can be active at once; the LED shows the one of highest
 * priority. An exception mode plays the warning sound and clears itself after a few seconds.
 */
public class ShutterKeyLightsModeState extends StateMachine {
  private final static String TAG = ShutterKeyLightsModeState.class.getSimpleName();
  private static final long EXCEPTION_CLEAR_DELAY_MS = 3000;

  public static boolean pairMode = false;
  /** While the camera sleeps the LED stays off; modes are still recorded. */
  public static boolean sleeping = false;

  /** Active modes, each with its blink flag. */
  private final EnumMap<ShutterKeyLightsMode, Boolean> activeModes =
      new EnumMap<>(ShutterKeyLightsMode.class);
  private final Runnable clearExceptions = new ShutterKeyLightsModeStateRunnable(this);

  public ShutterKeyLightsModeState() {
    super(TAG);
    start();
  }

  public synchronized void setLightsMode(ShutterKeyLightsMode mode, boolean blink) {
    Log.d(TAG, "setLightsMode " + mode + ", blink = " + blink);
    if (mode.isBatteryLevel()) {
      activeModes.remove(ShutterKeyLightsMode.BATTERY_LOW_STATUS);
      activeModes.remove(ShutterKeyLightsMode.BATTERY_NORMAL_STATUS);
      activeModes.remove(ShutterKeyLightsMode.BATTERY_FULL_STATUS);
    }
    activeModes.put(mode, blink);
    if (mode.isException()) {
      CameraStatusService.soundController.playSound(SoundController.Sound_ModeE.eSOUND_EXCEPTION);
      getHandler().removeCallbacks(clearExceptions);
      getHandler().postDelayed(clearExceptions, EXCEPTION_CLEAR_DELAY_MS);
    }
    showLightsMode();
  }

  public synchronized void clearLightsMode(ShutterKeyLightsMode mode) {
    Log.d(TAG, "clearLightsMode " + mode);
    activeModes.remove(mode);
    showLightsMode();
  }

  /** The mode of highest priority, or null when none is active. */
  public synchronized ShutterKeyLightsMode getCurrentShutterKeyLightsMode() {
    return activeModes.isEmpty() ? null : activeModes.keySet().iterator().next();
  }

  public synchronized boolean isExceptionShutterKeyLightsMode() {
    ShutterKeyLightsMode mode = getCurrentShutterKeyLightsMode();
    return mode != null && mode.isException();
  }

  /** Writes the current mode to the LED, unless the camera sleeps. */
  public synchronized void showLightsMode() {
    if (sleeping) {
      return;
    }
    ShutterKeyLightsMode mode = getCurrentShutterKeyLightsMode();
    if (mode == null) {
      LightsController.BlinkOff();
      LightsController.LightOff();
      return;
    }
    switch (mode) {
      case BATTERY_LOW_STATUS:
      case CHARGING:
        LightsController.OrangeBrightness();
        break;
      case BATTERY_NORMAL_STATUS:
      case PAIRING:
        LightsController.BlueBrightness();
        break;
      case BATTERY_FULL_STATUS:
      case FIRMWARE_UPDATE:
        LightsController.GreenBrightness();
        break;
      default:
        LightsController.RedBrightness();
        break;
    }
    // Off first, so the blink flags tell of this mode only.
    LightsController.BlinkOff();
    if (mode.isException() || mode == ShutterKeyLightsMode.SHUTDOWN) {
      LightsController.BlinkException();
    } else if (mode == ShutterKeyLightsMode.PAIRING) {
      LightsController.BlinkPairing();
    } else if (activeModes.get(mode)) {
      LightsController.Blink();
    }
  }

  /** The delayed end of the exception modes. */
  synchronized void clearExceptionModes() {
    for (ShutterKeyLightsMode mode : ShutterKeyLightsMode.values()) {
      if (mode.isException()) {
        activeModes.remove(mode);
      }
    }
    showLightsMode();
  }

  /** In priority order, highest first. */
  public enum ShutterKeyLightsMode {
    SHUTDOWN,
    BATTERY_EXCEPTION,
    EXCEPTION_OVERHEAT,
    EXCEPTION_SD_CARD_FULL,
    EXCEPTION_LIVE_STREAMING,
    EXCEPTION_WARNING,
    PAIRING,
    FIRMWARE_UPDATE,
    RECORDING,
    LIVE_STREAMING,
    BATTERY_FULL_STATUS,
    CHARGING,
    BATTERY_LOW_STATUS,
    BATTERY_NORMAL_STATUS;

    public boolean isException() {
      return this.compareTo(BATTERY_EXCEPTION) >= 0 && this.compareTo(EXCEPTION_WARNING) <= 0;
    }

    boolean isBatteryLevel() {
      return this == BATTERY_LOW_STATUS || this == BATTERY_NORMAL_STATUS
          || this == BATTERY_FULL_STATUS;
    }
  }
}
