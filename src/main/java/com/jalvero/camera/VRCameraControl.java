/*
 * Singleton front end to a native camera library. Each Java method checks a small state machine,
 * calls the matching static native method, and changes the state only when that call reports
 * success. The camera must be opened before preview, recording or live streaming, and
 * releaseCamera needs it back in IDLE with no capture pending. A still capture is tracked apart
 * from the state by a non-null mCaptureCallback, which onCaptureSuccess, onCaptureFailed or a
 * main-thread timeout clears. The public on* methods receive buffers, capture results and camera
 * events and forward them to the listeners registered through the set* methods.
 */
package com.jalvero.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

public class VRCameraControl {

    private static final boolean DEBUG = true;
    private static final boolean ENABLE_CRASH_DEBUG = false;
    /**
     * Gates logV only; reportError always logs at error level.
     */
    private static final boolean ENABLE_LOG = true;

    private static final boolean ENABLE_CAPTURE_CB_TIMEOUT = true;
    /**
     * Milliseconds, since postDelayed takes milliseconds, so a capture times out after 5 s.
     */
    private static final int CAPTURE_CALLBACK_TIMEOUT = 5000;

    /**
     * volatile so the unsynchronized first check in getInstance never sees a partly built
     * instance.
     */
    private static volatile VRCameraControl instance;
    private static String TAG = "VRCameraControl";

    /**
     * Notified only from onServerDied; may stay null.
     */
    private CameraEventListener mCameraEventListener;

    /**
     * Null makes onPreviewBufferReceived drop each frame.
     */
    private PreviewCallback mPreviewCallback;
    /**
     * Null makes both live-stream buffer handlers drop what they receive.
     */
    private LiveStreamCallback mLiveStreamCallback;
    /**
     * Non-null exactly while a capture is pending; isCapturing reads it, and onCaptureSuccess and
     * onCaptureFailed clear it.
     */
    private CaptureCallback mCaptureCallback;

    /**
     * Bound to the main looper when openCamera succeeds and set to null by a successful
     * releaseCamera; it runs the capture timeout.
     */
    private Handler mHandler;

    /**
     * Fires when no native capture result arrives within CAPTURE_CALLBACK_TIMEOUT; reporting a
     * failure clears mCaptureCallback so later captures are not blocked for good.
     */
    private Runnable mCaptureTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onCaptureFailed();
        }
    };

    /**
     * Starts null, and onPreviewBufferReceived converts timestamps for every value but kYUV, null
     * included.
     */
    private VideoFormat mCurrentPreviewVideoFormat;

    /**
     * Changed only by open and release, by each start/stop pair after native success, and by
     * onServerDied.
     */
    private State mState = State.CLOSED;
    /**
     * Used by the no-argument openCamera; native_setCaptureSize is called whenever this changes.
     */
    private CaptureSize mCurrentCaptureSize = CaptureSize.SQUARE_2320;

    static {
        // Loads the same native library as NativeBuffer, so the native methods below can bind
        // whichever of the two classes is initialized first.
        try {
            System.loadLibrary("qmmf_recorder_jni");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check inside it stops two threads from both constructing one.
     */
    public static VRCameraControl getInstance() {
        if (instance == null) {
            synchronized (VRCameraControl.class) {
                if (instance == null) {
                    instance = new VRCameraControl();
                }
            }
        }
        return instance;
    }

    private VRCameraControl() { }

    /**
     * Native receives twice the capture width with the same height, as in native_setCaptureSize;
     * SQUARE_2320 gives 4640 by 2320.
     */
    public void dewrapInit(CaptureSize captureSize) {
        logV("dewrapInit " + captureSize.toString());
        native_dewrapinit(captureSize.getWidth() * 2, captureSize.getHeight());
    }

    public void dewrapDeInit() {
        logV("dewrapDeInit ");
        native_dewrapdeinit();
    }

    public boolean openCamera() {
        return openCamera(mCurrentCaptureSize);
    }

    /**
     * Fails without touching the size if already open. The size reaches native before
     * native_openCamera, which receives this object as its callback argument. Success leaves IDLE
     * with a main-looper handler; failure forces CLOSED.
     */
    public boolean openCamera(CaptureSize captureSize) {
        logV("openCamera " + captureSize.toString());
        if (!isCameraOpened()) {
            mCurrentCaptureSize = captureSize;
            native_setCaptureSize(mCurrentCaptureSize.getWidth() * 2, mCurrentCaptureSize.getHeight());
            boolean result = native_openCamera(this);
            if (result) {
                logV("native_openCamera success : " + result);
                mHandler = new Handler(Looper.getMainLooper());
                mState = State.IDLE;
                return true;
            } else {
                reportError("native open camera failed");
                mState = State.CLOSED;
                return false;
            }
        } else {
            reportError("camera already opened");
            return false;
        }
    }

    /**
     * Succeeds only from IDLE with no capture pending, so preview, recording or live stream must
     * be stopped and any capture finished first. If the native close fails, state and handler are
     * kept so the call can be retried.
     */
    public boolean releaseCamera() {
        logV("releaseCamera");
        if (isCameraOpened()) {
            if (isCameraIdle()) {
                boolean result = native_closeCamera();
                if (result) {
                    logV("native_closeCamera success : " + result);
                    mHandler = null;
                    mState = State.CLOSED;
                    return true;
                } else {
                    reportError("native close camera failed");
                    return false;
                }
            } else {
                reportError("should stop all running tasks");
                return false;
            }
        } else {
            reportError("do not opened");
            return false;
        }
    }

    public boolean isCameraOpened() {
        return mState != State.CLOSED;
    }

    /**
     * isCameraIdle and the can* checks for recording, preview and live share one rule: IDLE and no
     * capture pending. Only canTakeCapture also accepts PREVIEWING, so a still can be taken during
     * preview.
     */
    public boolean isCameraIdle() {
        return mState == State.IDLE && !isCapturing();
    }

    public boolean canRecording() {
        return mState == State.IDLE && !isCapturing();
    }

    public boolean isRecording() {
        return mState == State.RECORDING;
    }

    public boolean canPreviewing() {
        return mState == State.IDLE && !isCapturing();
    }

    public boolean isPreviewing() {
        return mState == State.PREVIEWING;
    }

    public boolean canLiving() {
        return mState == State.IDLE && !isCapturing();
    }

    public boolean isLiving() {
        return mState == State.LIVING_STREAM;
    }

    public boolean canTakeCapture() {
        return (mState == State.IDLE || mState == State.PREVIEWING) && !isCapturing();
    }

    public boolean isCapturing() {
        return mCaptureCallback != null;
    }

    /**
     * The three start*Recording methods differ only in the native call. The state becomes
     * RECORDING only when that call returns true; otherwise it stays IDLE and false is returned.
     */
    public boolean startRecording(String file, VideoSize mp4Size, PreviewSize previewSize,
                                  boolean needEncodePreview) {
        logV("startRecording");
        if (canRecording()) {
            boolean success = native_startRecording(file, mp4Size.getWidth(),
                    mp4Size.getHeight(), previewSize.getWidth(),
                    previewSize.getHeight(), needEncodePreview);

            logV("native_startRecording success:" + success);
            if (success) {
                mState = State.RECORDING;
            }
            return success;
        } else {
            reportError("the camera status is not correct state: " + mState.name());
            return false;
        }
    }

    public boolean startFovRecording(String file, VideoSize recordingSize, PreviewSize previewSize,
                                     boolean needEncodePreview) {
        logV("startFovRecording, file is " + file + ", " + recordingSize.getHeight() + " x " + recordingSize.getWidth());
        if (canRecording()) {
            boolean success = native_startFovRecording(file, recordingSize.getWidth(),
                    recordingSize.getHeight(), previewSize.getWidth(),
                    previewSize.getHeight(), needEncodePreview);

            logV("native_startFovRecording success:" + success);
            if (success) {
                mState = State.RECORDING;
            }
            return success;
        } else {
            reportError("the camera status is not correct state: " + mState.name());
            return false;
        }
    }

    public boolean startPPDRecording(String file, VideoSize recordingSize, PreviewSize previewSize,
                                     boolean needEncodePreview) {
        logV("startPPDRecording file is " + file + ", " + recordingSize.getHeight() + " x " + recordingSize.getWidth());
        if (canRecording()) {
            boolean success = native_startPPDRecording(file, recordingSize.getWidth(),
                    recordingSize.getHeight(), previewSize.getWidth(),
                    previewSize.getHeight(), needEncodePreview);

            logV("native_startPPDRecording success:" + success);
            if (success) {
                mState = State.RECORDING;
            }
            return success;
        } else {
            reportError("the camera status is not correct state: " + mState.name());
            return false;
        }
    }

    /**
     * A failed native stop leaves RECORDING in place, so isRecording stays true and the stop can
     * be retried.
     */
    public boolean stopRecording() {
        logV("stopRecording");
        if (isRecording()) {
            boolean success = native_stopRecording();
            logV("native_stopRecording success:" + success);
            if (success) {
                mState = State.IDLE;
            }
            return success;
        } else {
            reportError("the camera status is not correct state: " + mState.name());
            return false;
        }
    }

    public void setCameraEventListener(CameraEventListener l) {
        logV("setCameraEventListener");
        mCameraEventListener = l;
    }

    /**
     * Pushes to native only when the size changes, and works whether or not the camera is open;
     * the width is doubled as in openCamera.
     */
    public void setCaptureSize(CaptureSize captureSize) {
        logV("setCaptureSize");
        if (mCurrentCaptureSize != captureSize) {
            logV("update capture size to " + captureSize.name());
            mCurrentCaptureSize = captureSize;
            native_setCaptureSize(mCurrentCaptureSize.getWidth() * 2, mCurrentCaptureSize.getHeight());
        }
    }

    public CaptureSize getCaptureSize() {
        return mCurrentCaptureSize;
    }

    /**
     * A null callback is replaced by a no-op one so isCapturing still turns true. If the native
     * call itself returns false, onCaptureFailed runs at once on this thread, so the callback has
     * already been told of the failure when false is returned.
     */
    public boolean cameraTakeCapture(String path, CaptureCallback cb) {
        logV("cameraTakeCapture path: " + path + ", " + getCaptureSize().getHeight() + " x " + getCaptureSize().getWidth());
        if (canTakeCapture()) {
            mCaptureCallback = cb != null ? cb : new NullCaptureCallback();
            if (ENABLE_CAPTURE_CB_TIMEOUT) {
                // Without this, a native result that never arrives would leave isCapturing true
                // and block every later capture and releaseCamera. It is posted before the native
                // call, so a result that arrives before that call returns removes it.
                mHandler.postDelayed(mCaptureTimeoutTask, CAPTURE_CALLBACK_TIMEOUT);
            }
            boolean success = native_cameraTakeCapture(path);
            logV("native_cameraTakeCapture success:" + success);
            if (!success) {
                onCaptureFailed();
            }
            return success;
        } else {
            reportError("could not take capture state:" + mState.name());
            return false;
        }
    }

    public void getCapabilities() {
        logV("getCapabilities");
        native_getCapablities();
    }

    public void setCapabilities() {
        logV("setCapabilities");
        native_setCapablities();
    }

    /**
     * The char is logged as its numeric code and passed to native unchanged, as in the two setters
     * below.
     */
    public void setISOCapabilities(char iso_param) {
        logV("setISOCapabilities : " + (int)iso_param);
        native_setISOCapablities(iso_param);
    }

    public void setAEAntiBandingCapablities(char ae_param){
        logV("setAEAntiBindingCapablities : " + (int)ae_param);
        native_setAEAntiBandingCapablities(ae_param);
    }

    public void setAWBCapablities(char awb_param) {
        logV("setAWBCapablities : " + (int)awb_param);
        native_setAWBCapablities(awb_param);
    }

    public void setExposureTimeCapabilities(int exposuretime) {
        logV("setExposureTimeCapabilities : " + exposuretime);
        native_setExposureTimeCapalities(exposuretime);
    }

    public void setExposureValue(int exposurevalue) {
         logV("setExposureValue" + exposurevalue);
         native_setExposureValue(exposurevalue);
    }

    public void setFDCapabilities() {
        logV("setFDCapabilities");
        native_setFDCapablities();
    }

    public void setTNRCapabilities() {
        logV("setTNRCapabilities");
        native_setTNRCapablities();
    }

    public void setVSTABCapabilities() {
        logV("setVSTABCapabilities");
        native_setVSTABCapablities();
    }

    public void setPreviewFps(int fps) {
        logV("setPreviewFps : " + fps);
        native_setPreviewFps(fps);
    }

    public boolean startPreview() {
        // Default preview is 1280 by 720.
        return startPreview(PreviewSize.VIDEO_720P);
    }

    /**
     * Allowed only from IDLE with no capture pending; PREVIEWING is set only on native success.
     */
    public boolean startPreview(PreviewSize previewSize) {
        logV("startPreview, size : " + previewSize.getHeight() + " x " + previewSize.getWidth());
        if (canPreviewing()) {
            boolean success = native_startPreview(previewSize.getWidth(), previewSize.getHeight());
            logV("native_startPreview success:" + success);
            if (success) {
                mState = State.PREVIEWING;
            }
            return success;
        } else {
            reportError("can not preview now. state:" + mState.name());
            return false;
        }
    }

    /**
     * As with stopRecording, a failed native stop keeps PREVIEWING.
     */
    public boolean stopPreview() {
        logV("stopPreview");
        if (isPreviewing()) {
            boolean success = native_stopPreview();
            logV("native_stopPreview success:" + success);
            if (success) {
                mState = State.IDLE;
            }
            return success;
        } else {
            reportError("camera status is not correct. state:" + mState.name());
            return false;
        }
    }

    /**
     * Uses the same idle rule as preview and recording; each size is passed as width, then height.
     */
    public boolean startLiveStream(LiveSize liveSize, PreviewSize previewSize) {
        logV("startLiveStream  " + liveSize.getHeight() + " x " + liveSize.getWidth());
        if (canLiving()) {
            boolean success = native_startLiveStream(liveSize.getWidth(), liveSize.getHeight(),
                                                     previewSize.getWidth(), previewSize.getHeight());
            logV("native_startLiveStream success:" + success);
            if (success) {
                mState = State.LIVING_STREAM;
            }
            return success;
        } else {
            reportError("can not start live now. state:" + mState.name());
            return false;
        }

    }

    public boolean startLiveStream() {
        // Defaults to a 2560 by 1440 stream with a 1280 by 720 preview.
        return startLiveStream(LiveSize.VIDEO_1440P, PreviewSize.VIDEO_720P);
    }

    public boolean stopLiveStream() {
        logV("stopLiveStream");
        if (isLiving()) {
            boolean success = native_stopLiveStream();
            logV("native_stopLiveStream success:" + success);
            if (success) {
                mState = State.IDLE;
            }
            return success;
        } else {
            reportError("camera status is not correct. state:" + mState.name());
            return false;
        }
    }

    public void setPreviewCallback(PreviewCallback cb) {
        logV("setPreviewCallback");
        mPreviewCallback = cb;
    }

    public void setLiveStreamCallback(LiveStreamCallback cb) {
        logV("setLiveStreamCallback");
        mLiveStreamCallback = cb;
    }

    /**
     * The format is cached because onPreviewBufferReceived chooses its timestamp handling from it;
     * native receives 1 for kAVC or 2 for kYUV.
     */
    public void setPreviewVideoFormat(VideoFormat format) {
        mCurrentPreviewVideoFormat = format;
        native_setPreviewVideoFormat(format.toNativeFormat());
    }

    /**
     * Each of the four bitrate setters forwards its value unchanged, with no state check.
     */
    public void setMp4Bitrate(int bitrate) {
        native_setMp4Bitrate(bitrate);
    }

    public void setPreviewBitrate(int bitrate) {
        native_setPreviewBitrate(bitrate);
    }

    public void setLiveBitrate(int bitrate) {
        native_setLiveBitrate(bitrate);
    }

    public void setDynamicLiveBitrate(int bitrate) {
        native_setDynamicLiveBitrate(bitrate);
    }

    /**
     * For any format but kYUV, the raw timestamp is divided by 1000 and turned into wall-clock
     * milliseconds; kYUV timestamps pass through unchanged. Each frame gets a new VideoFrameType
     * wrapping its flag.
     */
    public void onPreviewBufferReceived(NativeBuffer buffer, int nativeFrameFlag, long timestamp) {
        if (mPreviewCallback == null) {
            return;
        }

        if (mCurrentPreviewVideoFormat != VideoFormat.kYUV) {
            mPreviewCallback.onPreviewBufferReceived(buffer, new VideoFrameType(nativeFrameFlag),
                    bootTimeToUnixTime(timestamp / 1000));
        } else {
            mPreviewCallback.onPreviewBufferReceived(buffer, new VideoFrameType(nativeFrameFlag), timestamp);
        }
    }

    /**
     * Video timestamps are forwarded raw, with no conversion.
     */
    public void onLiveStreamVideoBufferReceived(NativeBuffer buffer, int nativeFrameFlag, long timestamp) {
        if (mLiveStreamCallback != null) {
            mLiveStreamCallback.onVideoBufferReceived(buffer, new VideoFrameType(nativeFrameFlag), timestamp);
        }
    }

    /**
     * The frame flag is dropped; only the buffer and the timestamp reach the callback.
     */
    public void onLiveStreamAudioBufferReceived(NativeBuffer buffer, int nativeFrameFlag, long timestamp) {
        if (mLiveStreamCallback != null) {
            mLiveStreamCallback.onAudioBufferReceived(buffer, timestamp);
        }
    }

    /**
     * Calls the callback before clearing it, then cancels the timeout. If the timeout has already
     * fired, mCaptureCallback is null here and nothing is reported twice.
     */
    public void onCaptureSuccess() {
        if (ENABLE_LOG) logV("onCaptureSuccess entry");
        if (mCaptureCallback != null) {
            mCaptureCallback.onCaptureSuccess();
        }
        mHandler.removeCallbacks(mCaptureTimeoutTask);
        mCaptureCallback = null;
    }

    /**
     * Reached from a native failure result, from a false return of native_cameraTakeCapture, or
     * from the timeout; it keeps the same order of steps as onCaptureSuccess.
     */
    public void onCaptureFailed() {
        if (ENABLE_LOG) logV("onCaptureFailed entry");
        if (mCaptureCallback != null) {
            mCaptureCallback.onCaptureFailed();
        }
        mHandler.removeCallbacks(mCaptureTimeoutTask);
        mCaptureCallback = null;
    }

    public void onCameraEvent(int eventType) {
        Log.v(TAG, "onCameraEvent eventType=" + eventType);
        // event type 1: the native camera server died
        if (eventType == 1) {
            onServerDied();
        }
    }

    /**
     * Forces CLOSED without a native close, so isCameraOpened turns false and openCamera is
     * accepted again. The listener runs on whatever thread delivered the event.
     */
    private void onServerDied() {
        Log.v(TAG, "qmmf-server died, state is " + mState);
        mState = State.CLOSED;
        if (mCameraEventListener != null) {
            Log.v(TAG, "call listener");
            mCameraEventListener.onCameraServiceDied();
        }
    }

    /**
     * Adds the time since boot to the wall-clock instant of boot (now minus elapsedRealtime).
     * Example: 50,000 ms after boot, a bootTime of 40,000 gives now minus 10,000 ms.
     */
    private static long bootTimeToUnixTime(long bootTime) {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime() + bootTime;
    }

    private void logV(String log) {
        if (ENABLE_LOG) {
            Log.v(TAG, log);
        }
    }

    private void reportError(String errorMsg) {
        Log.e(TAG, errorMsg);
    }

    /**
     * Every native method is static; each size pair is passed as width, then height.
     */
    static private native void native_setCaptureSize(int width, int height);
    static private native int native_getCaptureWidth();
    static private native int native_getCaptureHeight();
    static private native boolean native_openCamera(VRCameraControl callback);
    static private native boolean native_closeCamera();
    static private native boolean native_cameraTakeCapture(String path);
    static private native boolean native_startRecording(String filepath, int mp4Width, int mp4Height,
                                                        int previewWidth, int previewHeight, boolean needEncodePreview);
    static private native boolean native_stopRecording();
    static private native boolean native_startPPDRecording(String filepath, int recordingWidth, int recordingHeight,
                                                           int previewWidth, int previewHeight, boolean needPreviewBuffer);
    static private native boolean native_startFovRecording(String filepath, int mp4Width, int mp4Height,
                                                           int previewWidth, int previewHeight, boolean needPreviewBuffer);
    static private native boolean native_startPreview(int width, int height);
    static private native boolean native_stopPreview();
    static private native boolean native_startLiveStream(int liveWidth, int liveHeight,
                                                        int previewWidth, int previewHeight);
    static private native boolean native_stopLiveStream();
    static private native void native_setPreviewFps(int fps);
    static private native void native_getCapablities();
    static private native void native_setCapablities();
    static private native void native_setISOCapablities(char iso_param);
    static private native void native_setAEAntiBandingCapablities(char ae_param);
    static private native void native_setAWBCapablities(char awb_param);
    static private native void native_setExposureTimeCapalities(int exposuretime);
    static private native void native_setExposureValue(int exposurevalue);
    static private native void native_setFDCapablities();
    static private native void native_setTNRCapablities();
    static private native void native_setVSTABCapablities();
    static private native void native_setPreviewVideoFormat(int format);
    static private native void native_setMp4Bitrate(int bitrate);
    static private native void native_setPreviewBitrate(int bitrate);
    static private native void native_setLiveBitrate(int bitrate);
    static private native void native_setDynamicLiveBitrate(int bitrate);
    static private native void native_dewrapinit(int width, int height);
    static private native void native_dewrapdeinit();

    public interface CaptureCallback {
        void onCaptureSuccess();
        void onCaptureFailed();
    }

    /**
     * Stands in for a null capture callback, so mCaptureCallback is non-null while a capture is
     * pending.
     */
    private static class NullCaptureCallback implements CaptureCallback {

        @Override
        public void onCaptureSuccess() {

        }

        @Override
        public void onCaptureFailed() {

        }
    }

    public interface RecordingListener {
        void onRecordingStarted();

        void onRecordingStopped();
    }

    private static class DefaultRecordingListener implements RecordingListener {

        @Override
        public void onRecordingStarted() {

        }

        @Override
        public void onRecordingStopped() {

        }
    }

    /**
     * Reposts each call as a Runnable onto the given handler, or onto the main looper when the
     * handler is null, so the wrapped listener runs on that thread; a null listener is replaced by
     * a no-op one.
     */
    public static class HandlerRecordingListener implements RecordingListener {

        private Handler mHandler;
        private RecordingListener mRealListener = new DefaultRecordingListener();

        public HandlerRecordingListener(Handler handler, RecordingListener listener) {
            mHandler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
            if (listener != null) {
                mRealListener = listener;
            }
        }

        @Override
        public final void onRecordingStarted() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRealListener.onRecordingStarted();
                }
            });
        }

        @Override
        public final void onRecordingStopped() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRealListener.onRecordingStopped();
                }
            });
        }
    }

    /**
     * Capture is not a state: a pending still is tracked by mCaptureCallback alongside IDLE or
     * PREVIEWING.
     */
    private enum State {
        CLOSED,
        IDLE,
        PREVIEWING,
        RECORDING,
        LIVING_STREAM,
    }

    /**
     * Each constant holds a width, then a height, passed in that order to the recording natives.
     */
    public enum VideoSize implements Size{
        VIDEO_960P(1920, 960),
        VIDEO_1080P(1920, 1080),
        VIDEO_1280P(2560, 1280),
        VIDEO_1440P(2560, 1440),
        VIDEO_4K(3840, 1920),
        VIDEO_2160P(3840, 2160);

        private final int width;
        private final int height;

        VideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }

    /**
     * Square sizes; native_setCaptureSize and native_dewrapinit receive the width times two.
     */
    public enum CaptureSize implements Size {
        SQUARE_3016(3016, 3016),
        SQUARE_2320(2320, 2320);

        private final int width;
        private final int height;

        CaptureSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        /**
         * Example: SQUARE_3016 prints as size: 3016X3016.
         */
        @Override
        public String toString() {
            return "size: " + width + "X" + height;
        }
    }

    public enum PreviewSize implements Size {
        VIDEO_480P(640, 480),
        VIDEO_512P(512, 512),
        VIDEO_720P(1280, 720);

        private final int width;
        private final int height;

        PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }

    public interface Size {
        int getWidth();
        int getHeight();
    }

    public enum LiveSize implements Size {
        VIDEO_1080P(1920, 1080),
        VIDEO_1440P(2560, 1440),
        VIDEO_2160P(3840, 2160);

        private final int width;
        private final int height;

        LiveSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }

    /**
     * Each constant carries the int sent to native_setPreviewVideoFormat.
     */
    public enum VideoFormat {
        kAVC(1),
        kYUV(2);

        private int mNativeFormat;

        VideoFormat(int native_format) {
            mNativeFormat = native_format;
        }

        public int toNativeFormat() {
            return mNativeFormat;
        }
    }

    /**
     * An inner class, not static, so it is built from instance methods such as the buffer
     * handlers. Each is* check tests one bit: a flag of 24 (8 + 16) makes isIDRFrame and isIFrame
     * true and isPFrame false.
     */
    public class VideoFrameType {
        public static final int native_kFlagNone            = 0;
        public static final int native_kFlagEOF             = 1 << 0;
        public static final int native_kFlagEOS             = 1 << 1;
        public static final int native_kFlagCodecConfig     = 1 << 2;
        public static final int native_kFlagIDRFrame        = 1 << 3;
        public static final int native_kFlagIFrame          = 1 << 4;
        public static final int native_kFlagPFrame          = 1 << 5;
        public static final int native_kFlagBFrame          = 1 << 6;
        public static final int native_kFlagExtraData       = 1 << 7;

        private final int mNativeFrameFlag;

        protected VideoFrameType(int nativeFlag) {
            mNativeFrameFlag = nativeFlag;
        }

        public boolean isIDRFrame() {
            return (mNativeFrameFlag & native_kFlagIDRFrame) != 0;
        }

        public boolean isIFrame() {
            return (mNativeFrameFlag & native_kFlagIFrame) != 0;
        }

        public boolean isPFrame() {
            return (mNativeFrameFlag & native_kFlagPFrame) != 0;
        }

        public boolean isBFrame() {
            return (mNativeFrameFlag & native_kFlagBFrame) != 0;
        }

        public int getNativeFrameFlag() {
            return mNativeFrameFlag;
        }

        @Override
        public String toString() {
            return "mNativeFrameFlag:" + mNativeFrameFlag +
                    " isIDRFrame:" + isIDRFrame() +
                    " isIFrame:" + isIFrame() +
                    " isPFrame:" + isPFrame() +
                    " isBFrame:" + isBFrame();
        }
    }

    public interface PreviewCallback {
        /**
         * timestamp is wall-clock milliseconds unless the preview format is kYUV; in that case it
         * is the raw native value.
         */
        void onPreviewBufferReceived(NativeBuffer buffer, VideoFrameType videoFrameType, long timestamp);
    }

    public interface LiveStreamCallback {
        void onVideoBufferReceived(NativeBuffer buffer, VideoFrameType videoFrameType, long timestamp);
        void onAudioBufferReceived(NativeBuffer buffer, long timestamp);
    }

    public interface CameraEventListener {
        void onCameraServiceDied();
    }
}
