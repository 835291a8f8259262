/*
 * The time zone is saved in the "vrcamera" preferences before boot, and boot must make it the JVM
 * default, set the first-loading flag and bring the camera to previewing. A second BOOT_COMPLETED,
 * sent while the service runs, must start no service.
 */
package com.google.vr.camera.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.vr.host.DeviceHost;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BOOT_COMPLETED applies the saved time zone and starts the status service once. */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {
  @Test
  public void bootAppliesTimeZoneAndStartsServiceUnlessRunning() {
    DeviceHost host = new DeviceHost();
    // commit writes synchronously, so the value is in place before boot reads it.
    host.app.getSharedPreferences("vrcamera", Context.MODE_PRIVATE).edit()
        .putString("pre_timezone", "Asia/Tokyo").commit();

    host.boot();

    assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
    assertTrue(Utils.getVRCameraFirstLoadingFlag());
    assertEquals("previewing", DeviceHost.cameraState());

    // The service runs: a second BOOT_COMPLETED starts nothing.
    host.send(new Intent(Intent.ACTION_BOOT_COMPLETED));
    assertNull(shadowOf(host.app).getNextStartedService());
  }
}
