package com.google.vr.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Process;

import com.google.vr.camera.emulator.CameraStatusService;
import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode;
import com.google.vr.camera.emulator.statemachine.WorkModeState.WorkMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/** What the tests share: booting, the keys, waiting, and what the app shows and plays. */
public final class TestSupport {
  private TestSupport() {
  }

  /** Boots with the given saved work mode (0 VIDEO, 1 PHOTO, 2 LIVE). */
  public static void bootInMode(DeviceHost host, int workMode) {
    host.app.getSharedPreferences("vrcamera", Context.MODE_PRIVATE).edit()
        .putInt("vrcamera_workmode_state", workMode).commit();
    host.boot();
  }

  /** Boots in VIDEO mode and starts a recording with a click. */
  public static void bootAndRecord(DeviceHost host) {
    bootInMode(host, 0);
    key(host, "CAMERA_CLICK");
    await(host, () -> DeviceHost.cameraState().equals("recording"));
  }

  public static void key(DeviceHost host, String name) {
    host.send(new Intent("android.intent.action." + name));
  }

  /** Presses the function key until the work mode is the given one. */
  public static void toMode(DeviceHost host, WorkMode mode) {
    for (int i = 0; i < 3 && CameraStatusService.workModeState.getCurrentWorkMode() != mode; i++) {
      key(host, "CAMERA_FUNCTION");
    }
    assertEquals(mode, CameraStatusService.workModeState.getCurrentWorkMode());
  }

  /** Lets time pass until the condition holds; fails after 20 seconds. */
  public static void await(DeviceHost host, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20_000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      host.settle(20);
    }
  }

  public static ShutterKeyLightsMode light() {
    return CameraStatusService.shutterKeyLightsModeState.getCurrentShutterKeyLightsMode();
  }

  /** How often the sound was played. */
  public static int played(int sound) {
    SoundPool pool = ReflectionHelpers.getField(CameraStatusService.soundController, "soundPool");
    return shadowOf(pool).getResourcePlaybacks(sound).size();
  }

  /** The paths handed to the media scanner so far (a copy: the camera's threads add to them). */
  public static List<String> scanned(DeviceHost host) {
    List<String> paths = new ArrayList<>();
    for (Intent intent : shadowOf(host.app).getBroadcastIntentsForUser(Process.myUserHandle())
        .toArray(new Intent[0])) {
      if (intent != null && Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
        paths.add(intent.getData().getPath());
      }
    }
    return paths;
  }
}
