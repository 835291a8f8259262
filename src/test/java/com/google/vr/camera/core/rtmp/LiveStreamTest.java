/*
 * Publishes the camera's live stream to a real nginx RTMP server through the phone-side capture
 * manager and reads the recorded FLV to confirm that H.264 and AAC data arrived. It also checks
 * the bitrate figures, that stopping returns the camera to idle, and that a mode without a stream
 * key ends with NO_STREAMING_TARGET.
 */
package com.google.vr.camera.core.rtmp;

import static com.google.vr.host.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus;
import com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState;
import com.google.vr.camera.DaydreamCamera.CaptureMode;
import com.google.vr.camera.DaydreamCamera.LiveStreamMode;
import com.google.vr.camera.core.camerainterfaces.CaptureManager;
import com.google.vr.camera.emulator.stubs.StubCameraInterfaceFactory;
import com.google.vr.host.DeviceHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone's capture manager in LIVE mode publishes the camera's stream over RTMP. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {
  @Test
  public void liveModeStreamsToServerStopsAndNeedsATarget() throws Exception {
    DeviceHost host = new DeviceHost();
    host.boot();
    host.settle(1000);
    CaptureManager capture = StubCameraInterfaceFactory
        .getInstance(null, null, null, null, null, null, null, null).getCaptureManager();

    // The try block closes the server, which stops nginx and deletes its files, before the
    // no-target case runs.
    try (NginxRtmpServer server = new NginxRtmpServer()) {
      // A suggested bitrate inside the source's bounds is where the ABR target starts.
      capture.setActiveCaptureMode(live(capture, server.url(), "cam", 5_000_000));
      await(host, () -> "cam".equals(
          capture.getActiveCaptureMode().getConfiguredLiveMode().getStreamNameKey()));
      capture.startCapture();
      await(host, () -> capture.getLiveStreamStatus().getTargetBitrate() > 0);
      assertEquals(5_000_000, capture.getLiveStreamStatus().getTargetBitrate());
      // In FLV, video tag 9 whose body starts 0x17 is an H.264 keyframe and audio tag 8 starting
      // 0xaf is AAC; a second byte of 1 marks coded data.
      await(host, () -> has(server.tags("cam"), 9, 0x17, 1) && has(server.tags("cam"), 8, 0xaf, 1));
      assertEquals("live", DeviceHost.cameraState());
      List<byte[]> tags = server.tags("cam");
      // A second byte of 0 marks the decoder configuration headers, which must be recorded as
      // well.
      assertTrue(has(tags, 9, 0x17, 0) && has(tags, 8, 0xaf, 0));
      await(host, () -> capture.getLiveStreamStatus().getUploadBitrate() > 0);
      LiveStreamStatus status = capture.getLiveStreamStatus();
      assertTrue(status.getSourceBitrate() > 0);
      // Bounds are 4 << 20 = 4,194,304 and 15 << 20 = 15,728,640; the starting 5,000,000 lies
      // between them.
      assertTrue(status.getTargetBitrate() >= 4 << 20 && status.getTargetBitrate() <= 15 << 20);
      assertFalse(LiveCreationUtils.isFatalStreamStatus(status.getErrorState()));

      capture.stopCapture();
      await(host, () -> "idle".equals(DeviceHost.cameraState()));
      assertFalse(capture.isRecording());
    }

    // No stream key is set here, so the start is expected to fail with NO_STREAMING_TARGET and
    // leave the camera idle.
    capture.setActiveCaptureMode(live(capture, "rtmp://127.0.0.1/live", null, 0));
    await(host, () -> "rtmp://127.0.0.1/live".equals(
        capture.getActiveCaptureMode().getConfiguredLiveMode().getRtmpEndpoint()));
    capture.startCapture();
    await(host, () -> capture.getLiveStreamStatus().getErrorState()
        == LiveStreamErrorState.NO_STREAMING_TARGET);
    assertEquals("idle", DeviceHost.cameraState());
  }

  /**
   * Keeps the manager's current video mode and sets only the endpoint, plus the key and bitrate
   * when given.
   */
  private static CaptureMode live(CaptureManager capture, String endpoint, String key,
      long suggestedBitrate) {
    LiveStreamMode.Builder live = LiveStreamMode.newBuilder().setRtmpEndpoint(endpoint)
        .setVideoMode(capture.getActiveCaptureMode().getConfiguredLiveMode().getVideoMode());
    if (key != null) {
      live.setStreamNameKey(key);
    }
    if (suggestedBitrate > 0) {
      live.setSuggestedInitialBitrate(suggestedBitrate);
    }
    return CaptureMode.newBuilder().setActiveCaptureType(CaptureMode.CaptureType.LIVE)
        .setConfiguredLiveMode(live).build();
  }

  /** A tag of the type whose body starts with the two bytes. */
  static boolean has(List<byte[]> tags, int type, int first, int second) {
    // tag[1] is masked because 0xaf lies above the signed byte range; tag[0] and tag[2] are
    // compared as stored.
    for (byte[] tag : tags) {
      if (tag[0] == type && (tag[1] & 0xff) == first && tag[2] == second) {
        return true;
      }
    }
    return false;
  }
}
