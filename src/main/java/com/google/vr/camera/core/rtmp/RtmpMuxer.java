/*
 * Turns encoded H.264 and AAC samples into an RTMP publish stream over one TCP socket. prepare()
 * runs the whole setup synchronously on the caller's thread and only then hands the socket's input
 * to a reader thread; afterwards writeSampleData builds chunked messages and just enqueues them,
 * and the sender thread is the single writer to the socket. The counters bytesWritten and
 * bytesSent bracket that queue, so their difference is the backlog in wire bytes. prepare and
 * addTrack for each wanted track, in either order, must both precede start, which fails otherwise;
 * stop and release end the muxer for good.
 */
package com.google.vr.camera.core.rtmp;

import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.GOOD_BANDWIDTH;
import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.LOW_BANDWIDTH;
import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.NO_STREAMING_TARGET;
import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.POOR_BANDWIDTH;
import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.STREAM_ERROR;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState;
import com.google.vr.libraries.logging.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Publishes audio and video samples to an RTMP server as FLV tags.
 *
 * <p>prepare() connects to {@code rtmp://host[:port]/app}, shakes hands, and sends connect,
 * createStream and publish of the stream key, reading the server's replies for the stream id and
 * for refusals. Samples then go out as FLV tags in RTMP chunks: H.264 with its
 * AVCDecoderConfigurationRecord (from the video format's csd-0 SPS and csd-1 PPS) before the first
 * frame, NAL units length-prefixed; AAC with its AudioSpecificConfig (the audio format's csd-0)
 * before the first frame. Timestamps count from the first sample.
 *
 * <p>A sender thread writes the queued messages to the socket and a reader thread answers the
 * server's pings and watches for errors. What they find is reported through the error callback on
 * the next writeSampleData, on the caller's thread: STREAM_ERROR when the connection fails or the
 * server refuses the stream, and LOW_BANDWIDTH, POOR_BANDWIDTH or GOOD_BANDWIDTH as the queue of
 * unsent messages reaches the output buffer limit (samples are then dropped), half of it, or
 * empties again.
 */
public final class RtmpMuxer implements MediaMux {
  private static final String TAG = "RtmpMuxer";
  /**
   * Used when the endpoint URI carries no port, that is when getPort() returns -1.
   */
  private static final int DEFAULT_PORT = 1935;
  /**
   * Length of each of C1, S1, C2 and S2; C0 and S0 are a single version byte.
   */
  private static final int HANDSHAKE_SIZE = 1536;
  /** The chunk size both sides start with. */
  private static final int DEFAULT_CHUNK_SIZE = 128;
  /** The chunk size this muxer sends with, once it told the server. */
  private static final int CHUNK_SIZE = 4096;
  /**
   * Bounds the TCP connect and every blocking read during prepare(); the read bound is lifted once
   * publishing has started.
   */
  private static final int TIMEOUT_MS = 5000;
  /**
   * How long stop() waits for the sender to drain the queue before close() discards whatever is
   * left.
   */
  private static final int STOP_TIMEOUT_MS = 2000;
  /**
   * Counted in queued messages, not bytes; one message is a whole chunked sample, command or
   * control message.
   */
  private static final int DEFAULT_OUTPUT_BUFFER_LIMIT = 100;

  /**
   * Outgoing chunk stream ids; chunk() writes them in the one-byte basic header, so they must stay
   * between 2 and 63.
   */
  private static final int CONTROL_CHUNK_STREAM = 2;
  private static final int COMMAND_CHUNK_STREAM = 3;
  private static final int AUDIO_CHUNK_STREAM = 4;
  private static final int VIDEO_CHUNK_STREAM = 6;

  static final int MSG_SET_CHUNK_SIZE = 1;
  static final int MSG_USER_CONTROL = 4;
  static final int MSG_AUDIO = 8;
  static final int MSG_VIDEO = 9;
  static final int MSG_COMMAND = 20;
  /**
   * User control event types; a ping request's 4-byte timestamp is echoed back in the response.
   */
  private static final int PING_REQUEST = 6;
  private static final int PING_RESPONSE = 7;

  /**
   * The packet type byte that follows the first byte of an FLV video or audio tag body: 0 marks
   * the decoder configuration, 1 a frame.
   */
  static final int AVC_SEQUENCE_HEADER = 0;
  static final int AVC_NALU = 1;
  static final int AAC_SEQUENCE_HEADER = 0;
  static final int AAC_RAW = 1;

  /** Tells the sender thread to end. */
  private static final byte[] END = new byte[0];

  private final Context context;
  private final Uri endpoint;
  private final String streamKey;
  private final boolean hasAudio;
  private final boolean hasVideo;
  private final Clock clock;

  /**
   * Fully chunked messages ready for the wire, plus the END sentinel; fed by the caller's thread
   * and by ping responses from the reader, drained only by the sender.
   */
  private final LinkedBlockingQueue<byte[]> outputQueue = new LinkedBlockingQueue<>();
  /**
   * Grows when a message is queued, chunk headers included.
   */
  private final AtomicLong bytesWritten = new AtomicLong();
  /**
   * Grows only after the sender's write returns, so bytesWritten minus bytesSent is what still
   * waits in the queue.
   */
  private final AtomicLong bytesSent = new AtomicLong();
  /**
   * Samples of bytesSent kept about a second apart, at most four; fed by both the sender and
   * getCurrentByteThroughput, so every use locks on the estimator.
   */
  private final BitrateEstimator uploadEstimator = new BitrateEstimator(1000, 4);

  private ErrorCallback errorCallback;
  private volatile int outputBufferLimit = DEFAULT_OUTPUT_BUFFER_LIMIT;
  /**
   * Last state given to the callback; starting at GOOD_BANDWIDTH means nothing is reported until
   * the state first changes.
   */
  private LiveStreamErrorState reportedState = GOOD_BANDWIDTH;
  /**
   * Set at most once by the background threads and read on the sample path; once set, every sample
   * is swallowed.
   */
  private volatile LiveStreamErrorState failure;

  private Socket socket;
  private DataInputStream input;
  private OutputStream output;
  private Thread sender;
  /**
   * Size of incoming chunks, changed by the server's Set Chunk Size; touched only by whichever
   * thread is running readCommand.
   */
  private int inChunkSize = DEFAULT_CHUNK_SIZE;
  private final Map<Integer, ChunkStream> inChunkStreams = new HashMap<>();
  /**
   * Assigned by the server's createStream result; every media message and deleteStream carries it.
   */
  private int streamId;

  /**
   * Set only by prepare() after the publish succeeded; start() and stop() refuse without it.
   */
  private boolean connected;
  private volatile boolean started;
  /**
   * Never reset once true: it ends the muxer for good and keeps errors caused by the teardown out
   * of failure.
   */
  private volatile boolean closing;
  private boolean released;

  private MediaFormat audioFormat;
  private MediaFormat videoFormat;
  private int audioTrack = INVALID_TRACK_INDEX;
  private int videoTrack = INVALID_TRACK_INDEX;
  private int trackCount;
  private boolean audioHeaderSent;
  private boolean videoHeaderSent;
  /**
   * Starts true so the first video frame sent is a key frame; set again whenever a frame is
   * dropped for a full queue.
   */
  private boolean waitingForKeyFrame = true;
  /**
   * Presentation time of the first sample of either track; all outgoing timestamps are relative to
   * it.
   */
  private long firstTimestampUs = -1;

  public RtmpMuxer(Context context, Uri endpoint, String streamKey, boolean hasAudio,
      boolean hasVideo, Clock clock) throws IOException {
    this.context = context;
    this.endpoint = endpoint;
    this.streamKey = streamKey;
    this.hasAudio = hasAudio;
    this.hasVideo = hasVideo;
    this.clock = clock;
  }

  /**
   * Accepts at most one audio and one video format, only of the kinds asked for in the
   * constructor, and numbers them by arrival, so whichever is accepted first gets 0. Audio is
   * checked first, so a format both helpers accept becomes the audio track.
   */
  @Override
  public int addTrack(MediaFormat format) {
    // Tracks are fixed once start() succeeded; late formats get INVALID_TRACK_INDEX.
    if (started) {
      return INVALID_TRACK_INDEX;
    }
    if (hasAudio && audioFormat == null && LiveCreationUtils.isAudioFormat(format)) {
      audioFormat = format;
      audioTrack = trackCount++;
      return audioTrack;
    }
    if (hasVideo && videoFormat == null && LiveCreationUtils.isVideoFormat(format)) {
      videoFormat = format;
      videoTrack = trackCount++;
      return videoTrack;
    }
    Log.w(TAG, "track not wanted: " + format);
    return INVALID_TRACK_INDEX;
  }

  @Override
  public long getBytesSent() {
    return bytesSent.get();
  }

  @Override
  public long getBytesWritten() {
    return bytesWritten.get();
  }

  /**
   * Adds a sample at the time of the call, so a stalled sender shows as falling throughput rather
   * than its last rate. Example: samples of 0 bytes at 0 ms and 250000 bytes at 2000 ms give
   * 1000000 bit/s, returned as 125000 bytes per second; the second value is the backlog in bytes.
   */
  @Override
  public Pair<Integer, Integer> getCurrentByteThroughput() {
    double bitrate;
    synchronized (uploadEstimator) {
      uploadEstimator.addSample(clock.elapsedMillis(), bytesSent.get());
      bitrate = uploadEstimator.getBitrateEstimate();
    }
    return Pair.create((int) (bitrate / 8), (int) (bytesWritten.get() - bytesSent.get()));
  }

  @Override
  public int getOutputBufferUsed() {
    return outputQueue.size();
  }

  @Override
  public boolean hasAllTracks() {
    return (!hasAudio || audioTrack != INVALID_TRACK_INDEX)
        && (!hasVideo || videoTrack != INVALID_TRACK_INDEX);
  }

  @Override
  public boolean isStarted() {
    return started && !closing;
  }

  /**
   * Blocks the caller through connect, handshake and the three commands; any I/O failure or
   * refusal closes the muxer and surfaces as STREAM_ERROR, while a malformed endpoint gives
   * NO_STREAMING_TARGET before any socket is opened.
   */
  @Override
  public void prepare() throws LiveStreamException {
    String host = endpoint.getHost();
    String path = endpoint.getPath();
    // Strips every leading and trailing slash: a path of /live/ gives the app name live, a path of
    // / gives an empty name, which is rejected below.
    String app = path == null ? "" : path.replaceAll("^/+|/+$", "");
    if (!"rtmp".equalsIgnoreCase(endpoint.getScheme()) || TextUtils.isEmpty(host)
        || app.isEmpty() || TextUtils.isEmpty(streamKey)) {
      Log.e(TAG, "no RTMP target in " + endpoint);
      throw new LiveStreamException(NO_STREAMING_TARGET);
    }
    int port = endpoint.getPort() == -1 ? DEFAULT_PORT : endpoint.getPort();
    try {
      socket = new Socket();
      socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
      // Without the read timeout a silent server would hang prepare() forever inside awaitReply.
      socket.setSoTimeout(TIMEOUT_MS);
      socket.setTcpNoDelay(true);
      input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
      output = socket.getOutputStream();
      handshake();
      // The sender must run before anything is queued, since queue() only enqueues and the replies
      // awaited below need the commands on the wire.
      sender = new Thread(this::sendOutput, "RtmpSender");
      sender.setDaemon(true);
      sender.start();

      ByteBuffer chunkSize = ByteBuffer.allocate(4).putInt(0, CHUNK_SIZE);
      // Queued first and cut at the default size, since the server reads 128-byte chunks until it
      // has parsed this message; every later message is cut at CHUNK_SIZE.
      queue(chunk(CONTROL_CHUNK_STREAM, MSG_SET_CHUNK_SIZE, 0, 0, chunkSize.array(),
          DEFAULT_CHUNK_SIZE));
      Map<String, Object> properties = new LinkedHashMap<>();
      properties.put("app", app);
      properties.put("type", "nonprivate");
      properties.put("flashVer", LiveCreationUtils.getEncoderString(context, "rtmp"));
      properties.put("tcUrl", endpoint.getScheme() + "://" + endpoint.getEncodedAuthority() + "/"
          + app);
      // Transaction ids 1 and 2 let awaitReply match each _result to its own request.
      sendCommand(0, "connect", 1.0, properties);
      awaitReply("_result", 1.0);
      sendCommand(0, "createStream", 2.0, null);
      // A createStream result holds _result, the transaction id, a null command object and then
      // the stream id as an AMF0 number.
      Object id = awaitReply("_result", 2.0).get(3);
      if (!(id instanceof Double)) {
        throw new IOException("no stream id in the createStream result");
      }
      streamId = ((Double) id).intValue();
      // Transaction 0 and a null command object, then the stream key and the publishing type.
      sendCommand(streamId, "publish", 0.0, null, streamKey, "live");
      Object code;
      // Status messages other than the publish start are skipped; one with level error throws out
      // of awaitReply.
      do {
        code = statusInfo(awaitReply("onStatus", null)).get("code");
      } while (!"NetStream.Publish.Start".equals(code));
      // Zero means no read timeout, so the reader thread can wait indefinitely between server
      // messages.
      socket.setSoTimeout(0);
    } catch (IOException e) {
      Log.e(TAG, "publishing to " + endpoint + " failed", e);
      // close() also ends the sender, which may already be running.
      close();
      throw new LiveStreamException(STREAM_ERROR);
    }
    // Started only after setup, so the input stream and the incoming chunk state are never read by
    // two threads at once.
    Thread reader = new Thread(this::readServer, "RtmpReader");
    reader.setDaemon(true);
    reader.start();
    connected = true;
    Log.i(TAG, "publishing " + streamKey + " to " + endpoint + " on stream " + streamId);
  }

  @Override
  public void setErrorCallback(ErrorCallback errorCallback) {
    this.errorCallback = errorCallback;
  }

  @Override
  public void setOutputBufferLimit(int maxBufferCount) {
    outputBufferLimit = maxBufferCount;
  }

  /**
   * Only flips started, as the connection already exists; fails before prepare succeeded, after
   * stop or release, or while a wanted track is missing.
   */
  @Override
  public boolean start() {
    if (!connected || closing || !hasAllTracks()) {
      return false;
    }
    started = true;
    return true;
  }

  /** Sends what is queued and deleteStream, then closes the connection. */
  @Override
  public boolean stop() {
    if (!connected || closing) {
      return false;
    }
    // Clearing started first makes writeSampleData refuse new samples, and closing keeps errors
    // from the coming teardown out of failure.
    started = false;
    closing = true;
    // Transaction 0, a null command object, then the stream id as a number; queued behind every
    // pending sample and ahead of END.
    sendCommand(0, "deleteStream", 0.0, null, (double) streamId);
    outputQueue.add(END);
    try {
      // If the sender does not reach END in time, close() drops the rest of the queue.
      sender.join(STOP_TIMEOUT_MS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    close();
    Log.i(TAG, "stopped after " + bytesSent.get() + " bytes");
    return true;
  }

  /**
   * Allowed even without prepare(); only the first call does anything, later ones return false.
   */
  @Override
  public boolean release() {
    if (released) {
      return false;
    }
    released = true;
    started = false;
    close();
    return true;
  }

  @Override
  public boolean writeSampleData(int trackIndex, ByteBuffer byteBuffer,
      MediaCodec.BufferInfo bufferInfo) {
    // Rejects samples before start, after stop or close, and for an index no addTrack returned;
    // only this rejection returns false.
    if (!isStarted() || trackIndex == INVALID_TRACK_INDEX
        || (trackIndex != audioTrack && trackIndex != videoTrack)) {
      return false;
    }
    // After a failure every sample is swallowed with true, and report() passes STREAM_ERROR on
    // only once.
    if (failure != null) {
      report(failure);
      return true;
    }
    // One snapshot of the queue length drives both the report and the drop decision. With the
    // default limit of 100: 100 or more queued reports LOW_BANDWIDTH and drops, 50 to 99
    // POOR_BANDWIDTH, fewer than 50 GOOD_BANDWIDTH.
    int used = outputQueue.size();
    report(used >= outputBufferLimit ? LOW_BANDWIDTH
        : used * 2 >= outputBufferLimit ? POOR_BANDWIDTH : GOOD_BANDWIDTH);
    byte[] data = new byte[bufferInfo.size];
    // The bytes must be copied because the sender thread writes them later; the duplicate leaves
    // the caller's buffer position and limit unchanged.
    ByteBuffer sample = byteBuffer.duplicate();
    sample.position(bufferInfo.offset);
    sample.get(data);
    if (firstTimestampUs < 0) {
      firstTimestampUs = bufferInfo.presentationTimeUs;
    }
    // Example: a first sample at 1000000 us and a later one at 1040000 us give 40 ms; a sample
    // earlier than the first is clamped to 0.
    long timestampMs = Math.max(0, (bufferInfo.presentationTimeUs - firstTimestampUs) / 1000);
    boolean full = used >= outputBufferLimit;
    if (trackIndex == videoTrack) {
      writeVideo(data, (bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0, timestampMs,
          full);
    } else {
      writeAudio(data, timestampMs, full);
    }
    return true;
  }

  /** Waits with video for its SPS and PPS and for a key frame, also after dropped frames. */
  private void writeVideo(byte[] data, boolean keyFrame, long timestampMs, boolean full) {
    // The configuration record is built again on every call until it has been queued, so it is
    // retried with each frame until it goes out.
    byte[] header = null;
    if (!videoHeaderSent) {
      byte[] sps = codecConfig(videoFormat, "csd-0");
      byte[] pps = codecConfig(videoFormat, "csd-1");
      // Frames seen before both parameter sets are available are dropped without starting the key
      // frame wait.
      if (sps == null || pps == null) {
        Log.w(TAG, "video before its SPS and PPS is dropped");
        return;
      }
      header = videoTag(true, AVC_SEQUENCE_HEADER, avcDecoderConfiguration(sps, pps));
    }
    // Later frames may reference a dropped one, so after any drop the stream resumes only at the
    // next key frame.
    if (full) {
      waitingForKeyFrame = true;
    }
    if (full || (waitingForKeyFrame && !keyFrame)) {
      return;
    }
    waitingForKeyFrame = false;
    // The configuration record goes out directly before the first frame sent, with that frame's
    // timestamp, so a decoder has it before any NAL unit.
    if (header != null) {
      queue(chunk(VIDEO_CHUNK_STREAM, MSG_VIDEO, streamId, timestampMs, header, CHUNK_SIZE));
      videoHeaderSent = true;
    }
    queue(chunk(VIDEO_CHUNK_STREAM, MSG_VIDEO, streamId, timestampMs,
        videoTag(keyFrame, AVC_NALU, lengthPrefixed(data)), CHUNK_SIZE));
  }

  /**
   * The AAC sequence header is queued once, directly before the first raw frame and with its
   * timestamp; until csd-0 is set, frames are dropped.
   */
  private void writeAudio(byte[] data, long timestampMs, boolean full) {
    if (!audioHeaderSent) {
      byte[] config = codecConfig(audioFormat, "csd-0");
      if (config == null) {
        Log.w(TAG, "audio before its AudioSpecificConfig is dropped");
        return;
      }
      // With a full queue the sequence header is held back too and tried again with the next
      // frame.
      if (full) {
        return;
      }
      queue(chunk(AUDIO_CHUNK_STREAM, MSG_AUDIO, streamId, timestampMs,
          audioTag(AAC_SEQUENCE_HEADER, config), CHUNK_SIZE));
      audioHeaderSent = true;
    }
    if (!full) {
      queue(chunk(AUDIO_CHUNK_STREAM, MSG_AUDIO, streamId, timestampMs, audioTag(AAC_RAW, data),
          CHUNK_SIZE));
    }
  }

  /**
   * Passes a state on only when it differs from the last one reported, so the callback sees
   * transitions, not every sample; it runs on the writeSampleData caller's thread.
   */
  private void report(LiveStreamErrorState state) {
    if (state != reportedState) {
      Log.w(TAG, "stream state " + reportedState + " -> " + state);
      reportedState = state;
      if (errorCallback != null) {
        errorCallback.onError(state);
      }
    }
  }

  /** Noted by the sender and reader threads, reported on the next sample. */
  private void fail(String why, Exception e) {
    // Keeps only the first failure and ignores errors while closing, since close() ends both
    // threads through a failing read or write.
    if (!closing && failure == null) {
      Log.e(TAG, why, e);
      failure = STREAM_ERROR;
    }
  }

  /**
   * May run more than once and from any path; it never joins the threads.
   */
  private void close() {
    closing = true;
    // Clearing before adding END means the sender's next message is END, so unsent samples are
    // discarded rather than written.
    outputQueue.clear();
    outputQueue.add(END);
    // Closing the socket breaks the reader out of its blocking read and the sender out of a
    // pending write.
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException e) {
        Log.w(TAG, "closing the connection: " + e);
      }
    }
  }

  /** C0 and C1, then S0, S1, C2 (the echo of S1) and S2. */
  private void handshake() throws IOException {
    byte[] c0c1 = new byte[1 + HANDSHAKE_SIZE];
    // C0 is the version byte; C1 follows with its time and zero fields left as zeros and the rest
    // random.
    c0c1[0] = 3;
    byte[] random = new byte[HANDSHAKE_SIZE - 8];
    new Random().nextBytes(random);
    // Offset 9 skips C0 plus C1's 4-byte time and 4 zero bytes, leaving 1528 random bytes.
    System.arraycopy(random, 0, c0c1, 9, random.length);
    output.write(c0c1);
    int version = input.readUnsignedByte();
    if (version != 3) {
      throw new IOException("server speaks RTMP version " + version);
    }
    byte[] s1 = new byte[HANDSHAKE_SIZE];
    input.readFully(s1);
    // C2 must echo S1, so S1 is written back as read.
    output.write(s1);
    // S2 is read only to consume it; its contents are not checked.
    input.readFully(new byte[HANDSHAKE_SIZE]);
  }

  private void sendCommand(int messageStreamId, Object... values) {
    queue(chunk(COMMAND_CHUNK_STREAM, MSG_COMMAND, messageStreamId, 0, amf0(values), CHUNK_SIZE));
  }

  private void queue(byte[] message) {
    // Counted before the add, so the sender can never make bytesSent exceed bytesWritten.
    bytesWritten.addAndGet(message.length);
    outputQueue.add(message);
  }

  private void sendOutput() {
    try {
      // END is compared by identity; no queued message is that array, not even an empty one.
      for (byte[] message = outputQueue.take(); message != END; message = outputQueue.take()) {
        output.write(message);
        // Each write adds a sample, so the estimate follows the pace the socket actually accepts.
        synchronized (uploadEstimator) {
          uploadEstimator.addSample(clock.elapsedMillis(), bytesSent.addAndGet(message.length));
        }
      }
    } catch (IOException e) {
      // The thread then ends; anything left in the queue is never sent, and the failure shows up
      // on the next sample.
      fail("sending failed", e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  private void readServer() {
    try {
      while (true) {
        List<Object> values = readCommand();
        // Non-command messages come back null after readCommand has handled them; replies that are
        // not refusals are ignored.
        if (values != null && isRefusal(values)) {
          fail("server refused: " + values, null);
          return;
        }
      }
    } catch (IOException e) {
      // Also reached when close() shuts the socket; fail() ignores it then because closing is set.
      fail("connection lost", e);
    }
  }

  /** Reads until the named reply (of the transaction, if given); a refusal throws. */
  private List<Object> awaitReply(String name, Double transactionId) throws IOException {
    // Runs readCommand on the caller's thread, so pings that arrive during setup are answered
    // here.
    while (true) {
      List<Object> values = readCommand();
      if (values == null) {
        continue;
      }
      if (isRefusal(values)) {
        throw new IOException("server refused: " + values);
      }
      // Transaction ids arrive as Double, so 1.0 matches only an AMF0 number equal to 1.
      if (name.equals(values.get(0))
          && (transactionId == null || transactionId.equals(values.get(1)))) {
        return values;
      }
    }
  }

  /**
   * A refusal is an _error reply or any onStatus whose info object has level error.
   */
  private static boolean isRefusal(List<Object> values) {
    return "_error".equals(values.get(0))
        || ("onStatus".equals(values.get(0)) && "error".equals(statusInfo(values).get("level")));
  }

  /** The info object of an onStatus or _result: name, transaction, properties, info. */
  private static Map<?, ?> statusInfo(List<Object> values) {
    // Example: onStatus, 0.0, null, then a map with level and code; anything shorter, or a non-map
    // at index 3, gives an empty map, so lookups return null.
    return values.size() > 3 && values.get(3) instanceof Map
        ? (Map<?, ?>) values.get(3) : Collections.emptyMap();
  }

  /**
   * Reads one message; a command comes back as its AMF0 values, other messages give null after
   * their handling (chunk size, ping).
   */
  private List<Object> readCommand() throws IOException {
    ChunkStream stream;
    do {
      // The top two bits give the header format, 0 to 3, and the low six the chunk stream id, with
      // 0 and 1 meaning one or two more id bytes follow. Example: 0x43 is format 1 on chunk stream
      // 3.
      int basicHeader = input.readUnsignedByte();
      int format = basicHeader >>> 6;
      int chunkStreamId = basicHeader & 0x3f;
      if (chunkStreamId == 0) {
        chunkStreamId = 64 + input.readUnsignedByte();
      } else if (chunkStreamId == 1) {
        // The two-byte form is little-endian and counts from 64.
        chunkStreamId = 64 + input.readUnsignedByte() + 256 * input.readUnsignedByte();
      }
      stream = inChunkStreams.get(chunkStreamId);
      if (stream == null) {
        stream = new ChunkStream();
        inChunkStreams.put(chunkStreamId, stream);
      }
      // Format 0 carries timestamp, length, type and stream id; format 1 drops the stream id;
      // format 2 keeps only the timestamp; format 3 reuses everything this stream saw last,
      // including whether an extended timestamp follows.
      if (format < 3) {
        int timestamp = readUInt24();
        if (format < 2) {
          stream.length = readUInt24();
          stream.type = input.readUnsignedByte();
          if (format == 0) {
            input.readInt(); // message stream id
          }
        }
        stream.extendedTimestamp = timestamp == 0xffffff;
      }
      // The extended timestamp is read and discarded, as incoming timestamps are not used.
      if (stream.extendedTimestamp) {
        input.readInt();
      }
      // A null payload means the previous message on this stream completed, so this chunk starts a
      // new one with the stream's current length.
      if (stream.payload == null) {
        stream.payload = new byte[stream.length];
        stream.received = 0;
      }
      // Chunks of different streams may interleave; the loop keeps reading until any one stream
      // completes its message.
      int size = Math.min(inChunkSize, stream.length - stream.received);
      input.readFully(stream.payload, stream.received, size);
      stream.received += size;
    } while (stream.received < stream.length);
    ByteBuffer payload = ByteBuffer.wrap(stream.payload);
    // Cleared so the next chunk on this stream begins a fresh message.
    stream.payload = null;
    if (stream.type == MSG_SET_CHUNK_SIZE) {
      // The top bit must be zero, so it is masked off.
      inChunkSize = payload.getInt() & 0x7fffffff;
    } else if (stream.type == MSG_USER_CONTROL && payload.getShort() == PING_REQUEST) {
      byte[] response = ByteBuffer.allocate(6).putShort((short) PING_RESPONSE)
          .putInt(payload.getInt()).array();
      queue(chunk(CONTROL_CHUNK_STREAM, MSG_USER_CONTROL, 0, 0, response, CHUNK_SIZE));
    } else if (stream.type == MSG_COMMAND) {
      return readAmf0(payload);
    }
    return null;
  }

  /**
   * Big-endian: the high byte, then the lower two.
   */
  private int readUInt24() throws IOException {
    return (input.readUnsignedByte() << 16) | (input.readUnsignedShort());
  }

  /** The state of one incoming chunk stream. */
  private static final class ChunkStream {
    /**
     * Length and type persist between messages because format 2 and 3 headers omit them.
     */
    int length;
    int type;
    boolean extendedTimestamp;
    /**
     * Non-null only while a message is partly received; received counts the bytes filled so far.
     */
    byte[] payload;
    int received;
  }

  /**
   * One RTMP message in chunks of {@code chunkSize}: a type 0 chunk header (with an extended
   * timestamp from 0xffffff on) and type 3 headers for the chunks that follow.
   */
  static byte[] chunk(int chunkStreamId, int type, int messageStreamId, long timestamp,
      byte[] payload, int chunkSize) {
    // From 0xffffff on, the header field holds 0xffffff and the real value, truncated to 32 bits,
    // follows every chunk header in 4 bytes.
    boolean extended = timestamp >= 0xffffff;
    // An upper bound: 12 bytes of type 0 header plus, for each possible chunk, one basic header
    // byte and 4 extended timestamp bytes.
    ByteBuffer out =
        ByteBuffer.allocate(12 + payload.length + (payload.length / chunkSize + 1) * 5);
    out.put((byte) chunkStreamId);
    putUInt24(out, extended ? 0xffffff : (int) timestamp);
    putUInt24(out, payload.length);
    out.put((byte) type);
    // RTMP sends the message stream id little-endian, unlike the other header fields.
    out.putInt(Integer.reverseBytes(messageStreamId));
    // The update clause writes the one-byte format 3 header, 0xc0 with the id, before each chunk
    // after the first. Example: 10000 bytes at 4096 give chunks of 4096, 4096 and 1808 bytes and
    // 10014 bytes in all.
    for (int offset = 0; ; out.put((byte) (0xc0 | chunkStreamId))) {
      if (extended) {
        out.putInt((int) timestamp);
      }
      int size = Math.min(chunkSize, payload.length - offset);
      out.put(payload, offset, size);
      offset += size;
      // An empty payload still returns its header, since offset and length are both 0.
      if (offset == payload.length) {
        return Arrays.copyOf(out.array(), out.position());
      }
    }
  }

  private static void putUInt24(ByteBuffer out, int value) {
    out.put((byte) (value >>> 16)).put((byte) (value >>> 8)).put((byte) value);
  }

  /** FLV video tag body: frame type and codec (AVC), packet type, composition time 0, data. */
  static byte[] videoTag(boolean keyFrame, int avcPacketType, byte[] data) {
    // 0x17 is key frame with codec AVC and 0x27 inter frame with AVC; the three zero bytes are the
    // composition time offset.
    return ByteBuffer.allocate(5 + data.length).put((byte) (keyFrame ? 0x17 : 0x27))
        .put((byte) avcPacketType).put(new byte[3]).put(data).array();
  }

  /** FLV audio tag body: AAC, 44 kHz, 16 bits, stereo (as FLV fixes it for AAC), packet type. */
  static byte[] audioTag(int aacPacketType, byte[] data) {
    // 0xaf packs AAC with the rate, size and channel bits all set; the second byte tells sequence
    // header from raw frame.
    return ByteBuffer.allocate(2 + data.length).put((byte) 0xaf).put((byte) aacPacketType)
        .put(data).array();
  }

  /** AVCDecoderConfigurationRecord with one SPS and one PPS and 4-byte NAL unit lengths. */
  static byte[] avcDecoderConfiguration(byte[] sps, byte[] pps) {
    // sps[1] to sps[3] are the profile, constraint flags and level after the SPS NAL header byte,
    // so the SPS must arrive without its start code; 0xff sets 4-byte NAL lengths and 0xe1 a count
    // of one SPS.
    return ByteBuffer.allocate(11 + sps.length + pps.length)
        .put((byte) 1).put(sps[1]).put(sps[2]).put(sps[3])
        .put((byte) 0xff).put((byte) 0xe1).putShort((short) sps.length).put(sps)
        .put((byte) 1).putShort((short) pps.length).put(pps).array();
  }

  /** Annex-B (NAL units after 00 00 01 or 00 00 00 01) to NAL units after 4-byte lengths. */
  static byte[] lengthPrefixed(byte[] annexB) {
    ByteArrayOutputStream out = new ByteArrayOutputStream(annexB.length + 16);
    int start = 0;
    int i = 0;
    while (i + 2 < annexB.length) {
      // Example: 00 00 00 01 65 AA 00 00 01 41 BB gives 00 00 00 02 65 AA 00 00 00 02 41 BB; a
      // buffer without any start code becomes one NAL unit.
      if (annexB[i] == 0 && annexB[i + 1] == 0 && annexB[i + 2] == 1) {
        int end = i;
        // Zeros just before a start code, such as the first byte of 00 00 00 01, are trimmed from
        // the NAL unit before it.
        while (end > start && annexB[end - 1] == 0) {
          end--;
        }
        writeNal(out, annexB, start, end);
        i += 3;
        start = i;
      } else {
        i++;
      }
    }
    writeNal(out, annexB, start, annexB.length);
    return out.toByteArray();
  }

  private static void writeNal(ByteArrayOutputStream out, byte[] data, int start, int end) {
    // Empty ranges, such as the one before a leading start code, produce nothing.
    if (end > start) {
      int length = end - start;
      out.write(ByteBuffer.allocate(4).putInt(length).array(), 0, 4);
      out.write(data, start, length);
    }
  }

  /** A csd buffer of the format without a leading start code, or null while it is not set. */
  private static byte[] codecConfig(MediaFormat format, String name) {
    ByteBuffer buffer = format.getByteBuffer(name);
    if (buffer == null) {
      return null;
    }
    byte[] config = new byte[buffer.remaining()];
    // Read through a duplicate so the format's buffer keeps its position.
    buffer.duplicate().get(config);
    // Only a 3- or 4-byte start code at the very beginning is removed, and only from buffers
    // longer than 4 bytes. Example: 00 00 00 01 67 and the rest loses its first four bytes.
    int skip = config.length > 4 && config[0] == 0 && config[1] == 0
        ? (config[2] == 1 ? 3 : config[2] == 0 && config[3] == 1 ? 4 : 0) : 0;
    return Arrays.copyOfRange(config, skip, config.length);
  }

  /** AMF0 values: numbers, booleans, strings, string-keyed objects and null. */
  static byte[] amf0(Object... values) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      for (Object value : values) {
        writeAmf0(out, value);
      }
    } catch (IOException e) {
      // Writes into a ByteArrayOutputStream do not throw IOException, so this path is not expected
      // to run.
      throw new AssertionError(e);
    }
    return bytes.toByteArray();
  }

  private static void writeAmf0(DataOutputStream out, Object value) throws IOException {
    // Example: amf0("connect", 1.0) gives 02 00 07, the seven UTF-8 bytes of connect, then 00 and
    // the 8-byte double.
    if (value instanceof Number) {
      out.writeByte(0);
      out.writeDouble(((Number) value).doubleValue());
    } else if (value instanceof Boolean) {
      out.writeByte(1);
      out.writeByte((Boolean) value ? 1 : 0);
    } else if (value instanceof String) {
      out.writeByte(2);
      writeAmf0String(out, (String) value);
    } else if (value instanceof Map) {
      out.writeByte(3);
      // Keys must be Strings and go out in the map's iteration order, which prepare() fixes by
      // building its properties in a LinkedHashMap.
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        writeAmf0String(out, (String) entry.getKey());
        writeAmf0(out, entry.getValue());
      }
      // An empty key followed by marker 9 ends the object.
      out.writeShort(0);
      out.writeByte(9);
    } else {
      // Null and any type not handled above both go out as AMF0 null.
      out.writeByte(5);
    }
  }

  private static void writeAmf0String(DataOutputStream out, String value) throws IOException {
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    // The length is the UTF-8 byte count, not the character count.
    out.writeShort(bytes.length);
    out.write(bytes);
  }

  static List<Object> readAmf0(ByteBuffer in) throws IOException {
    List<Object> values = new ArrayList<>();
    try {
      while (in.hasRemaining()) {
        values.add(readAmf0Value(in));
      }
    } catch (RuntimeException e) {
      throw new IOException("AMF0 not understood", e);
    }
    // A command with no values is an error, so callers can always read index 0.
    if (values.isEmpty()) {
      throw new IOException("empty command");
    }
    return values;
  }

  private static Object readAmf0Value(ByteBuffer in) throws IOException {
    int marker = in.get() & 0xff;
    switch (marker) {
      case 0:
        return in.getDouble();
      case 1:
        return in.get() != 0;
      case 2:
        return readAmf0String(in, in.getShort() & 0xffff);
      case 3:
      case 8: // ECMA array: a count, then the same as an object
        if (marker == 8) {
          in.getInt();
        }
        Map<String, Object> object = new LinkedHashMap<>();
        while (true) {
          String key = readAmf0String(in, in.getShort() & 0xffff);
          // An empty key ends the object only when marker 9 follows; otherwise that byte is put
          // back and becomes the marker of the value stored under the empty key.
          if (key.isEmpty() && in.get() == 9) {
            return object;
          } else if (key.isEmpty()) {
            in.position(in.position() - 1);
          }
          object.put(key, readAmf0Value(in));
        }
      case 5: // null
      case 6: // undefined
        return null;
      // A 4-byte count, then that many values.
      case 10: // strict array
        List<Object> array = new ArrayList<>();
        for (int count = in.getInt(); count > 0; count--) {
          array.add(readAmf0Value(in));
        }
        return array;
      // Long string: a 4-byte length instead of 2.
      case 12: // long string
        return readAmf0String(in, in.getInt());
      default:
        throw new IOException("AMF0 type " + marker + " not understood");
    }
  }

  private static String readAmf0String(ByteBuffer in, int length) {
    byte[] bytes = new byte[length];
    in.get(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
