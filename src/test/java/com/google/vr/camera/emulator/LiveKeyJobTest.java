/*
 * In LIVE mode with no stream, a click must show EXCEPTION_LIVE_STREAMING, play the warning once
 * and blink the exception. Once MSG_CAMERA_START_LIVE has the camera live and the light on
 * LIVE_STREAMING, a click must stop the stream: the camera goes idle, the ending sound plays once
 * and the light leaves LIVE_STREAMING.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_LIVE_STREAMING;
import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.LIVE_STREAMING;
import static com.google.vr.host.TestSupport.await;
import static com.google.vr.host.TestSupport.key;
import static com.google.vr.host.TestSupport.light;
import static com.google.vr.host.TestSupport.played;
import static com.google.vr.host.TestSupport.toMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.vr.R;
import com.google.vr.camera.emulator.modes.LightsController;
import com.google.vr.camera.emulator.statemachine.WorkModeState.WorkMode;
import com.google.vr.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In LIVE mode the shutter key stops a running stream, or tells that none runs. */
@RunWith(RobolectricTestRunner.class)
public class LiveKeyJobTest {
  @Test
  public void clickStopsTheLiveStreamOrShowsTheLiveException() {
    DeviceHost host = new DeviceHost();
    host.boot();
    toMode(host, WorkMode.LIVE);
    key(host, "CAMERA_CLICK");
    assertEquals(EXCEPTION_LIVE_STREAMING, light());
    assertEquals(1, played(R.raw.warning_48k));
    // LightsState 2 and blinkException mark the exception light, as with the battery warnings.
    assertEquals(2, LightsController.LightsState);
    assertTrue(LightsController.blinkException);

    // The stream is started by sending the camera message directly, with a null payload, rather
    // than by a key.
    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_START_LIVE, null);
    await(host, () -> DeviceHost.cameraState().equals("live"));
    await(host, () -> light() == LIVE_STREAMING);
    key(host, "CAMERA_CLICK");
    // Both conditions are awaited together, since the idle state and the ending sound need not
    // arrive at the same moment.
    await(host, () -> DeviceHost.cameraState().equals("idle")
        && played(R.raw.ending_48k) == 1);
    assertTrue(light() != LIVE_STREAMING);
  }
}
