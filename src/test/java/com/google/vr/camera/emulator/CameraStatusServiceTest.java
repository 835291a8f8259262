/*
 * After boot and a second of settling, the status service must have put the camera in previewing,
 * played the pixiedust sound and registered receivers for CAMERA_CLICK and battery changes.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.host.TestSupport.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.vr.R;
import com.google.vr.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The status service starts the app's parts. */
@RunWith(RobolectricTestRunner.class)
public class CameraStatusServiceTest {
  /**
   * JUnit makes a new instance for each test, so each test gets its own DeviceHost.
   */
  private final DeviceHost host = new DeviceHost();

  @Test
  public void startOpensCameraPlaysBootSoundRegistersReceivers() {
    host.boot();
    // Settling runs a second of pending work so the sound and camera state are in place before the
    // checks.
    host.settle(1000);

    assertEquals("previewing", DeviceHost.cameraState());
    assertTrue(played(R.raw.pixiedust) > 0);
    assertTrue(shadowOf(host.app).hasReceiverForIntent(
        new Intent("android.intent.action.CAMERA_CLICK")));
    assertTrue(shadowOf(host.app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
  }
}
