package com.google.vr.camera.emulator;

import static com.google.vr.host.TestSupport.await;
import static com.google.vr.host.TestSupport.bootInMode;
import static com.google.vr.host.TestSupport.key;
import static com.google.vr.host.TestSupport.light;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode;
import com.google.vr.host.DeviceHost;
import com.jalvero.camera.ShadowThermalFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The thermal files, read by the app's own poll, decide whether the device is too hot. */
@RunWith(RobolectricTestRunner.class)
public class OverheatTest {
  private final DeviceHost host = new DeviceHost();

  @Test
  public void hotAtStartShowsOverheatAndRefusesRecordingUntilTheNextPollReadsCool() {
    ShadowThermalFiles.setTemperature(90);
    bootInMode(host, 0);
    await(host, Utils::checkIsDeviceTempError);
    assertEquals(ShutterKeyLightsMode.EXCEPTION_OVERHEAT, light());

    key(host, "CAMERA_CLICK");
    host.settle(2000);
    assertNotEquals("recording", DeviceHost.cameraState());
    assertEquals(ShutterKeyLightsMode.EXCEPTION_OVERHEAT, light());

    // The poll reads again 15 s after its first pass, or 30 s if that pass saw PHOTO, the
    // capture type before the camera service sets VIDEO.
    ShadowThermalFiles.setTemperature(35);
    host.settle(15_000);
    await(host, () -> !Utils.checkIsDeviceTempError());
  }
}
