/*
 * Feeds GtkVideoSource two hand-made preview buffers without a device host and checks that only a
 * full NV21 frame reaches the observer, cut to exactly its Y and chroma planes.
 */
package com.google.vr.camera.core.implementations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvero.camera.NativeBuffer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the viewfinder rests on: a preview buffer is clipped to the Y and chroma planes, or
 * dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class GtkVideoSourceTest {
  /**
   * A 512 by 512 Y plane is 262144 bytes; a full frame adds half that for chroma, 393216 in all.
   */
  private static final int LUMA = 512 * 512;

  @Test
  public void framesAreClippedToTheirPlanesAndShortOnesDropped() throws InterruptedException {
    List<long[]> frames = new CopyOnWriteArrayList<>();
    GtkVideoCapture capturer = new GtkVideoCapture();
    capturer.initialize(null, null, ViewfinderTest.observer(frames));
    GtkVideoSource source = new GtkVideoSource(capturer);
    source.startSendPreviewAtRate();
    // One byte short of a full frame, so it must be dropped.
    source.cameraPreview.onPreviewBufferReceived(buffer(LUMA / 2 - 1), null, 1);
    // 4096 bytes too long: kept, but trimmed to 393216 bytes so the trailing 3s never reach the
    // observer.
    source.cameraPreview.onPreviewBufferReceived(buffer(LUMA / 2 + 4096), null, 2);
    long end = System.currentTimeMillis() + 5000;
    // Frames arrive on another thread, so poll for up to five seconds.
    while (frames.isEmpty() && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    source.stopSendPreviewAtRate();

    assertEquals(1, frames.size());
    // Expected: length, size, Y spread 1 - 1 = 0, first chroma byte 2, and the time stamp 2 passed
    // with the second buffer.
    assertArrayEquals(new long[] {LUMA * 3 / 2, 512, 512, 0, 2, 2}, frames.get(0));
  }

  /** A Y plane of 1s, then chroma of 2s and any bytes past the frame as 3s. */
  private static NativeBuffer buffer(int rest) {
    byte[] bytes = new byte[LUMA + rest];
    Arrays.fill(bytes, 0, LUMA, (byte) 1);
    Arrays.fill(bytes, LUMA, LUMA + Math.min(rest, LUMA / 2), (byte) 2);
    Arrays.fill(bytes, LUMA + Math.min(rest, LUMA / 2), bytes.length, (byte) 3);
    return new NativeBuffer(0, bytes.length) {
      @Override
      public int read(int offset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(bytes, offset, dst, dstOffset, length);
        return length;
      }
    };
  }
}
