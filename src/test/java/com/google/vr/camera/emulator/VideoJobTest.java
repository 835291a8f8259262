/*
 * Drives video recording from the shutter key. The first test records, shows that a stop within
 * the first 500 ms is dropped, then stops with a later click and checks the file, the scan, the
 * sounds, the light and the cleared recording flags. The second test lowers the reported free
 * space while recording, so that the storage poll ends the recording with the card-full light, and
 * it checks that a click at low space starts no new recording.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_SD_CARD_FULL;
import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.RECORDING;
import static com.google.vr.host.TestSupport.await;
import static com.google.vr.host.TestSupport.key;
import static com.google.vr.host.TestSupport.light;
import static com.google.vr.host.TestSupport.played;
import static com.google.vr.host.TestSupport.scanned;
import static com.google.vr.host.TestSupport.toMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.vr.R;
import com.google.vr.camera.emulator.modes.LightsController;
import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode;
import com.google.vr.camera.emulator.statemachine.WorkModeState.WorkMode;
import com.google.vr.host.DeviceHost;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Video from the shutter key, its 500 ms stop guard and its storage limits. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
  /**
   * Each test gets its own host, booted and then switched to VIDEO with the function key.
   */
  private DeviceHost bootInVideoMode() {
    DeviceHost host = new DeviceHost();
    host.boot();
    toMode(host, WorkMode.VIDEO);
    return host;
  }

  @Test
  public void clickRecordsAndAClickAfter500msStops() {
    DeviceHost host = bootInVideoMode();
    // The lights mode before recording; after the stop the light must be back to this mode.
    ShutterKeyLightsMode before = light();
    // A snapshot of the files already there, so that the recording can be told apart as the one
    // new file.
    List<File> files = DeviceHost.mediaFiles(Utils.BASE_PATH);
    key(host, "CAMERA_CLICK");
    await(host, () -> DeviceHost.cameraState().equals("recording"));
    File video = DeviceHost.mediaFiles(Utils.BASE_PATH).stream()
        .filter(file -> !files.contains(file)).findFirst().get();
    assertTrue(video.getName().endsWith(".vr.mp4"));
    assertTrue(0 < played(R.raw.starting_48k_250ms));
    assertEquals(RECORDING, light());
    // While recording, the lights controller's state must read 2.
    assertEquals(2, LightsController.LightsState);
    assertTrue(Utils.getEVARecording());

    // Every stop asks the camera thread with message 8; one within 500 ms of the start is dropped.
    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_STOP_RECORD, null);
    // The stop arrives inside the 500 ms after the start, so 300 ms later the camera is still
    // recording.
    host.settle(300);
    assertEquals("recording", DeviceHost.cameraState());

    // Another 300 ms puts the next click past the 500 ms guard, so that click stops the recording.
    host.settle(300);
    key(host, "CAMERA_CLICK");
    await(host, () -> DeviceHost.cameraState().equals("previewing"));
    await(host, () -> scanned(host).contains(video.getPath()));
    assertTrue(0 < played(R.raw.ending_48k));
    assertEquals(before, light());
    assertFalse(Utils.getEVARecording());
    // Stopping clears the recording time as well as the recording flag.
    assertNull(Utils.getTime());
    // The file has more than 8 bytes written to it.
    assertTrue(video.length() > 8);
  }

  @Test
  public void storagePollStopsAt200MbAndLowSpaceRefusesRecording() {
    DeviceHost host = bootInVideoMode();
    // 300L << 20 is 314,572,800 bytes (300 MiB), enough for the recording to start.
    DeviceHost.setFreeSpace(Utils.BASE_PATH, 300L << 20);
    int files = DeviceHost.mediaFiles(Utils.BASE_PATH).size();
    key(host, "CAMERA_CLICK");
    await(host, () -> DeviceHost.cameraState().equals("recording"));

    // 150L << 20 is 157,286,400 bytes (150 MiB); the storage poll sees this and stops the
    // recording without any key press.
    DeviceHost.setFreeSpace(Utils.BASE_PATH, 150L << 20);
    await(host, () -> DeviceHost.cameraState().equals("previewing"));
    assertTrue(0 < played(R.raw.ending_48k));
    assertEquals(EXCEPTION_SD_CARD_FULL, light());

    // The card-full light clears on its own, so the next wait sees the light set anew by the
    // refused click rather than left over from the stop.
    await(host, () -> light() != EXCEPTION_SD_CARD_FULL);
    key(host, "CAMERA_CLICK");
    await(host, () -> light() == EXCEPTION_SD_CARD_FULL);
    host.settle(500);
    assertEquals("previewing", DeviceHost.cameraState());
    // Only the one recording from before: the refused click wrote no file and the camera stayed
    // previewing.
    assertEquals(files + 1, DeviceHost.mediaFiles(Utils.BASE_PATH).size());
  }
}
