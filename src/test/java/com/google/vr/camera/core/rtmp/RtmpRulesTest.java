/*
 * Checks the live-stream building blocks without a camera. RtmpMuxer's static helpers are compared
 * byte for byte with fixed hex. BitrateEstimator is fed hand-made samples. AbrController runs
 * against java.lang.reflect.Proxy objects whose answers the test changes through one-element
 * arrays. muxerErrorStates drives a real RtmpMuxer against a local NginxRtmpServer and reads the
 * error states from its callback, with the helpers at the end building muxers, sample infos, byte
 * arrays and proxies.
 */
package com.google.vr.camera.core.rtmp;

import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.GOOD_BANDWIDTH;
import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.LOW_BANDWIDTH;
import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.NO_STREAMING_TARGET;
import static com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState.STREAM_ERROR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.vr.camera.DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState;
import com.google.vr.camera.core.camerainterfaces.LiveCaptureSource;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.function.BiFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that live streaming rests on: FLV and RTMP framing, the estimator, the ABR and the
 * error states.
 */
@RunWith(RobolectricTestRunner.class)
public class RtmpRulesTest {
  /**
   * The same parameter sets go into the decoder configuration record in flvTagsInRtmpChunks and
   * into csd-0 and csd-1 of the video format in muxerErrorStates.
   */
  private static final byte[] SPS = hex("6742002895");
  private static final byte[] PPS = hex("68ce3c80");

  @Test
  public void flvTagsInRtmpChunks() throws Exception {
    // At a chunk size of 128, 300 bytes split as 128 + 128 + 44, so the message needs a full
    // header followed by two continuation chunks.
    byte[] payload = new byte[300];
    Arrays.fill(payload, (byte) 7);
    byte[] chunked = RtmpMuxer.chunk(6, RtmpMuxer.MSG_VIDEO, 1, 0x123, payload, 128);
    assertEquals("0600012300012c0901000000", HexFormat.of().formatHex(chunked, 0, 12));
    // The 12-byte full header for chunk stream 6 carries the passed timestamp, length and type,
    // and each continuation adds one byte: 12 + 300 + 2 = 314.
    assertEquals(12 + 300 + 2, chunked.length);
    // A continuation header is the single byte 0xc6, chunk stream 6 with both top bits set, placed
    // after every 128 payload bytes: first at 12 + 128 = 140, then at 140 + 1 + 128 = 269.
    assertEquals((byte) 0xc6, chunked[12 + 128]);
    assertEquals((byte) 0xc6, chunked[12 + 128 + 1 + 128]);
    // from 0xffffff on, the timestamp follows each chunk header
    chunked = RtmpMuxer.chunk(3, RtmpMuxer.MSG_COMMAND, 0, 0x1000000, new byte[130], 128);
    assertEquals("03ffffff000082140000000001000000", HexFormat.of().formatHex(chunked, 0, 16));
    // The full header is 16 bytes here. The continuation after 128 payload bytes is 0xc3 for chunk
    // stream 3 plus the same four timestamp bytes, and the last 2 payload bytes follow, giving 16
    // + 128 + 5 + 2 = 151.
    assertEquals("c301000000", HexFormat.of().formatHex(chunked, 16 + 128, 16 + 128 + 5));
    assertEquals(16 + 128 + 5 + 2, chunked.length);

    // The command holds a string, a number, an object and a null, in order. readAmf0 must decode
    // the bytes back to an equal list, so the writer is checked against the reader as well as
    // against fixed bytes.
    byte[] connect = RtmpMuxer.amf0("connect", 1.0, Collections.singletonMap("app", "live"), null);
    assertEquals("020007636f6e6e656374003ff0000000000000030003617070020004" + "6c69766500000905",
        HexFormat.of().formatHex(connect));
    assertEquals(Arrays.asList("connect", 1.0, Collections.singletonMap("app", "live"), null),
        RtmpMuxer.readAmf0(ByteBuffer.wrap(connect)));

    // The sequence-header tag wraps the configuration record built from SPS and PPS; the 0005 and
    // 0004 fields before them are their lengths, 5 and 4 bytes.
    assertArrayEquals(hex("1700000000" + "01420028ffe1" + "0005" + "6742002895" + "01" + "0004"
            + "68ce3c80"),
        RtmpMuxer.videoTag(true, RtmpMuxer.AVC_SEQUENCE_HEADER,
            RtmpMuxer.avcDecoderConfiguration(SPS, PPS)));
    // lengthPrefixed replaces each start code, four bytes or three, with the four-byte length of
    // the unit after it: 09f0 and 65aa get 2, 410000 gets 3. This tag differs from the one above
    // in the first byte, which follows the keyframe flag, and in the packet type.
    assertArrayEquals(hex("2701000000" + "0000000209f0" + "0000000265aa" + "00000003410000"),
        RtmpMuxer.videoTag(false, RtmpMuxer.AVC_NALU,
            RtmpMuxer.lengthPrefixed(hex("0000000109f0" + "00000165aa" + "00000001410000"))));
    // Both audio tags share their first byte and differ only in the packet type after it: 00 for
    // the AAC sequence header, 01 for raw frames, with the payload copied after that.
    assertArrayEquals(hex("af001190"), RtmpMuxer.audioTag(RtmpMuxer.AAC_SEQUENCE_HEADER,
        hex("1190")));
    assertArrayEquals(hex("af012110"), RtmpMuxer.audioTag(RtmpMuxer.AAC_RAW, hex("2110")));
  }

  @Test
  public void estimatorGivesBitsPerSecondOverItsWindow() {
    BitrateEstimator estimator = new BitrateEstimator(1000, 3);
    // A single sample gives no rate yet, so the estimate stays 0.
    estimator.addSample(0, 0);
    assertEquals(0, estimator.getBitrateEstimate(), 0);
    for (long ms = 100; ms <= 4000; ms += 100) {
      // The byte count grows by 10 per millisecond, which is 10000 bytes or 80000 bits per second.
      estimator.addSample(ms, ms * 10);
    }
    assertEquals(80000, estimator.getBitrateEstimate(), 1e-6);
    // the count stops growing: half the window still holds the old rate, then none of it
    for (long ms = 4100; ms <= 5000; ms += 100) {
      // Each of these samples repeats the count reached at 4000 ms, so none adds bytes.
      estimator.addSample(ms, 40000);
    }
    assertEquals(40000, estimator.getBitrateEstimate(), 1e-6);
    for (long ms = 5100; ms <= 6000; ms += 100) {
      estimator.addSample(ms, 40000);
    }
    assertEquals(0, estimator.getBitrateEstimate(), 0);
    // reset drops the old samples: the first sample after it gives 0 even with a large count, as
    // the first one after construction did.
    estimator.reset();
    estimator.addSample(7000, 90000);
    assertEquals(0, estimator.getBitrateEstimate(), 0);
  }

  @Test
  public void abrFollowsBuffersAndThroughputWithinBounds() {
    // One-element arrays are mutable cells the lambdas below read and write, so the test changes
    // what the proxies answer between ticks.
    int[] buffers = {0};
    int[] throughput = {0};
    long[] now = {0};
    Runnable[] task = {null};
    boolean[] cancelled = {false};
    List<Integer> told = new ArrayList<>();
    // The mux answers getOutputBufferUsed with buffers[0] and every other call with a pair whose
    // first value is throughput[0].
    MediaMux mux = proxy(MediaMux.class, (method, args) ->
        method.getName().equals("getOutputBufferUsed")
            ? buffers[0] : Pair.create(throughput[0], 0));
    // Every call on the source records its first argument, so told collects each bitrate the
    // controller passes on.
    LiveCaptureSource source = proxy(LiveCaptureSource.class,
        (method, args) -> told.add((Integer) args[0]));
    // The executor keeps the last scheduled runnable so the test can run ticks by hand, and
    // returns a future on which any call, cancel included, sets cancelled.
    ScheduledExecutorService executor = proxy(ScheduledExecutorService.class, (method, args) -> {
      task[0] = (Runnable) args[0];
      return proxy(ScheduledFuture.class, (cancel, none) -> cancelled[0] = true);
    });
    // The clock answers any call with now[0], so time moves only when the test sets it.
    AbrController abr = new AbrController(4000000, 15000000, 20000000, source, mux, executor,
        new Handler(Looper.getMainLooper()), proxy(Clock.class, (method, args) -> now[0]));
    assertEquals(15000000, abr.getTargetBitrate());
    abr.setActive(true);

    buffers[0] = 100; // piling up while 8 Mbps get through
    throughput[0] = 1000000;
    for (int i = 0; i < 6; i++) {
      // told traces the fall: 7200000 is 0.9 of the 8000000 bits per second getting through
      // (1000000 bytes times 8), and 5400000 and 4050000 are each three quarters of the one
      // before. The next step, 3037500, would lie below 4000000, and told ends at 4000000.
      task[0].run();
    }
    // Idling the main looper runs whatever was posted to the handler before told is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList(15000000, 7200000, 5400000, 4050000, 4000000), told);
    buffers[0] = 0;
    now[0] = 1000;
    task[0].run();
    buffers[0] = 8;
    now[0] = 5000;
    task[0].run();
    assertEquals(4000000, abr.getTargetBitrate());
    // With buffers at 8 the tick left the target at 4000000, while this empty-buffer tick raises
    // it by a tenth, to 4400000.
    buffers[0] = 0;
    task[0].run();
    assertEquals(4400000, abr.getTargetBitrate());
    // Twenty more tenths from 4400000 would go far past 15000000, but the target stops there, at
    // its starting value.
    for (int i = 0; i < 20; i++) {
      task[0].run();
    }
    assertEquals(15000000, abr.getTargetBitrate());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(15000000, (int) told.get(told.size() - 1));
    // Turning the controller off must cancel the future returned when its task was scheduled.
    abr.setActive(false);
    assertTrue(cancelled[0]);
  }

  @Test
  public void muxerErrorStates() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    try (NginxRtmpServer server = new NginxRtmpServer()) {
      String host = "rtmp://127.0.0.1:";
      // A URL with no application path, a non-rtmp scheme and an empty key are each refused as
      // NO_STREAMING_TARGET. A port with nothing listening and an application the server lacks
      // give STREAM_ERROR.
      assertEquals(NO_STREAMING_TARGET, prepareError(host + server.port, "k"));
      assertEquals(NO_STREAMING_TARGET,
          prepareError("http://127.0.0.1:" + server.port + "/live", "k"));
      assertEquals(NO_STREAMING_TARGET, prepareError(server.url(), ""));
      assertEquals(STREAM_ERROR, prepareError(host + NginxRtmpServer.freePort() + "/live", "k"));
      assertEquals(STREAM_ERROR, prepareError(host + server.port + "/nosuchapp", "k"));

      // A CopyOnWriteArrayList lets the error callback add states from another thread while this
      // thread reads them.
      List<LiveStreamErrorState> states = new CopyOnWriteArrayList<>();
      RtmpMuxer muxer = new RtmpMuxer(context, Uri.parse(server.url()), "k", true, true,
          new RealClock());
      muxer.setErrorCallback(states::add);
      // The output buffer limit is set small, to 4, so a backlog builds quickly once the server
      // stops reading.
      muxer.setOutputBufferLimit(4);
      muxer.prepare();
      MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
      audioFormat.setByteBuffer("csd-0", ByteBuffer.wrap(hex("1190")));
      MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
      videoFormat.setByteBuffer("csd-0", ByteBuffer.wrap(SPS));
      videoFormat.setByteBuffer("csd-1", ByteBuffer.wrap(PPS));
      // Both tracks are added before start, and the returned indices pick the track in each
      // writeSampleData call.
      int audio = muxer.addTrack(audioFormat);
      int video = muxer.addTrack(videoFormat);
      assertTrue(muxer.start());
      assertEquals(STREAM_ERROR, prepareError(server.url(), "k")); // the key is taken

      server.signal("STOP"); // output piles up: LOW_BANDWIDTH, and samples are dropped
      // Each frame is 256 KiB, begins with a four-byte start code and a 0x65 byte like the inputs
      // to lengthPrefixed, and is written as a sync frame at steps of 33333 microseconds.
      byte[] frame = new byte[256 << 10];
      frame[3] = 1;
      frame[4] = 0x65;
      long written = -1;
      // The loop ends once getBytesWritten stops moving between two writes, or after 1000 writes.
      // writeSampleData must return true for every sample, dropped ones included.
      for (int i = 0; i < 1000 && written != muxer.getBytesWritten(); i++) {
        written = muxer.getBytesWritten();
        assertTrue(muxer.writeSampleData(video, ByteBuffer.wrap(frame),
            info(frame.length, i * 33333L, MediaCodec.BUFFER_FLAG_SYNC_FRAME)));
      }
      // Equal counts show the loop ended because nothing more was written, not because it ran out
      // of iterations.
      assertEquals(written, muxer.getBytesWritten());
      assertEquals(LOW_BANDWIDTH, states.get(states.size() - 1));

      server.signal("CONT");
      // After CONT, small audio samples are written until GOOD_BANDWIDTH is reported.
      writeUntil(muxer, audio, states, GOOD_BANDWIDTH);
      server.close(); // the server goes away
      writeUntil(muxer, audio, states, STREAM_ERROR);
      // stop returns true and leaves the muxer not started; the first release returns true and a
      // second one false.
      assertTrue(muxer.stop());
      assertFalse(muxer.isStarted());
      assertTrue(muxer.release());
      assertFalse(muxer.release());
    }
  }

  /**
   * Returns the error state carried by the exception prepare throws, or null when prepare
   * succeeds; the muxer is released either way.
   */
  private static LiveStreamErrorState prepareError(String endpoint, String key) throws Exception {
    RtmpMuxer muxer = new RtmpMuxer(RuntimeEnvironment.getApplication(), Uri.parse(endpoint), key,
        true, true, new RealClock());
    try {
      muxer.prepare();
      return null;
    } catch (LiveStreamException e) {
      return e.getErrorStatus();
    } finally {
      muxer.release();
    }
  }

  private static void writeUntil(RtmpMuxer muxer, int track, List<LiveStreamErrorState> states,
      LiveStreamErrorState state) throws InterruptedException {
    // The wait is capped at 20 seconds by System.nanoTime, checked before each write, so a missing
    // state fails the test with the states seen so far instead of hanging.
    long end = System.nanoTime() + 20_000_000_000L;
    for (; !states.contains(state); Thread.sleep(20)) {
      assertTrue("no " + state + " in " + states, System.nanoTime() < end);
      // Each pass writes a 64-byte sample at time 0 with no flags, then sleeps 20 ms.
      muxer.writeSampleData(track, ByteBuffer.wrap(new byte[64]), info(64, 0, 0));
    }
  }

  private static MediaCodec.BufferInfo info(int size, long timeUs, int flags) {
    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    // Offset 0 makes the sample start at the beginning of the buffer passed with it.
    info.set(0, size, timeUs, flags);
    return info;
  }

  private static byte[] hex(String hex) {
    return HexFormat.of().parseHex(hex);
  }

  @SuppressWarnings("unchecked")
  private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> answer) {
    // Every call on the proxy, Object methods included, goes to answer with the method and its
    // arguments, so answer must return a value that suits the method's return type.
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (self, method, args) -> answer.apply(method, args));
  }
}
