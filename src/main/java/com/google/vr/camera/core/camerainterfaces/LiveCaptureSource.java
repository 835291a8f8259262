package com.google.vr.camera.core.camerainterfaces;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;

import com.google.vr.camera.DaydreamCamera;
import com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState;

import java.nio.ByteBuffer;

/**
 * Source of encoded live video and audio, written to an output muxer on the codec handler.
 */
public interface LiveCaptureSource {
  void startCapture(OutputMuxer outputMuxer, DaydreamCamera.VideoMode videoMode,
      Handler codecHandler);

  void stopCapture();

  void setTargetBitrate(int bitrate);

  int getMinBitrate(DaydreamCamera.VideoMode videoMode);

  int getMaxBitrate(DaydreamCamera.VideoMode videoMode);

  /** Receives the source's tracks and samples. */
  interface OutputMuxer {
    int addTrack(MediaFormat format);

    void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);

    void onEndOfStream();

    void onError(LiveStreamErrorState errorState);
  }
}
