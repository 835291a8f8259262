/*
 * Sends the factory-reset message and checks that it sets the reset/format flag and broadcasts
 * MASTER_CLEAR. It then checks that a format request with no card mounted sends no phone
 * notification. Once a card is mounted, the same request clears the flag and notifies the phone.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.host.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.vr.camera.core.bluetooth.StatusNotificationChannel;
import com.google.vr.host.DeviceHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VRCameraService's factory-reset and card-format messages. */
@RunWith(RobolectricTestRunner.class)
public class ResetAndFormatTest {
  @Test
  public void resetSendsMasterClearAndFormatNeedsACard() {
    DeviceHost host = new DeviceHost();
    host.boot();
    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_FACTORY_RESET, null);
    host.settle(0);
    // The reset sets the flag, and the flag is still set when the format request arrives at the
    // next step.
    assertTrue(Utils.getEVAResetFormat());
    assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
        .anyMatch(intent -> "android.intent.action.MASTER_CLEAR".equals(intent.getAction())));

    // Baseline count: a format with no card must leave it unchanged and the flag still set.
    int notified = StatusNotificationChannel.getNotificationCount();
    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_FORMAT_STORAGE, null);
    host.settle(500);
    assertTrue(Utils.getEVAResetFormat());
    assertEquals(notified, StatusNotificationChannel.getNotificationCount());

    File card = new File(host.app.getCacheDir(), "card");
    card.mkdirs();
    // 4L << 30 is 4,294,967,296 bytes (4 GiB) of free space reported for the new card folder.
    DeviceHost.setFreeSpace(card.getPath(), 4L << 30);
    host.send(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
    host.settle(0);
    // Taken after the mount, so notifications that the mount itself sends are not counted as the
    // format's.
    int mounted = StatusNotificationChannel.getNotificationCount();
    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_FORMAT_STORAGE, null);
    await(host, () -> !Utils.getEVAResetFormat()
        && StatusNotificationChannel.getNotificationCount() > mounted);
  }
}
