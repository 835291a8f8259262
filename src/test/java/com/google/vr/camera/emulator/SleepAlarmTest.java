/*
 * Puts the device to sleep with LED_OFF, then fires the alarm that sleep scheduled, and waits
 * until the host reports the device as powered off.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.host.TestSupport.await;
import static com.google.vr.host.TestSupport.key;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.google.vr.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sleep alarm shuts the device down. */
@RunWith(RobolectricTestRunner.class)
public class SleepAlarmTest {
  private final DeviceHost host = new DeviceHost();

  private AlarmManager alarms() {
    return (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
  }

  @Test
  public void sleepAlarmShutsTheDeviceDown() {
    host.boot();
    key(host, "LED_OFF");
    // Takes the first scheduled alarm, which is the one LED_OFF set; get(0) throws if sleep
    // scheduled no alarm.
    shadowOf(alarms()).fireAlarm(shadowOf(alarms()).getScheduledAlarms().get(0));
    // Lets the work that the alarm queued run before the wait begins.
    host.settle(0);
    await(host, host::isPoweredOff);
  }
}
