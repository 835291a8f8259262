/*
 * Presses LED_OFF and checks each sign of sleep: the sleeping flags, the light-off flag, exactly
 * one scheduled alarm and Bluetooth turned off. It then presses LED_ON and checks that every one
 * of them is undone, with the alarm cancelled.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.host.TestSupport.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.google.vr.camera.emulator.modes.LightsController;
import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState;
import com.google.vr.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LED off and on: sleep with the shutdown alarm, and waking. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOffTest {
  /**
   * JUnit builds a new test instance for each test method, so each test gets a fresh host.
   */
  private final DeviceHost host = new DeviceHost();

  private AlarmManager alarms() {
    return (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
  }

  @Test
  public void ledOffSleepsWithShutdownAlarmAndLedOnWakes() {
    host.boot();
    key(host, "LED_OFF");
    assertTrue(ShutterKeyLightsModeState.sleeping);
    assertTrue(Utils.checkIsCameraSleep());
    assertTrue(LightsController.lightoff);
    // Exactly one alarm, the shutdown alarm that sleep schedules.
    assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
    assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

    key(host, "LED_ON");
    assertFalse(ShutterKeyLightsModeState.sleeping);
    assertFalse(Utils.checkIsCameraSleep());
    assertFalse(LightsController.lightoff);
    // Waking cancels the alarm, so none is left scheduled.
    assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
  }
}
