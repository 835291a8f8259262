/*
 * Implements ViewfinderProvider, which declares no methods, and is constructed from a context and
 * the capture source that hands out a WebRTC VideoCapturer.
 */
package com.google.vr.camera.core.implementations;

import android.content.Context;

import com.google.vr.camera.core.camerainterfaces.ViewfinderCaptureSource;
import com.google.vr.camera.core.camerainterfaces.ViewfinderProvider;

/**
 * The viewfinder for the phone.
 */
public class ViewfinderManager implements ViewfinderProvider {
  public ViewfinderManager(Context context, ViewfinderCaptureSource viewfinderCaptureSource) {
  }
}
