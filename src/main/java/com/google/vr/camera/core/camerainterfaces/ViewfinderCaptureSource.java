package com.google.vr.camera.core.camerainterfaces;

import org.webrtc.VideoCapturer;

/**
 * Source of the viewfinder's frames.
 */
public interface ViewfinderCaptureSource {
  VideoCapturer getVideoCapturer();
}
