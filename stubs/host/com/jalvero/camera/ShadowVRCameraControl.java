package com.jalvero.camera;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native camera library qmmf_recorder_jni (a device these machines lack): the
 * native methods of VRCameraControl, doing plain work. Preview sends frames at the set rate, a
 * recording grows its file at the set bitrate until stopped, a photo writes its file and reports
 * success, and a live stream sends H.264 and AAC buffers. serverDied() reports the camera
 * server's death. The last bitrates, capture size, ISO, white balance and exposure it was given
 * stay readable.
 */
@Implements(value = VRCameraControl.class, isInAndroidSdk = false)
public class ShadowVRCameraControl {
  private static final int AAC_FRAME_SAMPLES = 1024;
  private static final int AAC_SAMPLE_RATE = 48000;
  /** H.264 access unit delimiter: start code, NAL type 9, primary picture type. */
  private static final byte[] AUD = {0, 0, 0, 1, 9, (byte) 0xf0};
  private static final byte[] START_CODE = {0, 0, 0, 1};
  /** Baseline profile, level 4.0. */
  private static final byte[] SPS = {0x67, 0x42, 0x00, 0x28, (byte) 0x95, (byte) 0xa0, 0x1e, 0x00,
      (byte) 0x89, (byte) 0xf9, 0x70, 0x11, 0x00, 0x00, 0x03, 0x00, 0x01};
  private static final byte[] PPS = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};
  /** AAC LC, 48 kHz, two channels. */
  private static final byte[] AAC_CONFIG = {0x11, (byte) 0x90};

  private static VRCameraControl camera;
  private static volatile int previewFps = 30;
  public static volatile int mp4Bitrate = 12 * 1024 * 1024;
  public static volatile int liveBitrate = 4 * 1024 * 1024;
  public static volatile int captureWidth;
  public static volatile int iso;
  public static volatile int whiteBalance;
  public static volatile int exposureValue;
  private static Worker worker;

  @Implementation
  protected static void __staticInitializer__() {
  }

  @Implementation
  protected static boolean native_openCamera(VRCameraControl callback) {
    camera = callback;
    return true;
  }

  @Implementation
  protected static boolean native_closeCamera() {
    stopWorker();
    return true;
  }

  @Implementation
  protected static void native_setPreviewFps(int fps) {
    previewFps = fps;
  }

  @Implementation
  protected static void native_setMp4Bitrate(int bitrate) {
    mp4Bitrate = bitrate;
  }

  @Implementation
  protected static void native_setLiveBitrate(int bitrate) {
    liveBitrate = bitrate;
  }

  @Implementation
  protected static void native_setDynamicLiveBitrate(int bitrate) {
    liveBitrate = bitrate;
  }

  @Implementation
  protected static void native_setCaptureSize(int width, int height) {
    captureWidth = width;
  }

  @Implementation
  protected static void native_setISOCapablities(char value) {
    iso = value;
  }

  @Implementation
  protected static void native_setAWBCapablities(char value) {
    whiteBalance = value;
  }

  @Implementation
  protected static void native_setExposureValue(int value) {
    exposureValue = value;
  }

  @Implementation
  protected static boolean native_startPreview(int width, int height) {
    int alignedWidth = align32(width);
    byte[] frame = new byte[alignedWidth * align32(height) + width * height / 2];
    return startWorker(new Worker() {
      int count;

      @Override
      void step() throws InterruptedException {
        // Y plane at the top, UV plane after the padded height.
        java.util.Arrays.fill(frame, 0, alignedWidth * height, (byte) (count++ * 4));
        java.util.Arrays.fill(frame, frame.length - width * height / 2, frame.length, (byte) 128);
        ShadowNativeBuffer.deliver(frame, buffer -> camera.onPreviewBufferReceived(buffer,
            VRCameraControl.VideoFrameType.native_kFlagNone, bootTimeUs()));
        Thread.sleep(1000 / previewFps);
      }
    });
  }

  @Implementation
  protected static boolean native_stopPreview() {
    return stopWorker();
  }

  @Implementation
  protected static boolean native_startRecording(String file, int mp4Width, int mp4Height,
      int previewWidth, int previewHeight, boolean needEncodePreview) {
    return record(file);
  }

  @Implementation
  protected static boolean native_startFovRecording(String file, int mp4Width, int mp4Height,
      int previewWidth, int previewHeight, boolean needPreviewBuffer) {
    return record(file);
  }

  @Implementation
  protected static boolean native_startPPDRecording(String file, int recordingWidth,
      int recordingHeight, int previewWidth, int previewHeight, boolean needPreviewBuffer) {
    return record(file);
  }

  @Implementation
  protected static boolean native_stopRecording() {
    return stopWorker();
  }

  /** Writes the file and grows it by a tenth of a second of video at the set bitrate. */
  private static boolean record(String file) {
    FileOutputStream out;
    try {
      out = new FileOutputStream(file);
      out.write(new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
    } catch (IOException e) {
      return false;
    }
    return startWorker(new Worker() {
      @Override
      void step() throws IOException, InterruptedException {
        out.write(new byte[mp4Bitrate / 8 / 10]);
        Thread.sleep(100);
      }

      @Override
      void end() throws IOException {
        out.close();
      }
    });
  }

  @Implementation
  protected static boolean native_cameraTakeCapture(String path) {
    new Thread(() -> {
      try (FileOutputStream out = new FileOutputStream(path)) {
        out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
      } catch (IOException e) {
        camera.onCaptureFailed();
        return;
      }
      camera.onCaptureSuccess();
    }, "capture").start();
    return true;
  }

  /**
   * The codec config (start code, SPS, start code, PPS) and the AAC config first, then one frame
   * of 30 a second, an I frame each second, with the AAC frames that fall due.
   */
  @Implementation
  protected static boolean native_startLiveStream(int liveWidth, int liveHeight,
      int previewWidth, int previewHeight) {
    return startWorker(new Worker() {
      final long startUs = bootTimeUs();
      int frame;
      int audioFrame;

      @Override
      void step() throws InterruptedException {
        long nowUs = bootTimeUs();
        if (frame == 0) {
          sendVideo(concat(START_CODE, SPS, START_CODE, PPS),
              VRCameraControl.VideoFrameType.native_kFlagCodecConfig, nowUs);
          sendAudio(AAC_CONFIG, nowUs);
        }
        boolean key = frame % 30 == 0;
        byte[] slice = new byte[Math.max(16, liveBitrate / 8 / 30 / (key ? 1 : 4))];
        slice[0] = (byte) (key ? 0x65 : 0x41);
        sendVideo(concat(AUD, START_CODE, slice), key
            ? VRCameraControl.VideoFrameType.native_kFlagIFrame
                | VRCameraControl.VideoFrameType.native_kFlagIDRFrame
            : VRCameraControl.VideoFrameType.native_kFlagPFrame, nowUs);
        frame++;
        while ((long) audioFrame * AAC_FRAME_SAMPLES * 1000000 / AAC_SAMPLE_RATE
            <= nowUs - startUs) {
          byte[] aac = new byte[64];
          aac[0] = 0x21;
          sendAudio(aac, startUs + (long) audioFrame * AAC_FRAME_SAMPLES * 1000000 / AAC_SAMPLE_RATE);
          audioFrame++;
        }
        Thread.sleep(1000 / 30);
      }
    });
  }

  @Implementation
  protected static boolean native_stopLiveStream() {
    return stopWorker();
  }

  private static void sendVideo(byte[] bytes, int flags, long timestampUs) {
    ShadowNativeBuffer.deliver(bytes,
        buffer -> camera.onLiveStreamVideoBufferReceived(buffer, flags, timestampUs));
  }

  private static void sendAudio(byte[] bytes, long timestampUs) {
    ShadowNativeBuffer.deliver(bytes,
        buffer -> camera.onLiveStreamAudioBufferReceived(buffer, 0, timestampUs));
  }

  /** The camera server dies: work ends and the camera is told. */
  public static void serverDied() {
    stopWorker();
    camera.onCameraEvent(1);
  }

  private static long bootTimeUs() {
    return System.nanoTime() / 1000;
  }

  private static int align32(int value) {
    return (value + 31) & ~31;
  }

  private static byte[] concat(byte[]... parts) {
    int length = 0;
    for (byte[] part : parts) {
      length += part.length;
    }
    ByteBuffer all = ByteBuffer.allocate(length);
    for (byte[] part : parts) {
      all.put(part);
    }
    return all.array();
  }

  private static synchronized boolean startWorker(Worker next) {
    stopWorker();
    worker = next;
    next.thread.start();
    return true;
  }

  private static synchronized boolean stopWorker() {
    if (worker != null && worker.thread != Thread.currentThread()) {
      worker.thread.interrupt();
      try {
        worker.thread.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      worker = null;
    }
    return true;
  }

  /** The camera's one running stream: preview, recording or live. */
  private abstract static class Worker {
    final Thread thread = new Thread(this::run, "camera-stand-in");

    Worker() {
      thread.setDaemon(true);
    }

    abstract void step() throws IOException, InterruptedException;

    void end() throws IOException {
    }

    private void run() {
      try {
        while (!Thread.currentThread().isInterrupted()) {
          step();
        }
      } catch (InterruptedException | IOException e) {
        // stopped
      } finally {
        try {
          end();
        } catch (IOException e) {
          // the file stays as far as it was written
        }
      }
    }
  }
}
