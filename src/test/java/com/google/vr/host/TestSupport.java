package com.google.vr.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;

import com.google.vr.camera.emulator.CameraStatusService;

import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/** What the tests share: booting in a work mode, waiting, and the sounds played. */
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
    host.send(new Intent("android.intent.action.CAMERA_CLICK"));
    await(host, () -> DeviceHost.cameraState().equals("recording"), 5000);
  }

  /** Lets time pass until the condition holds; fails after the timeout. */
  public static void await(DeviceHost host, BooleanSupplier condition, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      host.settle(50);
    }
  }

  public static boolean soundPlayed(int sound) {
    SoundPool pool = ReflectionHelpers.getField(CameraStatusService.soundController, "soundPool");
    return shadowOf(pool).wasResourcePlayed(sound);
  }
}
