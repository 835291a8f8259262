/*
 * Boots at 12 percent, discharging, in video mode, and starts a recording. A reading of 9 percent
 * must show BATTERY_EXCEPTION, play the warning once, stop the recording and return to
 * BATTERY_LOW_STATUS. A later click must be refused with the same exception and a second warning,
 * leaving the camera previewing.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.BATTERY_EXCEPTION;
import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.BATTERY_LOW_STATUS;
import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.RECORDING;
import static com.google.vr.host.TestSupport.await;
import static com.google.vr.host.TestSupport.key;
import static com.google.vr.host.TestSupport.light;
import static com.google.vr.host.TestSupport.played;
import static com.google.vr.host.TestSupport.toMode;
import static org.junit.Assert.assertEquals;

import android.os.BatteryManager;

import com.google.vr.R;
import com.google.vr.camera.emulator.statemachine.WorkModeState.WorkMode;
import com.google.vr.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The critical battery: the lights' priority, the exception that clears itself, the recording
 * stopped and the next one refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CriticalBatteryTest {
  @Test
  public void criticalBatteryStopsRecordingAndRefusesTheNext() {
    DeviceHost host = new DeviceHost();
    host.battery(12, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 250);
    host.boot();
    toMode(host, WorkMode.VIDEO);
    assertEquals(BATTERY_LOW_STATUS, light());
    key(host, "CAMERA_CLICK");
    await(host, () -> DeviceHost.cameraState().equals("recording"));
    // The recording light shows over the low-battery light while recording runs.
    assertEquals(RECORDING, light());
    host.settle(600);

    // Going from 12 to 9 is a step of 3, under the jump of 5 that BatteryJobTest holds back, so
    // this reading takes effect at once.
    host.battery(9, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 250);
    assertEquals(BATTERY_EXCEPTION, light());
    assertEquals(1, played(R.raw.warning_48k));
    await(host, () -> DeviceHost.cameraState().equals("previewing"));
    await(host, () -> light() == BATTERY_LOW_STATUS);

    host.settle(1000);
    key(host, "CAMERA_CLICK");
    await(host, () -> light() == BATTERY_EXCEPTION);
    assertEquals(2, played(R.raw.warning_48k));
    // Half a second after the refusal the camera is still previewing, so no recording began.
    host.settle(500);
    assertEquals("previewing", DeviceHost.cameraState());
  }
}
