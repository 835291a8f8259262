/*
 * Drives pairing through DeviceHost key events and reads it back from static flags on
 * ShutterKeyLightsModeState, CameraStatusService and PairingAdvertiser and from the status
 * service's binder. A long click enters pair mode; a phone request followed by a click pairs,
 * while a click with no request cancels and 61 seconds of waiting end it. With Bluetooth off there
 * is no camera controller until a long click switches the radio on.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.host.TestSupport.key;
import static com.google.vr.host.TestSupport.light;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.vr.camera.core.bluetooth.PairingAdvertiser;
import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState;
import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode;
import com.google.vr.host.DeviceHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pairing with a phone from the keys. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
  /**
   * Set by boot, which each test calls first.
   */
  private DeviceHost host;

  /**
   * Boots a fresh host and returns its status service binder, through which the tests read
   * evaPaired and the camera controller.
   */
  private CameraStatusService.ServiceStatusBinder boot() {
    host = new DeviceHost();
    host.boot();
    return (CameraStatusService.ServiceStatusBinder) host.statusService.getIBinder();
  }

  /**
   * All four must hold however pairing ends: by pairing, by a click, or by the timeout.
   */
  private void assertPairingEnded() {
    assertFalse(ShutterKeyLightsModeState.pairMode);
    assertFalse(CameraStatusService.waitingForConfirmation);
    assertFalse(PairingAdvertiser.phonePairingRequest());
    assertTrue(light() != ShutterKeyLightsMode.PAIRING);
  }

  @Test
  public void longClickThenPhoneRequestThenClickPairs() {
    CameraStatusService.ServiceStatusBinder binder = boot();
    key(host, "CAMERA_LONG_CLICK");
    assertTrue(ShutterKeyLightsModeState.pairMode);
    assertEquals(ShutterKeyLightsMode.PAIRING, light());

    // In pair mode phonePairingRequest returns true, and afterwards the service waits for a click
    // to confirm.
    assertTrue(PairingAdvertiser.phonePairingRequest());
    assertTrue(CameraStatusService.waitingForConfirmation);
    key(host, "CAMERA_CLICK");

    assertTrue(binder.evaPaired());
    assertPairingEnded();
  }

  @Test
  public void clickCancelsTimeoutEndsAndBluetoothOffSwitchesItOn() {
    CameraStatusService.ServiceStatusBinder binder = boot();
    key(host, "CAMERA_LONG_CLICK");
    // A click with no phone request cancels pairing, and nothing is paired.
    key(host, "CAMERA_CLICK");
    assertPairingEnded();
    assertFalse(binder.evaPaired());

    key(host, "CAMERA_LONG_CLICK");
    // Running the main looper 61 seconds ahead fires the pairing timeout, so it is no longer than
    // that.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    assertPairingEnded();

    // With the radio off there is no controller: a long click switches Bluetooth on, and the
    // controller is made once the radio reports that it is on.
    key(host, "LED_OFF");
    key(host, "LED_ON");
    host.bluetoothOff();
    host.settle(100);
    // After the radio goes off and 100 ms pass, the binder reports no controller.
    assertNull(binder.getCameraController());
    key(host, "CAMERA_LONG_CLICK");
    host.settle(100);
    assertNotNull(binder.getCameraController());
    // The new controller advertises at once: a phone's request is answered and a click pairs.
    assertTrue(PairingAdvertiser.phonePairingRequest());
    key(host, "CAMERA_CLICK");
    assertTrue(binder.evaPaired());
    assertPairingEnded();
  }
}
