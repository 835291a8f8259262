package com.google.vr.camera.core.implementations;

import static com.google.vr.camera.core.implementations.AndroidUpdateManagerTest.installRequested;
import static com.google.vr.camera.core.implementations.AndroidUpdateManagerTest.offer;
import static com.google.vr.camera.core.implementations.AndroidUpdateManagerTest.updates;
import static com.google.vr.camera.core.implementations.AndroidUpdateManagerTest.version;
import static com.google.vr.host.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.vr.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** applyUpdate refuses a version that is not the available one, and a package not ready. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRefusalTest {
  @Test
  public void refusesOtherVersionAndUnreadyPackage() {
    DeviceHost host = new DeviceHost();
    host.boot();
    AndroidUpdateManager updates = updates();
    offer(host, "2.0.7", new byte[200_000], true);
    await(host, () -> updates.getUpdateStatus().getWaitingForApproval());

    // The desired version must end the available one.
    updates.applyUpdate(version("2.0"));
    updates.applyUpdate(version("2.0.8"));
    assertTrue(updates.getUpdateStatus().getWaitingForApproval());

    // A newer version was found: the ready one is no longer ready while it downloads.
    offer(host, "2.0.8", new byte[2_000_000], true);
    assertEquals("2.0.7", updates.getUpdateStatus().getAvailableUpdateVersion());
    updates.applyUpdate(version("2.0.7"));
    assertFalse(updates.getUpdateStatus().getWaitingForApproval());
    assertFalse(installRequested(host));
    assertEquals("1.0.100", host.ota.installedVersion);
  }
}
