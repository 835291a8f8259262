package com.google.vr.camera.core.implementations;

import android.content.Context;

import com.google.vr.camera.core.camerainterfaces.FileProvider;

/**
 * Checksums of the files of a file provider.
 */
public class CachedFileChecksumProvider {
  public CachedFileChecksumProvider(Context context, FileProvider fileProvider) {
  }
}
