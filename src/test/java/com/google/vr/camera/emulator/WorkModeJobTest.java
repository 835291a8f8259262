/*
 * Presses the function key and checks the work mode order VIDEO, PHOTO, LIVE, and that the
 * camera's capture type follows each press and the phone is notified. It then checks that the mode
 * survives a new CameraStatusService. A second test shows the key is ignored while asleep and
 * while recording, and that it works again after a recording stops.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.host.TestSupport.await;
import static com.google.vr.host.TestSupport.key;
import static com.google.vr.host.TestSupport.toMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.google.vr.camera.core.bluetooth.StatusNotificationChannel;
import com.google.vr.camera.emulator.statemachine.WorkModeState;
import com.google.vr.camera.emulator.statemachine.WorkModeState.WorkMode;
import com.google.vr.host.DeviceHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The function key moves the work mode on, the camera follows, the mode is kept. */
@RunWith(RobolectricTestRunner.class)
public class WorkModeJobTest {
  /**
   * Reads the static work mode state, which a newly created CameraStatusService replaces.
   */
  private static WorkMode mode() {
    return CameraStatusService.workModeState.getCurrentWorkMode();
  }

  @Test
  public void functionKeyCyclesVideoPhotoLiveAndTheModeIsKept() {
    DeviceHost host = new DeviceHost();
    host.boot();
    List<WorkMode> cycle = List.of(WorkMode.VIDEO, WorkMode.PHOTO, WorkMode.LIVE);
    for (int i = 0; i < 4; i++) {
      // The next mode wraps: from LIVE, index 2, (2+1)%3 is 0, so VIDEO comes next; four presses
      // go once around and one step further.
      WorkMode next = cycle.get((cycle.indexOf(mode()) + 1) % 3);
      int notifications = StatusNotificationChannel.getNotificationCount();
      key(host, "CAMERA_FUNCTION");
      // The work mode changes as soon as the key is handled, while the capture type and the
      // notification are awaited.
      assertEquals(next, mode());
      await(host, () -> CameraManager.getInstance().getActiveCaptureMode()
          .getActiveCaptureType().getNumber() == next.enumtoInt()
          && StatusNotificationChannel.getNotificationCount() > notifications);
    }

    WorkModeState before = CameraStatusService.workModeState;
    WorkMode saved = mode();
    // Creating the service again replaces the static state object, which must still read the saved
    // mode.
    Robolectric.buildService(CameraStatusService.class).create();
    assertNotSame(before, CameraStatusService.workModeState);
    assertEquals(saved, mode());
  }

  @Test
  public void functionKeyIgnoredWhileSleepingAndWhileRecording() {
    DeviceHost host = new DeviceHost();
    host.boot();
    toMode(host, WorkMode.VIDEO);
    key(host, "LED_OFF");
    key(host, "CAMERA_FUNCTION");
    assertEquals(WorkMode.VIDEO, mode());
    key(host, "LED_ON");

    key(host, "CAMERA_CLICK");
    await(host, () -> DeviceHost.cameraState().equals("recording"));
    // A second of recording clears the 500 ms guard, so the function key is tested against
    // recording alone.
    host.settle(1000);
    key(host, "CAMERA_FUNCTION");
    assertEquals(WorkMode.VIDEO, mode());

    key(host, "CAMERA_CLICK");
    await(host, () -> DeviceHost.cameraState().equals("previewing"));
    // After the stop, the function key works again and moves VIDEO on to PHOTO.
    host.settle(500);
    key(host, "CAMERA_FUNCTION");
    assertEquals(WorkMode.PHOTO, mode());
  }
}
