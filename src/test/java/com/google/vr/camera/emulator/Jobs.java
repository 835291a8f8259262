package com.google.vr.camera.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Process;

import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState.ShutterKeyLightsMode;
import com.google.vr.camera.emulator.statemachine.WorkModeState.WorkMode;
import com.google.vr.host.DeviceHost;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/** What the job tests press and look at: keys, the shown light, sounds, media scans. */
final class Jobs {
  private Jobs() {
  }

  static void key(DeviceHost host, String name) {
    host.send(new Intent("android.intent.action." + name));
  }

  /** Lets time pass until the condition holds, at most about ten seconds. */
  static void waitFor(DeviceHost host, String what, BooleanSupplier condition) {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      host.settle(20);
    }
    assertTrue(what, condition.getAsBoolean());
  }

  /** Presses the function key until the work mode is the given one. */
  static void toMode(DeviceHost host, WorkMode mode) {
    for (int i = 0; i < 3 && CameraStatusService.worksModeState.getCurrentWorkMode() != mode; i++) {
      key(host, "CAMERA_FUNCTION");
    }
    assertEquals(mode, CameraStatusService.worksModeState.getCurrentWorkMode());
  }

  static ShutterKeyLightsMode light() {
    return CameraStatusService.shutterKeyLightsModeState.getCurrectShutterKeyLightsMode();
  }

  /** How often the sound was played. */
  static int played(int sound) {
    SoundPool pool = ReflectionHelpers.getField(CameraStatusService.soundController, "soundPool");
    return shadowOf(pool).getResourcePlaybacks(sound).size();
  }

  /** The paths handed to the media scanner so far (a copy: the camera's threads add to them). */
  static List<String> scanned(DeviceHost host) {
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
