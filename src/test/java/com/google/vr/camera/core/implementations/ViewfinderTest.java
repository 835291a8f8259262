/*
 * Boots the device host in VIDEO mode, switches on the preview debug dump, and runs the
 * viewfinder's GtkVideoSource through start, stop and a second start. Frames go to a recording
 * observer, also used by GtkVideoSourceTest, that keeps a few values per frame so size, content
 * and order can be checked.
 */
package com.google.vr.camera.core.implementations;

import static com.google.vr.host.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.vr.host.DeviceHost;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.VideoCapturer;

/** The viewfinder's capturer gets the camera's preview frames between start and stop. */
@RunWith(RobolectricTestRunner.class)
public class ViewfinderTest {
  @Test
  public void previewFramesReachObserverBetweenStartAndStop() {
    DeviceHost host = new DeviceHost();
    host.app.getSharedPreferences("vrcamera", Context.MODE_PRIVATE).edit()
        .putInt("vrcamera_workmode_state", 0).commit(); // VIDEO
    host.boot();
    List<long[]> frames = new CopyOnWriteArrayList<>();
    GtkVideoCapture capturer = new AndroidViewfinderCaptureSource().getVideoCapturer();
    capturer.initialize(null, host.app, observer(frames));
    GtkVideoSource source = new GtkVideoSource(capturer);
    // The debug dump of the frames is copied whole when the preview stops.
    File storage = new File("/storage/emulated/0");
    storage.mkdirs();
    // The broadcast switches the debug dump on before the preview starts.
    host.send(new Intent("android.intent.action.PREVIEW_DEBUG").putExtra("debug", true));

    source.startSendPreviewAtRate();
    await(host, () -> frames.size() >= 5);
    // The camera must report previewing; in the frame check that follows, 128 is cast to byte,
    // giving -128, because the observer stores chroma as a signed byte.
    assertEquals("previewing", DeviceHost.cameraState());
    // NV21 of the preview size: one value over the Y plane, then the chroma plane.
    assertArrayEquals(new long[] {512 * 512 * 3 / 2, 512, 512, 0, (byte) 128},
        Arrays.copyOf(frames.get(0), 5));
    // Later frames must carry later time stamps.
    assertTrue(frames.get(4)[5] > frames.get(0)[5]);

    source.stopSendPreviewAtRate();
    // After stop the camera returns to idle, and the temporary dump is then removed once copied.
    await(host, () -> DeviceHost.cameraState().equals("idle"));
    File dump = new File(source.tmpPreviewFileName);
    await(host, () -> !dump.exists());
    File copy = Arrays.stream(storage.listFiles((dir, name) -> name.startsWith("preview")))
        .max(Comparator.comparing(File::getName)).get();
    // The newest file by name starting with preview is taken as the copy, and its length must
    // match tmpFileStartPos.
    assertEquals(source.tmpFileStartPos, copy.length());
    copy.delete();
    int received = frames.size();
    // No frame may arrive during the settle after stopping.
    host.settle(300);
    assertEquals(received, frames.size());

    // A second start must bring back both frames and the previewing state.
    source.startSendPreviewAtRate();
    await(host, () -> frames.size() > received && DeviceHost.cameraState().equals("previewing"));
    source.stopSendPreviewAtRate();
  }

  /** Keeps each frame's length, size, Y plane spread, first chroma byte and time stamp. */
  static VideoCapturer.CapturerObserver observer(List<long[]> frames) {
    return new VideoCapturer.CapturerObserver() {
      @Override
      public void onCapturerStarted(boolean success) {
      }

      @Override
      public void onCapturerStopped() {
      }

      @Override
      public void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation,
          long timeStamp) {
        // Length of the Y plane; data[luma] is then the first chroma byte.
        int luma = width * height;
        // Java bytes are signed, so the difference and the chroma value are kept as signed
        // numbers.
        frames.add(new long[] {data.length, width, height, data[luma - 1] - data[0], data[luma],
            timeStamp});
      }
    };
  }

}
