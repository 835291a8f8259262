/*
 * Boots an emulated device in DeviceHost and sends battery and USB broadcasts in a fixed order,
 * each building on the state the last one left. After each one the test reads the shutter key's
 * light through TestSupport.light and the static LightsController fields.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.BATTERY_FULL_STATUS;
import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.BATTERY_LOW_STATUS;
import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.BATTERY_NORMAL_STATUS;
import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.CHARGING;
import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_WARNING;
import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.SHUTDOWN;
import static com.google.vr.host.TestSupport.await;
import static com.google.vr.host.TestSupport.light;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;

import com.google.vr.camera.emulator.modes.LightsController;
import com.google.vr.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The battery and USB broadcasts show their lights on the shutter key, below an exception
 * that clears itself.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryJobTest {
  /**
   * A plugged value of 0 in the battery calls below means not plugged in.
   */
  private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
  private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;

  @Test
  public void batteryAndUsbBroadcastsShowTheirLights() {
    DeviceHost host = new DeviceHost();
    // The reading is set before boot, so the first light already reflects 97 percent, discharging.
    host.battery(97, DISCHARGING, 0, 250);
    host.boot();
    assertEquals(BATTERY_NORMAL_STATUS, light());
    // LightsState follows the light: 0 for the normal status, 1 for charging and low, 2 while an
    // exception or the shutdown light shows.
    assertEquals(0, LightsController.LightsState);

    host.battery(97, BatteryManager.BATTERY_STATUS_CHARGING, AC, 250);
    assertEquals(CHARGING, light());
    assertEquals(1, LightsController.LightsState);
    assertTrue(LightsController.blink);
    // An exception shows over it and clears itself a few seconds later.
    host.send(new Intent("android.intent.action.MEDIA_UNMOUNTABLE", Uri.parse("file:///card")));
    assertEquals(EXCEPTION_WARNING, light());
    assertEquals(2, LightsController.LightsState);
    // await advances the host until the warning clears, and the light returns to CHARGING, still
    // blinking.
    await(host, () -> light() == CHARGING);
    assertTrue(LightsController.blink && !LightsController.blinkException);
    assertEquals(1, LightsController.LightsState);

    host.battery(100, BatteryManager.BATTERY_STATUS_FULL, AC, 250);
    assertEquals(BATTERY_FULL_STATUS, light());
    // A full battery on AC stops the blink that charging started.
    assertFalse(LightsController.blink);
    host.battery(99, DISCHARGING, 0, 250);
    assertEquals(BATTERY_NORMAL_STATUS, light());

    // The USB broadcast alone switches the light to CHARGING and back, with no battery reading
    // between.
    host.send(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true));
    assertEquals(CHARGING, light());
    host.send(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", false));
    assertEquals(BATTERY_NORMAL_STATUS, light());

    // Steps of 4 stay below a jump, so each reading is taken at once: 95, 91, down to 23 and 19.
    for (int level = 95; level >= 19; level -= 4) {
      host.battery(level, DISCHARGING, 0, 250);
    }
    assertEquals(BATTERY_LOW_STATUS, light());
    assertEquals(1, LightsController.LightsState);
    assertFalse(LightsController.blink);

    // A jump of 5 or more, as after sleep, is taken once the next reading confirms it.
    host.battery(40, DISCHARGING, 0, 250);
    assertEquals(BATTERY_LOW_STATUS, light());
    host.battery(40, DISCHARGING, 0, 250);
    assertEquals(BATTERY_NORMAL_STATUS, light());
    // The jump from 19 to 40 is 21, so the first 40 was held back and only the second set
    // levelBattery.
    assertEquals(40, BatteryReceiver.levelBattery);

    // The same 19 percent that gave BATTERY_LOW_STATUS with 250 as the last argument gives
    // SHUTDOWN with 600, shown as an exception.
    host.battery(19, DISCHARGING, 0, 600);
    assertEquals(SHUTDOWN, light());
    assertEquals(2, LightsController.LightsState);
    assertTrue(LightsController.blinkException);
  }
}
