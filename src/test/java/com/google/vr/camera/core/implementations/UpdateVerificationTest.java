package com.google.vr.camera.core.implementations;

import static com.google.vr.camera.core.implementations.AndroidUpdateManagerTest.offer;
import static com.google.vr.camera.core.implementations.AndroidUpdateManagerTest.updates;
import static com.google.vr.host.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.google.vr.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A failed verification leaves the package unready; approval is asked only once ready. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVerificationTest {
  @Test
  public void failedVerificationClearsReadinessUntilGoodPackage() {
    DeviceHost host = new DeviceHost();
    host.boot();
    AndroidUpdateManager updates = updates();
    offer(host, "3.1", new byte[200_000], false);
    await(host, () -> shadowOf(host.app).getBroadcastIntents().stream()
        .anyMatch(intent -> intent.getAction().equals("com.lenovo.ota.verifyfailed")));
    host.settle(100);
    assertFalse(updates.isDownloading());
    assertFalse(PreferenceManager.getDefaultSharedPreferences(host.app)
        .getBoolean("packageReady", true));
    // Battery news makes the manager reconsider approval; no package is ready.
    host.battery(70, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 250);
    assertFalse(updates.getUpdateStatus().getWaitingForApproval());

    // The server mends the package: it downloads again and is offered for approval.
    offer(host, "3.1", new byte[200_000], true);
    await(host, () -> updates.getUpdateStatus().getWaitingForApproval());
    assertEquals("3.1", updates.getUpdateStatus().getAvailableUpdateVersion());
  }
}
