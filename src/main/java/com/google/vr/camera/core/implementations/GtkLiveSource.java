/*
 * Bridges a camera's already-encoded H.264 and AAC streams into an OutputMuxer for live streaming,
 * as one shared instance. startCapture records the muxer and the codec Handler, queues track
 * registration on that Handler and asks the camera to start live output. The two receive methods
 * then turn each incoming byte array into a buffer plus a MediaCodec.BufferInfo and queue a write
 * on the same Handler. Codec-config packets are not written; they are stored in the held
 * MediaFormat objects instead. stopCapture queues end of stream and detaches the Handler, so later
 * packets are dropped with a warning.
 */
package com.google.vr.camera.core.implementations;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.util.Log;

import com.jalvero.camera.VRCameraControl;
import com.google.vr.camera.DaydreamCamera;
import com.google.vr.camera.core.camerainterfaces.LiveCaptureSource;
import com.google.vr.camera.emulator.CameraManager;
import com.google.vr.camera.emulator.CameraStatusService;
import com.google.vr.camera.emulator.Utils;

import java.nio.ByteBuffer;

/**
 * @Description：VR相机直播源
 */

public class GtkLiveSource implements LiveCaptureSource {
  private static final String TAG = "Live_GtkLiveSource";
  /**
   * Both indices are set in setTrack and read by queued writes when they run, which is after
   * setTrack because all are posted to the same Handler in order.
   */
  int videoIndex;  //视频交织index
  int audioIndex;  //音频交织index
  /**
   * Bitrates are in bits per second: 4 * 1024 * 1024 = 4194304 for the default and minimum, and 15
   * * 1024 * 1024 = 15728640 for the maximum.
   */
  private final int DEFAULT_BITRATE = 4 * 1024 * 1024; //默认码率，4M
  private final int MIN_BITRATE = 4 * 1024 * 1024;    //码率最小值
  private final int MAX_BITRATE = 15 * 1024 * 1024;    //码率最大值
  private final int SAMPLE_RATE = 48000; //输入采样率
  private final int CHANNEL_COUNT = 2;    //声道数量
  private final int AUDIO_BITRATE = 156000;  //音频码率
  private final int VIDEO_FPS = 30;
  /**
   * Keys under which MediaFormat carries codec-specific data: for AVC csd-0 holds the SPS and
   * csd-1 the PPS, and for AAC csd-0 holds the decoder config.
   */
  private static final String CODEC_CONFIG_BUFFER0 = "csd-0";
  private static final String CODEC_CONFIG_BUFFER1 = "csd-1";
  private CameraManager mCameraManager = CameraManager.getInstance();
  private MediaFormat mVideoFormat;
  private MediaFormat mAudioFormat;
  private Handler mCodecHandler;
  private OutputMuxer mOutPutMuxer;
  /**
   * Created eagerly at class load, so both formats exist before any caller gets the instance.
   */
  private static GtkLiveSource mGtkLiveSource = new GtkLiveSource();

  /**
   * H.264 NAL unit type values; only the IDR and SPS values change how onH264DataReceive treats a
   * packet.
   */
  public static final int NAL_SLICE = 1;
  public static final int NAL_SLICE_DPA = 2;
  public static final int NAL_SLICE_DPB = 3;
  public static final int NAL_SLICE_DPC = 4;
  public static final int NAL_SLICE_IDR = 5;
  public static final int NAL_SEI = 6;
  public static final int NAL_SPS = 7;
  public static final int NAL_PPS = 8;
  public static final int NAL_AUD = 9;
  public static final int NAL_FILLER = 12;

  // this is a singleton object
  public static GtkLiveSource getInstance() {
    return mGtkLiveSource;
  }

  /**
   * Private, so getInstance is the only way to reach the object; the 1080p size set here is
   * replaced in setTrack before the track is added.
   */
  private GtkLiveSource() {
    //Audio
    mAudioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNEL_COUNT);
    mAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BITRATE);
    // csd-0 starts empty and is filled when a 2-byte config packet arrives in onAudioReceived.
    mAudioFormat.setByteBuffer(CODEC_CONFIG_BUFFER0, null);
    // Video
    mVideoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
        VRCameraControl.LiveSize.VIDEO_1080P.getWidth(),
        VRCameraControl.LiveSize.VIDEO_1080P.getHeight());
    mVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FPS);
    mVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, DEFAULT_BITRATE);
  }

  /**
   * Runs on the codec Handler thread and takes the saved video size from CameraManager, so the
   * video track uses it instead of the 1080p size from the constructor.
   */
  private synchronized void setTrack() {
    Log.i(TAG, "setTrack");
    // Preference：video
    VRCameraControl.VideoSize videoSize = CameraManager.getInstance().getSavedVideoSize();
    mVideoFormat.setInteger(MediaFormat.KEY_HEIGHT, videoSize.getHeight());
    mVideoFormat.setInteger(MediaFormat.KEY_WIDTH, videoSize.getWidth());
    audioIndex = mOutPutMuxer.addTrack(mAudioFormat);
    videoIndex = mOutPutMuxer.addTrack(mVideoFormat);
  }

  @Override
  public synchronized void startCapture(OutputMuxer outputMuxer,
                                        DaydreamCamera.VideoMode videoMode,
                                        Handler codecHandler) {
    Log.i(TAG, "startCapture ");
    mOutPutMuxer = outputMuxer;
    mCodecHandler = codecHandler;
    // Track setup is posted rather than run here, so it happens on the codec thread ahead of any
    // sample writes posted later.
    codecHandler.post(this::setTrack);
    // Live output is not requested while the shutter key lights are in exception mode, but the
    // muxer and Handler are still kept.
    if (!CameraStatusService.shutterKeyLightsModeState.isExceptionShutterKeyLightsMode()) {
      Utils.sendCameraMessage(CameraManager.MSG_CAMERA_START_LIVE, null);
    } else {
      Log.w(TAG, "start live isExceptionShutterKeyLightsMode");
    }
  }

  @Override
  public synchronized void stopCapture() {
    Log.i(TAG, "stopCapture");
    if (mCodecHandler != null && mOutPutMuxer != null) {
      // The lambda reads mOutPutMuxer when it runs; clearing mCodecHandler right after makes later
      // packets log a warning instead of being posted.
      mCodecHandler.post(() -> mOutPutMuxer.onEndOfStream());
      mCodecHandler = null;
    }
    // The stop message is sent only when LIVE is the active capture type and
    // Utils.getEVARecording() is true, whether or not a Handler was set.
    if (CameraStatusService.cameraManager.getActiveCaptureMode()
        .getActiveCaptureType()
        .equals(DaydreamCamera.CaptureMode.CaptureType.LIVE) && Utils.getEVARecording()) {
      Log.i(TAG, "sendCameraMessage MSG_CAMERA_STOP_LIVE");
      Utils.sendCameraMessage(CameraManager.MSG_CAMERA_STOP_LIVE, null);
    }
  }

  //动态调节直播码率
  @Override
  public void setTargetBitrate(int bitrate) {
    Log.i(TAG, "setTargetBitrate bitrate :" + bitrate);
    // Forwarded as is; no clamping to MIN_BITRATE or MAX_BITRATE is done here.
    mCameraManager.setDynamicLiveBitrate(bitrate);
  }

  @Override
  public int getMinBitrate(DaydreamCamera.VideoMode videoMode) {
    // The same bounds apply to every video mode; the argument is ignored.
    return MIN_BITRATE;
  }

  @Override
  public int getMaxBitrate(DaydreamCamera.VideoMode videoMode) {
    return MAX_BITRATE;
  }

  //接收视频码流
  public synchronized void onH264DataReceive(byte[] h264_raw, long timeStamp, int type) {
    // Wrapping does not copy, so the queued write reads the caller's array as it stands when the
    // write runs.
    ByteBuffer bb = ByteBuffer.wrap(h264_raw);
    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    info.size = h264_raw.length;
    info.presentationTimeUs = timeStamp;
    switch (type) {
      case NAL_SLICE_IDR:
        // IDR slices are marked as sync frames, and every other type that is not SPS is written
        // with no flags.
        info.flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
        break;
      case NAL_SPS:
        Log.i(TAG, "onH264DataReceive NAL_SPS");
        // The packet must be a 4-byte prefix, the SPS, another 4-byte prefix, then a 4-byte PPS,
        // so the SPS length is size minus 12. For example, a 30-byte packet gives an 18-byte SPS,
        // and the packet must hold at least 12 bytes.
        byte[] pps = new byte[4];
        byte[] sps = new byte[info.size - 12];
        bb.getInt();
        bb.get(sps, 0, sps.length);
        bb.getInt();
        bb.get(pps, 0, pps.length);
        if (mVideoFormat != null) {
          Log.i(TAG, "setByteBuffer pps enter");
          mVideoFormat.setByteBuffer(CODEC_CONFIG_BUFFER0, ByteBuffer.wrap(sps));
          mVideoFormat.setByteBuffer(CODEC_CONFIG_BUFFER1, ByteBuffer.wrap(pps));
          Log.i(TAG, "setByteBuffer sps exit");
        }
        Log.i(TAG, "onH264DataReceive NAL_SPS exit");
        // SPS/PPS packets only update the format and are never written as samples.
        return ;
    }
    if (mCodecHandler != null && mOutPutMuxer != null) {
      mCodecHandler.post(() -> mOutPutMuxer.writeSampleData(videoIndex, bb, info));
      Log.i(TAG, "send video size:" + info.size);
    } else {
      Log.w(TAG, "CodecHandle or OutPutMuxer not init or release!");
    }
  }

  //音频流传输
  public synchronized void onAudioReceived(byte[] aac_raw, long timeStamp) {
    ByteBuffer bb = ByteBuffer.wrap(aac_raw);
    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    info.size = aac_raw.length;
    info.presentationTimeUs = timeStamp;
    // The wrapped buffer itself becomes csd-0, so it shares the caller's array.
    if (info.size == 2) {   //size = 2 时不需要写入，只设置format
      if (mAudioFormat != null)
        mAudioFormat.setByteBuffer(CODEC_CONFIG_BUFFER0, bb);
      return;
    }
    // Each call builds its own buffer and BufferInfo, so queued writes share no per-packet state.
    if (mCodecHandler != null && mOutPutMuxer != null) {
      mCodecHandler.post(() -> mOutPutMuxer.writeSampleData(audioIndex, bb, info));
      Log.i(TAG, "send audio size:" + info.size);
    } else {
      Log.w(TAG, "CodecHandle or OutPutMuxer not init or release!");
    }
  }
}
