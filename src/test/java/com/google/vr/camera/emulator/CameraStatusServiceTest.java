package com.google.vr.camera.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import com.google.vr.R;
import com.google.vr.camera.emulator.modes.SoundController;
import com.google.vr.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J3: the status service starts the app's parts. */
@RunWith(RobolectricTestRunner.class)
public class CameraStatusServiceTest {
  @Test
  public void startOpensCameraPlaysBootSoundRegistersReceivers() {
    DeviceHost host = new DeviceHost();
    host.boot();
    host.settle(1000);

    assertEquals("previewing", DeviceHost.cameraState());
    SoundPool pool = ReflectionHelpers.getField(CameraStatusService.soundController, "soundPool");
    assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.pixiedust));
    assertTrue(shadowOf(host.app).hasReceiverForIntent(
        new Intent("android.intent.action.CAMERA_CLICK")));
    assertTrue(shadowOf(host.app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
  }
}
