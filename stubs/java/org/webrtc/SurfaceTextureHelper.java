package org.webrtc;

/**
 * Stand-in for WebRTC's SurfaceTextureHelper in the old form that GtkVideoCapture uses: only the
 * type that VideoCapturer.initialize takes.
 */
public class SurfaceTextureHelper {
}
