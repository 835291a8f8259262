package com.google.vr.camera.core.implementations;

import android.content.Context;

import com.google.vr.camera.core.camerainterfaces.AudioVolumeManager;

/**
 * The audio volume for the phone.
 */
public class AndroidAudioVolumeManager implements AudioVolumeManager {
  public AndroidAudioVolumeManager(Context context) {
  }
}
