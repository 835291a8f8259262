/*
 * Implements WakeManager, which declares no methods, and is constructed from an Android context
 * and the camera settings.
 */
package com.google.vr.camera.core.implementations;

import android.content.Context;

import com.google.vr.camera.core.camerainterfaces.CameraSettings;
import com.google.vr.camera.core.camerainterfaces.WakeManager;

/**
 * Sleep and wake for the phone.
 */
public class AndroidWakeManager implements WakeManager {
  public AndroidWakeManager(Context context, CameraSettings settings) {
  }
}
