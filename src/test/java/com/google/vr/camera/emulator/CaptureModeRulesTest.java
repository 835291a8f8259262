/*
 * Drives CameraManager.updateCaptureMode with CaptureMode values and reads which camera messages,
 * numbered 17 to 23, were queued on a main-looper Handler installed as the camera service handler.
 * Each sent() call reports the queue and clears it, so every check sees only the messages of one
 * update. The size lookups and the ISO table are checked directly against CameraManager's results
 * and the shadow camera control.
 */
package com.google.vr.camera.emulator;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.google.vr.camera.DaydreamCamera.CaptureMode;
import com.google.vr.camera.DaydreamCamera.FrameSize;
import com.google.vr.camera.DaydreamCamera.WhiteBalanceMode;
import com.jalvero.camera.ShadowVRCameraControl;
import com.jalvero.camera.VRCameraControl;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the capture mode rests on: the camera is told only what changed, in its own terms. */
@RunWith(RobolectricTestRunner.class)
public class CaptureModeRulesTest {
  private final CameraManager manager = CameraManager.getInstance();
  private final Handler cameraService = new Handler(Looper.getMainLooper());

  @Before
  public void setUp() {
    // Camera messages land on this handler, and nothing in this class idles the main looper, so
    // they stay queued for hasMessages to find.
    Utils.setVRCameraServiceHandler(cameraService);
  }

  @Test
  public void updatesSendOnlyWhatChanged() {
    CaptureMode.Builder mode = CaptureMode.newBuilder().setIsoLevel(400)
        .setWhiteBalanceMode(WhiteBalanceMode.DAYLIGHT).setExposureValueAdjustment(1.5f);
    mode.getConfiguredVideoModeBuilder().setFrameSize(frame(3840, 2160));
    mode.getConfiguredLiveModeBuilder().getVideoModeBuilder().setFrameSize(frame(2560, 1440));
    mode.getConfiguredPhotoModeBuilder().setFrameSize(frame(2320, 2320));
    manager.updateCaptureMode(mode.build());
    // The first full update sends whatever differs from the manager's earlier state; this call
    // only clears those messages so the checks below start from an empty queue.
    sent();

    manager.updateCaptureMode(mode.build());
    assertEquals(List.of(), sent());
    // The default instance sends nothing either. The next update is still compared with the mode
    // above, so only the video size and ISO changes show, as 17 and 21.
    manager.updateCaptureMode(CaptureMode.getDefaultInstance());
    assertEquals(List.of(), sent());
    mode.getConfiguredVideoModeBuilder().setFrameSize(frame(1920, 1080));
    manager.updateCaptureMode(mode.setIsoLevel(800).build());
    assertEquals(List.of(17, 21), sent());
    mode.getConfiguredLiveModeBuilder().getVideoModeBuilder().setFrameSize(frame(3840, 2160));
    mode.getConfiguredPhotoModeBuilder().setFrameSize(frame(3016, 3016));
    manager.updateCaptureMode(mode.setWhiteBalanceMode(WhiteBalanceMode.CLOUDY_DAYLIGHT).build());
    // Live size, photo size and white balance together give 18, 19 and 22, and the exposure change
    // alone gives 23.
    assertEquals(List.of(18, 19, 22), sent());
    manager.updateCaptureMode(mode.setExposureValueAdjustment(-1f).build());
    assertEquals(List.of(23), sent());
  }

  @Test
  public void sizeLookupsMatchBothSidesAndFallBackToDefaults() {
    // 3840 x 1920 matches the 4K entry, while 3840 x 1 matches no entry on its height and falls
    // back to VIDEO_1440P; each 1 x 1 frame gives that lookup's default.
    assertEquals(VRCameraControl.VideoSize.VIDEO_4K, manager.updateVideoSize(frame(3840, 1920)));
    assertEquals(VRCameraControl.VideoSize.VIDEO_1440P, manager.updateVideoSize(frame(3840, 1)));
    assertEquals(VRCameraControl.LiveSize.VIDEO_1080P, manager.updateLiveSize(frame(1, 1)));
    assertEquals(VRCameraControl.CaptureSize.SQUARE_3016, manager.updateCaptureSize(frame(1, 1)));
    assertEquals(VRCameraControl.PreviewSize.VIDEO_512P, manager.updatePreviewSize(frame(1, 1)));
  }

  @Test
  public void isoLevelsMapToCameraModes() {
    // Each pair is an ISO level and the mode the camera control receives: 100 to 1600 give 2 to 6,
    // and 0 or the unlisted 300 give 0.
    int[][] levels = {{100, 2}, {200, 3}, {400, 4}, {800, 5}, {1600, 6}, {0, 0}, {300, 0}};
    for (int[] level : levels) {
      manager.updateCaptureMode(CaptureMode.newBuilder().setIsoLevel(level[0]).build());
      manager.updateISOLevel();
      assertEquals(level[1], ShadowVRCameraControl.iso);
    }
  }

  /** The camera messages 17 to 23 sent since the last call. */
  private List<Integer> sent() {
    // Message numbers still queued are kept in ascending order, and removing every callback and
    // message afterwards empties the queue for the next call.
    List<Integer> sent =
        IntStream.rangeClosed(17, 23).filter(cameraService::hasMessages).boxed().collect(toList());
    cameraService.removeCallbacksAndMessages(null);
    return sent;
  }

  private static FrameSize frame(int width, int height) {
    return FrameSize.newBuilder().setFrameWidth(width).setFrameHeight(height).build();
  }
}
