package org.webrtc;

import android.content.Context;

/**
 * Stand-in for WebRTC's VideoCapturer in the old form that GtkVideoCapture implements, with the
 * observer that receives the captured frames.
 */
public interface VideoCapturer {
  void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
      CapturerObserver capturerObserver);

  void startCapture(int width, int height, int framerate);

  void stopCapture() throws InterruptedException;

  void changeCaptureFormat(int width, int height, int framerate);

  void dispose();

  boolean isScreencast();

  /** Receives the capturer's state and frames. */
  interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation,
        long timeStamp);
  }
}
