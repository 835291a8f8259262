/*
 * Mounts a temporary directory as a card, records video onto it and ejects the card during the
 * recording. The recording must stop and its file be scanned, the ending sound must play once, a
 * warning must show and the save path must return to BASE_PATH. An unmountable card then raises
 * the warning again and sets the card status to 2.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_WARNING;
import static com.google.vr.host.TestSupport.await;
import static com.google.vr.host.TestSupport.key;
import static com.google.vr.host.TestSupport.light;
import static com.google.vr.host.TestSupport.played;
import static com.google.vr.host.TestSupport.scanned;
import static com.google.vr.host.TestSupport.toMode;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.google.vr.R;
import com.google.vr.camera.emulator.statemachine.WorkModeState.WorkMode;
import com.google.vr.host.DeviceHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A mounted card takes the recordings; eject stops one; an unmountable card warns. */
@RunWith(RobolectricTestRunner.class)
public class CardJobTest {
  @Test
  public void mountedCardTakesTheRecordingAndEjectStopsIt() throws Exception {
    DeviceHost host = new DeviceHost();
    host.boot();
    File card = Files.createTempDirectory("card").toFile();
    // 4L << 30 reports 4 GiB, 4294967296 bytes, of free space for the card's path.
    DeviceHost.setFreeSpace(card.getPath(), 4L << 30);
    host.send(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
    assertEquals(card.getPath(), Utils.getSavePath());

    toMode(host, WorkMode.VIDEO);
    key(host, "CAMERA_CLICK");
    await(host, () -> DeviceHost.cameraState().equals("recording"));
    // The first media file in the card's directory is the recording, and its path is later looked
    // for among the scanned ones.
    File video = DeviceHost.mediaFiles(card.getPath()).get(0);
    host.settle(600);
    host.send(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(card)));
    await(host, () -> DeviceHost.cameraState().equals("previewing"));
    await(host, () -> scanned(host).contains(video.getPath()));
    assertEquals(1, played(R.raw.ending_48k));
    assertEquals(EXCEPTION_WARNING, light());
    assertEquals(Utils.BASE_PATH, Utils.getSavePath());

    // Waiting for the eject warning to clear means the warning asserted next comes from the
    // unmountable broadcast.
    await(host, () -> light() != EXCEPTION_WARNING);
    host.send(new Intent("android.intent.action.MEDIA_UNMOUNTABLE", Uri.fromFile(card)));
    assertEquals(EXCEPTION_WARNING, light());
    assertEquals(2, Utils.getExternSDCardStatus());
  }
}
