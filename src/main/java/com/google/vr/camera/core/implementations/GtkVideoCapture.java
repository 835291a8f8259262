/*
 * Acts as a WebRTC VideoCapturer that opens no camera itself: it keeps the observer given at
 * initialize and pushes frames supplied from outside through it. Start and stop only report status
 * to that observer.
 */
package com.google.vr.camera.core.implementations;

import android.content.Context;

import com.google.vr.libraries.logging.Log;

import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

public class GtkVideoCapture implements VideoCapturer{
    VideoCapturer.CapturerObserver capturerObserver;
    String TAG = "GtkVideoCapture";

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, VideoCapturer.CapturerObserver capturerObserver)
    {
        this.capturerObserver = capturerObserver;
    }

    /**
     * Reports a successful start without using the requested width, height or fps.
     */
    @Override
    public void startCapture(int width, int height, int fps)
    {
        if(this.capturerObserver != null)
            this.capturerObserver.onCapturerStarted(true);
    }

    @Override
    public void stopCapture() throws InterruptedException
    {
        if(this.capturerObserver != null)
            this.capturerObserver.onCapturerStopped();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void changeCaptureFormat(int width, int height, int fps)
    {

    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /*
     *send Frame To WebRTC
     * */
    public void onPreviewFrameReceived(byte[] data, int width, int height,
                                       int rotation, long timeStamp)
    {
        // Frames that arrive before initialize are dropped with an error log; otherwise the array
        // is passed on as a raw frame with the given rotation and timestamp.
        if(this.capturerObserver != null)
            this.capturerObserver.onByteBufferFrameCaptured(data, width, height, rotation, timeStamp);
        else
            Log.e(TAG, "webrtc: capture Observer == null.");
    }
}
