package com.google.vr.camera.core.rtmp;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Pair;

import com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState;

import java.nio.ByteBuffer;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * MediaMuxer interface that writes audio and video samples to a stream instead of an MP4 file.
 *
 * <p>Derived from the {@code MediaMuxer} interface. {@link
 * android.media.MediaMuxer} can either be supplied with a FileDescriptor or an
 * MP4 file path, both of which require writing to disk.
 *
 * <p>
 * Call sequence: prepare(), valid flows are:
 *
 * <p>addTrack(), start(), writeSampleData(), stop(), release()
 *
 * <p>addTrack(), prepare(), start(), writeSampleData(), stop(), release()
 */
@NotThreadSafe
public interface MediaMux {

  /**
   * A track index that MediaMuxers will consider to be invalid.
   */
  static final int INVALID_TRACK_INDEX = -1;

  /**
   * Adds a track with the specified format.
   *
   * <p>
   * Call this method before {@link #start} and MediaMuxer must already have been
   * prepared. Make sure to call this method before
   * {@link #writeSampleData(int, ByteBuffer, MediaCodec.BufferInfo)}.
   *
   * @param format The media format for the track.
   * @return The index of the new track.
   */
  int addTrack(MediaFormat format);

  /**
   * Returns the number of bytes written to RTMP endpoint *after* they were
   * sent.
   */
  long getBytesSent();

  /**
   * Returns the number of bytes written into RTMP packets.
   *
   * <p>This value is different from {@link #getBytesSent()} because it
   * represents bytes *before* they were written rather than *after*.
   */
  long getBytesWritten();

  /**
   * The current throughput, as measured with calls to the underlying
   * RTMP implementation.
   *
   * <p>
   * The {@link Pair} that is returned is a pair of:
   *
   * <ol>
   * <li>(int) The current upload throughput, in bytes / sec
   * <li>(int) The underlying buffer size at the RTMP level. This is a rough
   * estimate of how much data is being buffered in the TCP stack before it
   * enters RTMP. This effectively gives us an idea of how underutilized the RTMP
   * stream is.
   * </ol>
   */
  Pair<Integer, Integer> getCurrentByteThroughput();

  /**
   * Returns the number of output buffers being used for a given session.
   *
   * <p>Useful for visibility into the gap between frames being sent to the
   * {@link MediaMux} and when they're sent over RTMP.
   *
   * <p>The number of buffers can ballon depending on what the available
   * bandwidth and reachable endpoint is.
   *
   * @return The number of outputted buffers. Something greater than 1 indicates
   * that the buffers are not being sent very quickly.
   */
  int getOutputBufferUsed();

  /**
   * Returns true if all tracks have been added and started.
   *
   * <p><em>Should only be checked after {@link #start()} has been called, or
   * return values are unspecified.
   */
  boolean hasAllTracks();

  /**
   * Returns true if the muxer is running (as opposed to stopped or released).
   */
  boolean isStarted();

  /**
   * Makes the muxer ready to stream data.
   */
  void prepare() throws LiveStreamException;

  /**
   * Specifies the callback to receive error signals from the muxer.
   *
   * <p>
   * Set it to {@code null} to remove the callback.
   */
  void setErrorCallback(@Nullable ErrorCallback errorCallback);

  /**
   * Sets the max byte size of output buffers allowed to be used in the RTMP
   * stream.
   *
   * <p>If this amount is exceeded, the underlying RTMP class may decide to drop
   * frames.
   */
  void setOutputBufferLimit(int maxBufferCount);

  /**
   * Make sure you call this after you add all the tracks.
   *
   * <p>
   * After this method has been called, you can write data into this muxer using
   * {@link #writeSampleData(int, ByteBuffer, MediaCodec.BufferInfo)}.
   *
   * @return Whether the muxer was started successfully.
   */
  boolean start();

  /**
   * Stops the muxer.
   *
   * <p>
   * Call this after
   * {@link #writeSampleData(int, ByteBuffer, MediaCodec.BufferInfo)} to finish
   * writing data to the output stream.
   *
   * @return Whether the muxer was stopped successfully.
   */
  boolean stop();

  /**
   * Frees the resources.
   *
   * <p>
   * Call this after all muxing has been completed or it has been stopped. Once
   * released, the MediaMuxer cannot be used anymore.
   *
   * @return Whether the muxer was released.
   */
  boolean release();

  /**
   * Writes an encoded sample into the muxer.
   *
   * <p>
   * Make sure you are writing to a valid track. You will need to add a track
   * with a matching audio or video mime format using
   * {@link #addTrack(MediaFormat)} right after creating this muxer.
   *
   * @param trackIndex The track index for this sample, as returned from
   *        {@link #addTrack(MediaFormat)}
   * @param byteBuffer The encoded sample.
   * @param bufferInfo The metadata of the sample.
   */
  boolean writeSampleData(int trackIndex, ByteBuffer byteBuffer,
      MediaCodec.BufferInfo bufferInfo);

  /**
   * Interface to receive an asynchronous error response from the {@link
   * MediaMux}.
   */
  public interface ErrorCallback {

    /**
     * This interface will be invoked on the thread from which the onError event
     * is generated.
     *
     * <p>You should not do heavy processing when handling this callback.
     *
     * @param level The level corresponds to how bad the error was.
     */
    void onError(LiveStreamErrorState level);
  }
}
