package com.google.vr.camera.core.rtmp;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Pair;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Publishes audio and video samples to an RTMP server as FLV tags.
 */
public final class RtmpMuxer implements MediaMux {
  public RtmpMuxer(Context context, Uri endpoint, String streamKey, boolean hasAudio,
      boolean hasVideo, Clock clock) throws IOException {
  }

  @Override
  public int addTrack(MediaFormat format) {
    return INVALID_TRACK_INDEX;
  }

  @Override
  public long getBytesSent() {
    return 0;
  }

  @Override
  public long getBytesWritten() {
    return 0;
  }

  @Override
  public Pair<Integer, Integer> getCurrentByteThroughput() {
    return Pair.create(0, 0);
  }

  @Override
  public int getOutputBufferUsed() {
    return 0;
  }

  @Override
  public boolean hasAllTracks() {
    return false;
  }

  @Override
  public boolean isStarted() {
    return false;
  }

  @Override
  public void prepare() throws LiveStreamException {
  }

  @Override
  public void setErrorCallback(ErrorCallback errorCallback) {
  }

  @Override
  public void setOutputBufferLimit(int maxBufferCount) {
  }

  @Override
  public boolean start() {
    return false;
  }

  @Override
  public boolean stop() {
    return false;
  }

  @Override
  public boolean release() {
    return false;
  }

  @Override
  public boolean writeSampleData(int trackIndex, ByteBuffer byteBuffer,
      MediaCodec.BufferInfo bufferInfo) {
    return false;
  }
}
