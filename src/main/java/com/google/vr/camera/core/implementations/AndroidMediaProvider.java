/*
 * Implements MediaProvider, which declares no methods, and is constructed from a context, a base
 * path, a cached file checksum provider, the camera calibration and a status notifier.
 */
package com.google.vr.camera.core.implementations;

import android.content.Context;

import com.google.vr.camera.DaydreamCamera;
import com.google.vr.camera.core.api.StatusNotifier;
import com.google.vr.camera.core.camerainterfaces.MediaProvider;

/**
 * The camera's media files for the phone.
 */
public class AndroidMediaProvider implements MediaProvider {
  public AndroidMediaProvider(Context context, String basePath,
      CachedFileChecksumProvider checksumProvider, DaydreamCamera.CameraCalibration calibration,
      StatusNotifier notifier) {
  }
}
