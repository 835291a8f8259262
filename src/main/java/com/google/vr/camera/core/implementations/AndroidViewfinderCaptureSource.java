package com.google.vr.camera.core.implementations;

import com.google.vr.camera.core.camerainterfaces.ViewfinderCaptureSource;

/**
 * This class provides the viewfinder's frames.
 */
public class AndroidViewfinderCaptureSource implements ViewfinderCaptureSource {
  private static final String TAG = "AndroidViewfinderCaptureSource";

  /**
   * Returns a new video capture object for the viewfinder.
   * @return GtkVideoCapture used for the viewfinder.
   */
  @Override
  public GtkVideoCapture getVideoCapturer() {
    // Each call returns a new capture object; none is cached or shared.
    return new GtkVideoCapture();
  }
}
