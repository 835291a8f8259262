package com.google.vr.camera.core.implementations;

import android.content.Context;

import com.google.vr.camera.core.camerainterfaces.FileProvider;

/**
 * Files under a base path for the phone.
 */
public class AndroidFileProvider implements FileProvider {
  public AndroidFileProvider(Context context, String basePath) {
  }
}
