/*
 * Starts a VIDEO recording, then sends the system shutdown broadcast. It checks that the camera
 * closes, that the recording is kept as one media file, that the light goes off and that the
 * shutdown sound plays.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.host.TestSupport.await;
import static com.google.vr.host.TestSupport.bootAndRecord;
import static com.google.vr.host.TestSupport.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.vr.R;
import com.google.vr.camera.emulator.modes.LightsController;
import com.google.vr.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System shutdown ends the camera's work. */
@RunWith(RobolectricTestRunner.class)
public class SystemShutdownTest {
  private final DeviceHost host = new DeviceHost();

  @Test
  public void systemShutdownStopsRecordingReleasesCameraAndPlaysShutdownSound() {
    // Boots with the saved work mode 0 (VIDEO), clicks, and waits until the camera is recording.
    bootAndRecord(host);

    host.send(new Intent("android.intent.action.ACTION_SHUTDOWN"));
    await(host, () -> DeviceHost.cameraState().equals("closed"));
    // Exactly one media file after shutdown: the recording was kept.
    assertEquals(1, DeviceHost.mediaFiles(Utils.BASE_PATH).size());
    assertTrue(LightsController.lightoff);
    assertTrue(played(R.raw.pizzicato) > 0);
  }
}
