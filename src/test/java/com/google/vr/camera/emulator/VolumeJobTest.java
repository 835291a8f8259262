/*
 * Sends volume broadcasts and checks the alarm stream volume after each one. The volume is clamped
 * to 0..7, and an out-of-range SET gives 0. A preview debug broadcast then turns on both
 * viewfinder flags.
 */
package com.google.vr.camera.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;

import com.google.vr.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The volume broadcasts move the alarm stream within 0..7; preview debug sets its flags. */
@RunWith(RobolectricTestRunner.class)
public class VolumeJobTest {
  @Test
  public void volumeAndPreviewDebugBroadcasts() {
    DeviceHost host = new DeviceHost();
    host.boot();
    AudioManager audio = host.app.getSystemService(AudioManager.class);
    // Each pair is {amount, expected volume}: SET 5 gives 5, UP 4 gives 7 (5+4=9 clamped), UP 1
    // stays 7, DOWN 3 gives 4, and DOWN 9 gives 0 (4-9 clamped).
    int[][] steps = {{5, 5}, {4, 7}, {1, 7}, {-3, 4}, {-9, 0}};
    for (int[] step : steps) {
      // The first step is a SET; after that the sign chooses UP or DOWN, and the extra carries
      // only the size.
      String action = step == steps[0] ? "SET" : step[0] > 0 ? "UP" : "DOWN";
      host.send(new Intent("android.intent.action.VOLUME_" + action)
          .putExtra("volume", Math.abs(step[0])));
      assertEquals(action + " " + step[0], step[1], audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }
    host.send(new Intent("android.intent.action.VOLUME_SET").putExtra("volume", 8));
    // The volume was already 0, so this shows only that SET 8 does not raise it.
    assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_ALARM));

    host.send(new Intent("android.intent.action.PREVIEW_DEBUG").putExtra("debug", true)
        .putExtra("clip", true));
    assertTrue(Utils.checkViewFinderDebug() && Utils.checkViewFinderClip());
  }
}
