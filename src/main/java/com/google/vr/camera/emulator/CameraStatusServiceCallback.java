package com.google.vr.camera.emulator;

import com.jalvero.camera.NativeBuffer;
import com.jalvero.camera.VRCameraControl;
import com.google.vr.camera.core.implementations.GtkLiveSource;
import com.google.vr.libraries.logging.Log;

import java.util.Arrays;

class CameraStatusServiceCallback implements VRCameraControl.LiveStreamCallback {
    private static final String TAG = "CameraStatusService";

    final CameraStatusService service;

    CameraStatusServiceCallback(CameraStatusService service) {
        this.service = service;
    }

    @Override
    public void onVideoBufferReceived(NativeBuffer buf,
                                      VRCameraControl.VideoFrameType frameType, long frameTimestamp) {
        int length = buf.length();

        if (length == 0) {
            Log.e(TAG, "error native callback, got 0byte data");
            return;
        }

        byte h264_raw[];

        // I/P frames: the first 6 bytes are skipped
        boolean isFrameTypeValid = frameType.isPFrame() || frameType.isIFrame();

        if (isFrameTypeValid){
            h264_raw = new byte[length-6];
            buf.read(6, h264_raw, 0, length - 6);
        }
        else{
            //sps 非I/P帧类型
            h264_raw = new byte[length];
            Log.i(TAG, "video read start :sps");
            buf.read(0, h264_raw, 0, length);
            Log.i(TAG, "LiveStream h264_raw: " + Arrays.toString(h264_raw));

            // Bytes are copied on this thread, so the posted task works only on the Java array.
            if (service.mLiveHandler != null){
                service.mLiveHandler.post(()-> {
                    //sps
                    CameraStatusService.mGtkLiveSource.onH264DataReceive(h264_raw,frameTimestamp,GtkLiveSource.NAL_SPS);
                });
            }
            Log.i(TAG, "onVideoBufferReceived sps exit");
            return;
        }

        if (frameType.isIFrame())
        {
            if (service.mLiveHandler != null){
                service.mLiveHandler.post(()-> {
                    //I帧
                    CameraStatusService.mGtkLiveSource.onH264DataReceive(h264_raw,frameTimestamp,GtkLiveSource.NAL_SLICE_IDR);
                });
            }
        }else{
            if (service.mLiveHandler != null){
                service.mLiveHandler.post(()-> {
                    //P帧
                    CameraStatusService.mGtkLiveSource.onH264DataReceive(h264_raw,frameTimestamp,GtkLiveSource.NAL_SLICE);
                });
            }
        }
    }

    @Override
    public void onAudioBufferReceived(final NativeBuffer nativeBuffer, long frameTimestamp) {
        int length = nativeBuffer.length();
        if (length == 0) {
            Log.e(TAG, "error native callback, got 0byte data");
            return;
        }
        // Audio is copied whole with no prefix skipped, and its timestamp is passed through
        // unchanged.
        final byte[] aac_raw = new byte[length];
        nativeBuffer.read(0, aac_raw, 0, length);

        if (service.mLiveHandler != null){
            service.mLiveHandler.post(()-> {
                CameraStatusService.mGtkLiveSource.onAudioReceived(aac_raw, frameTimestamp);
            });
        }
    }
}
