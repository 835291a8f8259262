package com.google.vr.camera.emulator;

import static com.google.vr.host.TestSupport.await;
import static com.google.vr.host.TestSupport.bootAndRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.vr.camera.core.camerainterfaces.TemperatureListenerInterface;
import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode;
import com.google.vr.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J13: temperature reports reach the status service. */
@RunWith(RobolectricTestRunner.class)
public class OverheatTest {
  private final DeviceHost host = new DeviceHost();

  @Test
  public void hotReportStopsRecordingWithOverheatLightAndCoolOneClearsFlag() {
    bootAndRecord(host);

    // What TemperatureListener's poll reports to the listener that the service registered.
    TemperatureListenerInterface.Listener listener =
        ReflectionHelpers.getField(TemperatureListener.getInstance(), "mCallback");
    listener.onTemperatureChange(true);
    assertTrue(Utils.checkIsDeviceTempError());
    assertEquals(ShutterKeyLightsMode.EXCEPTION_OVERHEAT,
        CameraStatusService.shutterKeyLightsModeState.getCurrectShutterKeyLightsMode());
    await(host, () -> !DeviceHost.cameraState().equals("recording"));

    listener.onTemperatureChange(false);
    assertFalse(Utils.checkIsDeviceTempError());
  }
}
