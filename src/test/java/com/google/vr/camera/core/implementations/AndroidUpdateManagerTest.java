/*
 * Drives AndroidUpdateManager through the fake update app on DeviceHost: a published package is
 * found, downloaded and held for approval, then installed on applyUpdate; separately, wifi
 * broadcasts start and stop the update checker. The static helpers offer, updates, version and
 * installRequested are also used by UpdateRefusalTest and UpdateVerificationTest.
 */
package com.google.vr.camera.core.implementations;

import static com.google.vr.host.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.vr.camera.DaydreamCamera.CameraStatus.UpdateStatus;
import com.google.vr.camera.DaydreamCamera.DaydreamCameraRequest.ConfigurationRequest.UpdateConfiguration;
import com.google.vr.camera.core.bluetooth.StatusNotificationChannel;
import com.google.vr.camera.emulator.stubs.StubCameraInterfaceFactory;
import com.google.vr.host.DeviceHost;
import com.lenovo.ota.OtaUpdateService;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The update app's broadcasts drive the download; the approved version is installed. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUpdateManagerTest {
  @Test
  public void newVersionDownloadsWaitsForApprovalAndInstalls() {
    DeviceHost host = new DeviceHost();
    // Before boot the manager reports the platform's own incremental build as its firmware.
    assertEquals(Build.VERSION.INCREMENTAL,
        AndroidUpdateManager.getInstance().getUpdateStatus().getFirmwareVersion());
    host.boot();
    AndroidUpdateManager updates = updates();
    // After boot the reported firmware becomes 1.0.100; waiting for it lets the offer below start
    // from a settled state.
    await(host, () -> updates.getUpdateStatus().getFirmwareVersion().equals("1.0.100"));
    int notified = StatusNotificationChannel.getNotificationCount();
    // Taken before the offer so the recorded check timestamp must be at least this.
    long beforeCheck = System.currentTimeMillis();

    offer(host, "build-1.0.101", new byte[300_000], true);
    await(host, () -> updates.getUpdateStatus().getWaitingForApproval());
    UpdateStatus status = updates.getUpdateStatus();
    assertEquals("1.0.100", status.getFirmwareVersion());
    assertEquals("build-1.0.101", status.getAvailableUpdateVersion());
    assertEquals(300_000, status.getUpdateSize());
    // Downloaded bytes equal the package size: the whole package is in before approval is asked.
    assertEquals(300_000, status.getDownloadedUpdateBytes());
    assertTrue(status.getLastFirmwareCheckTimestamp() >= beforeCheck);
    assertTrue(StatusNotificationChannel.getNotificationCount() > notified);

    // The desired 1.0.101 is only the tail of the available build-1.0.101, and that is enough for
    // the install to happen.
    updates.applyUpdate(version("1.0.101"));
    assertEquals("build-1.0.101", host.ota.installedVersion);
    assertFalse(updates.getUpdateStatus().getWaitingForApproval());
  }

  @Test
  public void wifiBesideMobileDataStartsTheCheckerAndItsLossStopsIt() {
    DeviceHost host = new DeviceHost();
    host.boot();
    ShadowConnectivityManager networks =
        shadowOf(host.app.getSystemService(ConnectivityManager.class));
    // Robolectric starts with default networks; clearing them leaves only the two added here.
    networks.clearAllNetworks();
    Network wifi = ShadowNetwork.newInstance(0);
    networks.addNetwork(wifi, network(ConnectivityManager.TYPE_WIFI));
    networks.addNetwork(ShadowNetwork.newInstance(1), network(ConnectivityManager.TYPE_MOBILE));
    // With wifi connected beside mobile data, the broadcast must leave the stop flag off.
    host.send(new Intent("android.net.wifi.STATE_CHANGE"));
    assertTrue(NetworkStateNotifier.getWifiState());
    assertFalse(AndroidUpdateManager.wantStopFlag);

    networks.removeNetwork(wifi);
    // With only mobile data left, the same broadcast must raise the stop flag.
    host.send(new Intent("android.net.wifi.STATE_CHANGE"));
    assertFalse(NetworkStateNotifier.getWifiState());
    assertTrue(AndroidUpdateManager.wantStopFlag);
  }

  /**
   * A connected, available network of the given type, subtype 0.
   */
  private static NetworkInfo network(int type) {
    return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
        NetworkInfo.State.CONNECTED);
  }

  /** The update manager that the phone reaches through the factory. */
  static AndroidUpdateManager updates() {
    // All eight factory arguments are null; only its update manager is used.
    return StubCameraInterfaceFactory.getInstance(null, null, null, null, null, null, null, null)
        .getUpdateManager();
  }

  /** The server offers a package, with its own digest or a wrong one, and the update app checks. */
  static void offer(DeviceHost host, String version, byte[] content, boolean intact) {
    // When intact is false the digest is taken of a one-byte array instead of the content, so
    // verification of the download fails.
    host.ota.publish(version, content, OtaUpdateService.digest(intact ? content : new byte[1]));
    host.ota.check();
    host.settle(0);
  }

  static UpdateConfiguration version(String desired) {
    return UpdateConfiguration.newBuilder().setDesiredUpdateVersion(desired).build();
  }

  /** Whether the update app was asked to install: it answers with a broadcast either way. */
  static boolean installRequested(DeviceHost host) {
    // Counts any broadcast whose action begins with the install prefix, so either answer from the
    // update app shows that install was requested.
    return shadowOf(host.app).getBroadcastIntents().stream()
        .anyMatch(intent -> intent.getAction().startsWith("com.lenovo.ota.install"));
  }

}
