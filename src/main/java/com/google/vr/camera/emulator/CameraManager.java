package com.google.vr.camera.emulator;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvero.camera.VRCameraControl;
import com.google.common.io.Files;
import com.google.protobuf.ByteString;
import com.google.vr.camera.DaydreamCamera;
import com.google.vr.camera.core.camerainterfaces.CameraSettings;
import com.google.vr.camera.core.camerainterfaces.Exceptions;
import com.google.vr.camera.emulator.statemachine.WorkModeState;
import com.google.vr.libraries.logging.Log;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class CameraManager implements CameraSettings {

    private static final String TAG = CameraManager.class.getSimpleName();
    private static CameraManager instance = new CameraManager();

    private static final int WB_MODE = 1;
    private static final float EXPOSURE_VALUE = 0.0f;
    private static final int ISO_LEVEL = 0;
    private static final char BANDING_MODE = '\u0003';

    private static final String PRE_VIDEO_SIZE = "pre_video_size";
    private static final String PRE_LIVE_SIZE = "pre_live_size";
    private static final String PRE_PHOTO_SIZE = "pre_photo_size";
    private static final String PRE_PREVIEW_SIZE = "pre_preview_size";
    private static final String PRE_ISO_LEVEL = "pre_iso_level";
    private static final String PRE_WB_MODE = "pre_wb_mode";
    private static final String PRE_EXPOSURE_TIME = "pre_exposure_time";

    private static final VRCameraControl.VideoSize VIDEO_SIZE = VRCameraControl.VideoSize.VIDEO_1440P;
    private static final VRCameraControl.LiveSize LIVE_SIZE = VRCameraControl.LiveSize.VIDEO_1080P;
    private static final VRCameraControl.CaptureSize PHOTO_SIZE = VRCameraControl.CaptureSize.SQUARE_3016;
    private static final VRCameraControl.PreviewSize PREVIEW_SIZE = VRCameraControl.PreviewSize.VIDEO_512P;

    private static DaydreamCamera.VideoMode.Builder videoMode = DaydreamCamera.VideoMode.newBuilder();
    private static DaydreamCamera.LiveStreamMode.Builder liveStreamMode = DaydreamCamera.LiveStreamMode.newBuilder();
    private static DaydreamCamera.PhotoMode.Builder photoMode = DaydreamCamera.PhotoMode.newBuilder();

    private static DaydreamCamera.CaptureMode activeCaptureMode;
    private static boolean isEVALivEnabled = false;
    private static VRCameraControl.PreviewCallback previewCallback = null;
    private static VRCameraControl.CameraEventListener cameraEventListener = null;

    private int record_mode = FOV_RECORD;

    private static final String SV3D_NAME = "mp4_box_sv3d.bin";
    private static final String ST3D_NAME = "mp4_box_st3d.bin";
    private static final String CALIBRATION_PATH = "/persist/parallax/";

    private static final float horizontalFov = 175.0f;
    private static final float verticalFov = 175.0f;

    private static final float default_frameRate = 30.0f;
    static final int FPS_30 = 30;
    static final int FPS_15 = 15;

    public static final int MSG_CAMERA_INIT = 0;
    public static final int MSG_CAMERA_OPEN_CAMERA = 1;
    public static final int MSG_CAMERA_CLOSE_CAMERA = 2;
    public static final int MSG_CAMERA_SET_LISTENER = 3;
    public static final int MSG_CAMERA_START_PREVIEW = 4;
    public static final int MSG_CAMERA_STOP_PREVIEW = 5;
    public static final int MSG_CAMERA_TAKE_PHOTO = 6;
    public static final int MSG_CAMERA_START_RECORD = 7;
    public static final int MSG_CAMERA_STOP_RECORD = 8;
    public static final int MSG_CAMERA_START_LIVE = 9;
    public static final int MSG_CAMERA_STOP_LIVE = 10;
    public static final int MSG_CAMERA_SET_PREVIEW_CALLBACK = 11;
    public static final int MSG_CAMERA_SET_LIVESTREAM_CALLBACK = 12;
    public static final int MSG_CAMERA_SET_CAPTURE_CALLBACK = 13;
    public static final int MSG_CAMERA_CHANGE_MODE = 14;
    public static final int MSG_CAMERA_TO_VIDEO_OR_LIVE = 15;
    public static final int MSG_CAMERA_EVA_DISCONNECTED = 16;
    public static final int MSG_CAMERA_UPDATE_VIDEO_RATE = 17;
    public static final int MSG_CAMERA_UPDATE_LIVE_RATE = 18;
    public static final int MSG_CAMERA_UPDATE_CAPTURE_SIZE = 19;
    public static final int MSG_CAMERA_UPDATE_PREVIEW_RATE = 20;
    public static final int MSG_CAMERA_UPDATE_ISO = 21;
    public static final int MSG_CAMERA_UPDATE_WHITEBALANCE = 22;
    public static final int MSG_CAMERA_UPDATE_EXPOSURE_VALUE = 23;
    public static final int MSG_CAMERA_NOTIFY_GTKLIVE = 24;
    public static final int MSG_CAMERA_NOTIFY_EVA = 25;
    public static final int MSG_CAMERA_SHUTDOWN = 26;
    public static final int MSG_CAMERA_NO_ENOUGH_STORAGE = 27;
    public static final int MSG_CAMERA_FACTORY_RESET = 28;
    public static final int MSG_CAMERA_FORMAT_STORAGE = 29;
    public static final int MSG_CAMERA_DISABLE_DEWRAP = 30;
    public static final int MSG_CAMERA_UPDATE_STORAGE_SPACE = 31;
    public static final int MSG_CAMERA_START_LIVE_DELAY = 40;
    public static final int MSG_CAMERA_STOP_WORK = 37;

    private VRCameraControl vrCameraControl = VRCameraControl.getInstance();
    private static Context mContext;
    private VRCameraControl.VideoSize videoSize;
    private VRCameraControl.LiveSize liveSize;
    private VRCameraControl.CaptureSize photoSize;
    private VRCameraControl.PreviewSize previewSize;
    private int iso_level;
    private int wb_mode;
    private float exposure_value;

    private static boolean isMediaDownloading = false;
    public interface onMediaDownloadFinishListener{
        void onMediaDownloadFinish();
    }
    private static onMediaDownloadFinishListener mMediaDownloadFinishListener = null;
    private Timer timer;

    private static boolean inited = false;
    private static long workTime;

    private static boolean isWork = false;

    public static CameraManager getInstance() {
        return instance;
    }

    /*
     * interface to notify user while media files download from camera finished
     **/
    public boolean isMediaDownloading() {
        return isMediaDownloading;
    }

    public void setIsMediaDownloading(boolean isDownloading) {
        isMediaDownloading = isDownloading;
    }

    public void setMediaDownloadListener(onMediaDownloadFinishListener listener) {
        mMediaDownloadFinishListener = listener;
    }

    public void checkMediaDownload(boolean isfinish) {
        isMediaDownloading = !isfinish;
        if (isfinish) {
            notifyDownloadFinish();
        }
    }

    /**
     * Notifies the download-finish listener on the main thread after a short delay.
     **/
    private void notifyDownloadFinish() {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... arg) {
                try {
                    Thread.sleep(3500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Long arg) {
                if (mMediaDownloadFinishListener != null) {
                    Log.d(TAG, "media download finish");
                    mMediaDownloadFinishListener.onMediaDownloadFinish();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void init() {
        photoSize = getSavedCaptureSize();
        vrCameraControl.dewrapInit(photoSize);

        videoSize = getSavedVideoSize();
        liveSize = getSavedLiveSize();
        previewSize = getSavedPreviewSize();
        iso_level = getSavedISOLevel();
        wb_mode = getSavedWBMode();
        exposure_value = getSavedExposureValue();
        videoMode.mergeFrom(getDaydreamVideoMode(videoSize, default_frameRate));
        liveStreamMode.setVideoMode(getDaydreamLiveMode(liveSize, default_frameRate));
        liveStreamMode.setRtmpEndpoint("");
        liveStreamMode.setStreamNameKey("");

        photoMode.mergeFrom(getDaydreamPhotoMode(photoSize));
        inited = true;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setActiveCaptureMode(DaydreamCamera.CaptureMode.CaptureType type) {
        DaydreamCamera.CaptureMode.Builder captureMode = DaydreamCamera.CaptureMode.newBuilder();
        captureMode.setActiveCaptureType(type);
        if (!inited) {
            videoSize = getSavedVideoSize();
            videoMode.mergeFrom(getDaydreamVideoMode(videoSize, default_frameRate));
            photoSize = getSavedCaptureSize();
            photoMode.mergeFrom(getDaydreamPhotoMode(photoSize));
            liveSize = getSavedLiveSize();
            liveStreamMode.setVideoMode(getDaydreamLiveMode(liveSize, default_frameRate));
            iso_level = getSavedISOLevel();
            wb_mode = getSavedWBMode();
            exposure_value = getSavedExposureValue();
        }

        captureMode.setConfiguredVideoMode(videoMode);
        captureMode.setConfiguredLiveMode(liveStreamMode);
        captureMode.setConfiguredPhotoMode(photoMode);
        captureMode.setIsoLevel(iso_level);
        captureMode.setWhiteBalanceMode(DaydreamCamera.WhiteBalanceMode.forNumber(wb_mode));
        captureMode.setExposureValueAdjustment(exposure_value);
        activeCaptureMode = captureMode.build();

    }

    public DaydreamCamera.CaptureMode getActiveCaptureMode() {
        if (activeCaptureMode == null) {
            setActiveCaptureMode(DaydreamCamera.CaptureMode.CaptureType.PHOTO);
        }

        Log.i(TAG, "current mode is " + activeCaptureMode.getActiveCaptureType().name() +
                ", photo size is " + photoSize.getHeight() + " x " + photoSize.getWidth() +
                ", video size is " + videoSize.getHeight() + " x " + videoSize.getWidth() +
                ", live size is " + liveSize.getHeight() + " x " + liveSize.getWidth() +
                ", iso is " + iso_level + ", wb_mode is " + wb_mode + ", exposure value is " + exposure_value);
        return activeCaptureMode;
    }

    public void updateCaptureMode(DaydreamCamera.CaptureMode captureMode) {

        if (captureMode.hasConfiguredVideoMode()) {
            DaydreamCamera.FrameSize frameSize = captureMode.getConfiguredVideoMode().getFrameSize();
            if (!frameSize.equals(videoMode.getFrameSize())) {
                updateVideoSize(frameSize);
                videoMode.mergeFrom(getDaydreamVideoMode(videoSize, default_frameRate));
            }
        }

        if (captureMode.hasConfiguredLiveMode()) {
            DaydreamCamera.FrameSize frameSize = captureMode.getConfiguredLiveMode().getVideoMode().getFrameSize();
            if (!frameSize.equals(liveStreamMode.getVideoMode().getFrameSize())) {
                updateLiveSize(frameSize);
                liveStreamMode.setVideoMode(getDaydreamLiveMode(liveSize, default_frameRate));
            }
            boolean isRtmp = false;
            boolean isKey = false;
            String rtmpEndpoint = null;
            if (captureMode.getConfiguredLiveMode().hasRtmpEndpoint()) {
                rtmpEndpoint = captureMode.getConfiguredLiveMode().getRtmpEndpoint();
            }

            String streamNameKey = null;
            if (captureMode.getConfiguredLiveMode().hasStreamNameKey()) {
                streamNameKey = captureMode.getConfiguredLiveMode().getStreamNameKey();
            }

            isRtmp = rtmpEndpoint != null;
            isKey = streamNameKey != null;
            if (isRtmp) {
                if (isRtmp)
                    liveStreamMode.setRtmpEndpoint(rtmpEndpoint);
                if (isKey)
                    liveStreamMode.setStreamNameKey(streamNameKey);
            }
            if (captureMode.getConfiguredLiveMode().hasSuggestedInitialBitrate())
                liveStreamMode.setSuggestedInitialBitrate(captureMode.getConfiguredLiveMode().getSuggestedInitialBitrate());

        }

        if (captureMode.hasConfiguredPhotoMode()) {
            DaydreamCamera.FrameSize frameSize = captureMode.getConfiguredPhotoMode().getFrameSize();
            if (!frameSize.equals(photoMode.getFrameSize())) {
                updateCaptureSize(frameSize);
                photoMode.mergeFrom(getDaydreamPhotoMode(photoSize));
            }
        }

        if (captureMode.hasIsoLevel()) {
            int isoLevel = captureMode.getIsoLevel();
            if (isoLevel != iso_level) {
                iso_level = isoLevel;
                Utils.sendCameraMessage(MSG_CAMERA_UPDATE_ISO, null);
            }
        }

        if (captureMode.hasWhiteBalanceMode()) {
            int newMode = captureMode.getWhiteBalanceMode().getNumber();
            if (newMode != wb_mode) {
                wb_mode = newMode;
                Utils.sendCameraMessage(MSG_CAMERA_UPDATE_WHITEBALANCE, null);
            }
        }

        if (captureMode.hasExposureValueAdjustment()) {
            float exposeValue = captureMode.getExposureValueAdjustment();
            if (exposure_value != exposeValue) {
                exposure_value = exposeValue;
                Utils.sendCameraMessage(MSG_CAMERA_UPDATE_EXPOSURE_VALUE, null);
            }
        }

    }

    public boolean isEVALiveEnabled() {
        return isEVALivEnabled;
    }

    public void setEVALiveEnableStatus(boolean status) {
        isEVALivEnabled = status;
    }

    public void setPreviewFps(int fps) {
        vrCameraControl.setPreviewFps(fps);
    }

    public boolean openCamera() {
        if (!vrCameraControl.isCameraOpened()) {
            final boolean opened = vrCameraControl.openCamera(photoSize);
            if (opened) {
                updateVideoBitRate();
                updateLiveBitRate();
                updateViewfinderBitRate();
                vrCameraControl.setPreviewVideoFormat(VRCameraControl.VideoFormat.kYUV);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public boolean isOpen() {
        return vrCameraControl.isCameraOpened();
    }

    public boolean releaseCamera() {
        if (vrCameraControl.isCameraOpened() && vrCameraControl.isCameraIdle()) {
            return vrCameraControl.releaseCamera();
        } else {
            return false;
        }
    }

    public void disableDewrap(){
        vrCameraControl.dewrapDeInit();
    }

    public void setCameraEventListener(VRCameraControl.CameraEventListener eventListener) {
        cameraEventListener = eventListener;
    }

    public void applyCameraEventListener() {
        if (cameraEventListener != null)
            vrCameraControl.setCameraEventListener(cameraEventListener);
    }

    public boolean isPreviewEnabled() {
        return vrCameraControl.canPreviewing();
    }

    public boolean startPreview() {
        if (vrCameraControl.canPreviewing()) {
            boolean previewStarted = vrCameraControl.startPreview(previewSize);
            if (previewStarted) {
                vrCameraControl.setAEAntiBandingCapablities(BANDING_MODE);
                this.setCameraISO(iso_level);
                this.setCameraWhiteBalance(wb_mode);
                this.setExposureValue(exposure_value);
                return true;
            }
            return false;
        }
        return false;
    }

    public void setPreviewCallback(VRCameraControl.PreviewCallback callback) {
        previewCallback = callback;
        Utils.sendCameraMessage(MSG_CAMERA_SET_PREVIEW_CALLBACK, null);
    }

    public void setPreviewCallback() {
        if (previewCallback != null)
            vrCameraControl.setPreviewCallback(previewCallback);
    }

    private static final int COMMON_RECORD = 0;
    private static final int FOV_RECORD = 1;
    private static final int PPD_RECORD = 2;

    public boolean isPreviewing() {
        return vrCameraControl.isPreviewing();
    }

    public boolean stopPreview() {
        return vrCameraControl.stopPreview();
    }

    public VRCameraControl.PreviewSize getPreviewSize() {
        return getSavedPreviewSize();
    }

    public boolean isCaptureEnabled() {
        return vrCameraControl.canTakeCapture();
    }

    public boolean capture(String filePath, VRCameraControl.CaptureCallback callback) {
        return vrCameraControl.cameraTakeCapture(filePath, callback);
    }

    public boolean isCapturing() {
        return vrCameraControl.isCapturing();
    }

    public boolean isRecordEnabled() {
        return vrCameraControl.canRecording();
    }

    public boolean startRecord(String filePath) {
        if (vrCameraControl.canRecording()) {
            if (record_mode == COMMON_RECORD) {
                return vrCameraControl.startRecording(filePath, videoSize, previewSize, true);
            } else if (record_mode == FOV_RECORD) {
                return vrCameraControl.startFovRecording(filePath, videoSize, previewSize, true);
            } else if (record_mode == PPD_RECORD) {
                return vrCameraControl.startPPDRecording(filePath, videoSize, previewSize, true);
            }

            return vrCameraControl.startFovRecording(filePath, videoSize, previewSize, true);
        }

        return false;
    }

    public boolean isRecording() {
        return vrCameraControl.isRecording();
    }

    public boolean stopRecord() {
        return vrCameraControl.stopRecording();
    }

    public void setLiveStreamCallback(VRCameraControl.LiveStreamCallback callback) {
        vrCameraControl.setLiveStreamCallback(callback);
    }

    public boolean isLiveStreamEnabled() {
        return vrCameraControl.canLiving();
    }

    public boolean startLiveStream() {
        return vrCameraControl.startLiveStream(liveSize, previewSize);
    }

    public boolean isLiveStreaming() {
        return vrCameraControl.isLiving();
    }

    public boolean stopLiveStream() {
        liveStreamMode.setRtmpEndpoint("");
        liveStreamMode.setStreamNameKey("");
        return vrCameraControl.stopLiveStream();
    }

    public boolean isCameraWorking() {
        return Utils.getEVARecording() || isCapturing() || isRecording() || isLiveStreaming();
    }

    /**
     * Builds a VideoMode proto message for the given video size.
     *
     * @return the VideoMode proto message.
     */
    public DaydreamCamera.VideoMode getDaydreamVideoMode(VRCameraControl.VideoSize videoSize, float fps) {
        long videoRate = getVideoRate(videoSize);
        return buildVideoMode(videoSize, fps, videoRate);
    }

    public DaydreamCamera.VideoMode getDaydreamLiveMode(VRCameraControl.LiveSize liveSize, float fps) {
        long liveRate = getLiveRate(liveSize);
        return buildVideoMode(liveSize, fps, liveRate);
    }

    public DaydreamCamera.PhotoMode getDaydreamPhotoMode(VRCameraControl.CaptureSize captureSize) {
        return buildPhotoMode(captureSize);
    }

    public DaydreamCamera.ViewfinderMode getDaydreamViewfinderMode(VRCameraControl.PreviewSize previewSize, float fps) {
        return buildViewfinderMode(previewSize, fps);
    }

    public VRCameraControl.VideoSize updateVideoSize(DaydreamCamera.FrameSize frameSize) {

        int width = frameSize.getFrameWidth();
        int height = frameSize.getFrameHeight();

        VRCameraControl.VideoSize videoSize = null;

        for (int i = 0; i < VRCameraControl.VideoSize.values().length; i++) {
            if (width == VRCameraControl.VideoSize.values()[i].getWidth() &&
                    height == VRCameraControl.VideoSize.values()[i].getHeight()) {
                videoSize = VRCameraControl.VideoSize.values()[i];
            }
        }

        if (videoSize == null) {
            videoSize = VIDEO_SIZE;
        }

        if (!videoSize.equals(CameraManager.this.videoSize)) {
            saveCameraSize(PRE_VIDEO_SIZE, videoSize.name());
            CameraManager.this.videoSize = videoSize;
            Utils.sendCameraMessage(MSG_CAMERA_UPDATE_VIDEO_RATE, null);
        }

        return videoSize;
    }

    public VRCameraControl.LiveSize updateLiveSize(DaydreamCamera.FrameSize frameSize) {

        int width = frameSize.getFrameWidth();
        int height = frameSize.getFrameHeight();

        VRCameraControl.LiveSize liveSize = null;

        for (int i = 0; i < VRCameraControl.LiveSize.values().length; i++) {
            if (width == VRCameraControl.LiveSize.values()[i].getWidth() &&
                    height == VRCameraControl.LiveSize.values()[i].getHeight()) {
                liveSize = VRCameraControl.LiveSize.values()[i];
            }
        }
        if (liveSize == null) {
            liveSize = LIVE_SIZE;
        }
        if (!liveSize.equals(CameraManager.this.liveSize)) {
            saveCameraSize(PRE_LIVE_SIZE, liveSize.name());
            CameraManager.this.liveSize = liveSize;
            Utils.sendCameraMessage(MSG_CAMERA_UPDATE_LIVE_RATE, null);
        }

        return liveSize;

    }

    public VRCameraControl.CaptureSize updateCaptureSize(DaydreamCamera.FrameSize frameSize) {

        int width = frameSize.getFrameWidth();
        int height = frameSize.getFrameHeight();

        VRCameraControl.CaptureSize photoSize = null;

        for (int i = 0; i < VRCameraControl.CaptureSize.values().length; i++) {
            if (width == VRCameraControl.CaptureSize.values()[i].getWidth() &&
                    height == VRCameraControl.CaptureSize.values()[i].getHeight()) {
                photoSize = VRCameraControl.CaptureSize.values()[i];
            }
        }

        if (photoSize == null) {
            photoSize = PHOTO_SIZE;
        }
        if (!photoSize.equals(CameraManager.this.photoSize)) {
            saveCameraSize(PRE_PHOTO_SIZE, photoSize.name());
            CameraManager.this.photoSize = photoSize;
            Utils.sendCameraMessage(MSG_CAMERA_UPDATE_CAPTURE_SIZE, null);
        }

        return photoSize;

    }

    public VRCameraControl.PreviewSize updatePreviewSize(DaydreamCamera.FrameSize frameSize) {

        int width = frameSize.getFrameWidth();
        int height = frameSize.getFrameHeight();

        VRCameraControl.PreviewSize previewSize = null;

        for (int i = 0; i < VRCameraControl.PreviewSize.values().length; i++) {
            if (width == VRCameraControl.PreviewSize.values()[i].getWidth() &&
                    height == VRCameraControl.PreviewSize.values()[i].getHeight()) {
                previewSize = VRCameraControl.PreviewSize.values()[i];
            }
        }

        if (previewSize == null) {
            previewSize = PREVIEW_SIZE;
        }
        if (!previewSize.equals(CameraManager.this.previewSize)) {
            saveCameraSize(PRE_PREVIEW_SIZE, previewSize.name());
            CameraManager.this.previewSize = previewSize;
            Utils.sendCameraMessage(MSG_CAMERA_UPDATE_PREVIEW_RATE, null);
        }

        return previewSize;
    }

    public void updateVideoBitRate() {
        long videoRate = getVideoRate(videoSize);
        vrCameraControl.setMp4Bitrate((int) videoRate);
    }

    public void updateLiveBitRate() {
        long liveRate = getLiveRate(liveSize);
        vrCameraControl.setLiveBitrate((int) liveRate);
    }

    /**
     * Set the dynamic live stream bitrate.
     *
     * @param bitRate the bit rate.
     */
    public void setDynamicLiveBitrate(long bitRate) {
        vrCameraControl.setDynamicLiveBitrate((int) bitRate);
    }

    public void updateCaptureSize() {
        vrCameraControl.setCaptureSize(photoSize);
    }

    public void updateViewfinderBitRate() {
        final long previewBitrate = 8 * 1024 * 1024;
        vrCameraControl.setPreviewBitrate((int) previewBitrate);
    }

    public void updateISOLevel() {
        setCameraISO(iso_level);
    }

    public void updateWhiteBalanceMode(){
        setCameraWhiteBalance(wb_mode);
    }

    public void updateExposureValue() {
        setExposureValue(exposure_value);
    }


    private void saveCameraSize(String key, String value) {
        Utils.setPreferenceSettings(key, value);
    }

    private String getCameraSize(String key, String defaultValue) {
        return Utils.getPreferenceSettings(key, defaultValue);
    }

    public VRCameraControl.VideoSize getSavedVideoSize() {
        VRCameraControl.VideoSize videoSize;
        String video = getCameraSize(PRE_VIDEO_SIZE, null);
        if (video == null) {
            videoSize = VIDEO_SIZE;
            saveCameraSize(PRE_VIDEO_SIZE, videoSize.name());
        } else {
            videoSize = VRCameraControl.VideoSize.valueOf(video);
        }
        return videoSize;
    }

    private VRCameraControl.LiveSize getSavedLiveSize() {

        VRCameraControl.LiveSize liveSize;
        String live = getCameraSize(PRE_LIVE_SIZE, null);
        if (live == null) {
            liveSize = LIVE_SIZE;
            saveCameraSize(PRE_LIVE_SIZE, LIVE_SIZE.name());
        } else {
            liveSize = VRCameraControl.LiveSize.valueOf(live);
        }
        return liveSize;
    }

    private VRCameraControl.CaptureSize getSavedCaptureSize() {

        VRCameraControl.CaptureSize photoSize;
        String photo = getCameraSize(PRE_PHOTO_SIZE, null);
        if (photo == null) {
            photoSize = PHOTO_SIZE;
            saveCameraSize(PRE_PHOTO_SIZE, PHOTO_SIZE.name());
        } else {
            photoSize = VRCameraControl.CaptureSize.valueOf(photo);
        }
        return photoSize;
    }

    // The saved preview size is read but the fixed default is always used.
    private VRCameraControl.PreviewSize getSavedPreviewSize() {
        getCameraSize(PRE_PREVIEW_SIZE, null);
        return PREVIEW_SIZE;
    }

    private int getSavedISOLevel() {
        return iso_level != 0 ? iso_level : ISO_LEVEL;
    }

    private int getSavedWBMode() {
        return wb_mode != 0 ? wb_mode : WB_MODE;
    }

    private float getSavedExposureValue() {
        return exposure_value != 0 ? exposure_value : EXPOSURE_VALUE;
    }

    public boolean isDefaultISOWhiteBalanceExposureValue(){
        return iso_level == ISO_LEVEL && getSavedWBMode() == WB_MODE && exposure_value == EXPOSURE_VALUE;
    }

    public void resetISOWhiteBalanceExposureValue(){
        iso_level = ISO_LEVEL;
        wb_mode = WB_MODE;
        exposure_value = EXPOSURE_VALUE;
    }

    // Maps an ISO value to the camera's ISO mode; unknown values map to 0.
    private void setCameraISO(int isoLevel) {

        char iso_mode = 0;

        switch (isoLevel) {
            case 100:
                iso_mode = 2;
                break;
            case 200:
                iso_mode = 3;
                break;
            case 400:
                iso_mode = 4;
                break;
            case 800:
                iso_mode = 5;
                break;
            case 1600:
                iso_mode = 6;
                break;
        }

        vrCameraControl.setISOCapabilities(iso_mode);

    }

    private void setCameraWhiteBalance(int mode) {
        vrCameraControl.setAWBCapablities((char) mode);
    }

    private void setCameraExposure(float exposure_time) {
        int exposureTime = (int) exposure_time;
        vrCameraControl.setExposureTimeCapabilities(exposureTime);
    }

    private void setExposureValue(float exposure_value) {
        int exposureValue = (int) (exposure_value * 6);
        vrCameraControl.setExposureValue(exposureValue);
    }

    public DaydreamCamera.CameraCalibration getCameraCalibration() {
        byte[] sv3dBox = null;
        byte[] st3dBox = null;

        // Prefer the calibration files on the persist partition, falling back to the bundled assets.
        File st3d = new File(CALIBRATION_PATH + ST3D_NAME);
        File sv3d = new File(CALIBRATION_PATH + SV3D_NAME);

        if (st3d.exists() && sv3d.exists()) {
            try {
                st3dBox = Files.toByteArray(st3d);
                sv3dBox = Files.toByteArray(sv3d);
            } catch (IOException e) {
                return null;
            }

        } else if (mContext != null) {
            st3dBox = Utils.getFromAsset(mContext, ST3D_NAME);
            sv3dBox = Utils.getFromAsset(mContext, SV3D_NAME);
        }

        if (st3dBox != null && sv3dBox != null) {
            return DaydreamCamera.CameraCalibration.newBuilder()
                    .setSt3DBox(ByteString.copyFrom(st3dBox))
                    .setSv3DBox(ByteString.copyFrom(sv3dBox))
                    .build();
        } else {
            return null;
        }
    }

    private DaydreamCamera.FieldOfView buildFieldOfView(float horizontalFov, float verticalFov) {
        return DaydreamCamera.FieldOfView.newBuilder()
                .setHorizontalFov(horizontalFov)
                .setVerticalFov(verticalFov)
                .build();
    }

    private DaydreamCamera.FrameSize buildFrameSize(int frameWidth, int frameHeight) {
        return DaydreamCamera.FrameSize.newBuilder()
                .setFrameWidth(frameWidth)
                .setFrameHeight(frameHeight)
                .build();
    }

    private DaydreamCamera.VideoMode buildVideoMode(VRCameraControl.VideoSize videoSize, float fps, long bitRate) {
        return DaydreamCamera.VideoMode.newBuilder()
                .setFrameSize(buildFrameSize(videoSize.getWidth(), videoSize.getHeight()))
                .setFramesPerSecond(fps)
                .setBitsPerSecond(bitRate)
                .setEncodingFormat(DaydreamCamera.EncodingFormat.H264)
                .setFieldOfView(buildFieldOfView(horizontalFov, verticalFov))
                .build();
    }

    private DaydreamCamera.VideoMode buildVideoMode(VRCameraControl.LiveSize liveSize, float fps, long bitRate) {
        return DaydreamCamera.VideoMode.newBuilder()
                .setFrameSize(buildFrameSize(liveSize.getWidth(), liveSize.getHeight()))
                .setFramesPerSecond(fps)
                .setBitsPerSecond(bitRate)
                .setEncodingFormat(DaydreamCamera.EncodingFormat.H264)
                .setFieldOfView(buildFieldOfView(horizontalFov, verticalFov))
                .build();
    }

    private DaydreamCamera.PhotoMode buildPhotoMode(VRCameraControl.CaptureSize photoSize) {
        return DaydreamCamera.PhotoMode.newBuilder()
                .setFrameSize(buildFrameSize(photoSize.getWidth(), photoSize.getHeight()))
                .build();
    }

    private DaydreamCamera.ViewfinderMode buildViewfinderMode(VRCameraControl.PreviewSize previewSize, float fps) {
        return DaydreamCamera.ViewfinderMode.newBuilder()
                .setFramesPerSecond(fps)
                .setFrameSize(buildFrameSize(previewSize.getWidth(), previewSize.getHeight()))
                .build();
    }

    public long getVideoRate(VRCameraControl.VideoSize videoSize) {
        if (videoSize.equals(VRCameraControl.VideoSize.VIDEO_960P)) {
            return 8 * 1024 * 1024;
        } else if (videoSize.equals(VRCameraControl.VideoSize.VIDEO_1080P)) {
            return 8 * 1024 * 1024;
        } else if (videoSize.equals(VRCameraControl.VideoSize.VIDEO_1280P)) {
            return 8 * 1024 * 1024;
        } else if (videoSize.equals(VRCameraControl.VideoSize.VIDEO_1440P)) {
            return 12 * 1024 * 1024;
        } else if (videoSize.equals(VRCameraControl.VideoSize.VIDEO_2160P)) {
            return 45 * 1024 * 1024;
        } else if (videoSize.equals(VRCameraControl.VideoSize.VIDEO_4K)) {
            return 45 * 1024 * 1024;
        } else {
            return 45 * 1024 * 1024;
        }
    }

    private long getLiveRate(VRCameraControl.LiveSize liveSize) {
        if (liveSize.equals(VRCameraControl.LiveSize.VIDEO_1080P)) {
            return 4 * 1024 * 1024;
        } else if (liveSize.equals(VRCameraControl.LiveSize.VIDEO_1440P)) {
            return 8 * 1024 * 1024;
        } else if (liveSize.equals(VRCameraControl.LiveSize.VIDEO_2160P)) {
            return 15 * 1024 * 1024;
        } else {
            return 8 * 1024 * 1024;
        }

    }

    public long getCurrentLiveRate(){
        return getLiveRate(liveSize);
    }

    public void checkCameraException(String modeName) throws Exceptions.CriticallyLowBatteryException, Exceptions.ThermalException, Exceptions.InsufficientStorageException {

        int level = BatteryReceiver.levelBattery;
        if (level >= 0 && level < 10) {
            Log.e(TAG, " CameraException: LowBattery ");
            throw new Exceptions.CriticallyLowBatteryException();
        } else if (Utils.checkIsDeviceTempError()) {
            Log.e(TAG, " CameraException: OverHeated ");
            throw new Exceptions.ThermalException();
        } else if (Utils.checkIsLowSpace()) {
            if (modeName == null) {
                return;
            }
            if (modeName.equals(WorkModeState.WorkMode.LIVE.name())) {
                return;
            } else if (modeName.equals(WorkModeState.WorkMode.PHOTO.name())) {
                if (Utils.getImageFilePath() != null) {
                    return;
                } else {
                    Log.e(TAG, " CameraException: LowSpace ");
                    throw new Exceptions.InsufficientStorageException();
                }
            }
            Log.e(TAG, " CameraException: LowSpace ");
            throw new Exceptions.InsufficientStorageException();
        }
    }

}
