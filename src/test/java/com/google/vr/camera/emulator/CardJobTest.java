package com.google.vr.camera.emulator;

import static com.google.vr.camera.emulator.Jobs.key;
import static com.google.vr.camera.emulator.Jobs.light;
import static com.google.vr.camera.emulator.Jobs.played;
import static com.google.vr.camera.emulator.Jobs.scanned;
import static com.google.vr.camera.emulator.Jobs.toMode;
import static com.google.vr.camera.emulator.Jobs.waitFor;
import static com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_WARNING;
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

/** J11: a mounted card takes the recordings; eject stops one; an unmountable card warns. */
@RunWith(RobolectricTestRunner.class)
public class CardJobTest {
  @Test
  public void mountedCardTakesTheRecordingAndEjectStopsIt() throws Exception {
    DeviceHost host = new DeviceHost();
    host.boot();
    File card = Files.createTempDirectory("card").toFile();
    DeviceHost.setFreeSpace(card.getPath(), 4L << 30);
    host.send(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
    assertEquals(card.getPath(), Utils.getSavePath());

    toMode(host, WorkMode.VIDEO);
    key(host, "CAMERA_CLICK");
    waitFor(host, "recording", () -> DeviceHost.cameraState().equals("recording"));
    File video = DeviceHost.mediaFiles(card.getPath()).get(0);
    host.settle(600);
    host.send(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(card)));
    waitFor(host, "stopped", () -> DeviceHost.cameraState().equals("previewing"));
    waitFor(host, "media scan", () -> scanned(host).contains(video.getPath()));
    assertEquals(1, played(R.raw.ending_48k));
    assertEquals(EXCEPTION_WARNING, light());
    assertEquals(Utils.BASE_PATH, Utils.getSavePath());

    waitFor(host, "warning cleared", () -> light() != EXCEPTION_WARNING);
    host.send(new Intent("android.intent.action.MEDIA_UNMOUNTABLE", Uri.fromFile(card)));
    assertEquals(EXCEPTION_WARNING, light());
    assertEquals(2, Utils.getExternSDCardStatus());
  }
}
