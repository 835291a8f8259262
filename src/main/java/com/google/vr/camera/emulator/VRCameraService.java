/*
 * Runs an Android service that turns camera commands into serialized work on a dedicated camera
 * thread and keeps LEDs, sounds, status flags and media files in step with that work. Commands
 * arrive on the Handler returned by getHandler, where handleServiceMessage drops or forwards them;
 * handleCameraMessage then performs preview, mode switches, open and close, recording, live
 * streaming and photo capture one at a time through the CameraManager singleton. While a recording
 * runs, a second thread polls free space and, on vfat cards, file size, using delays from
 * getCheckSpaceDelay, and queues a stop when a limit is reached. Static fields such as
 * captureType, tempPath, video_file and the open/close flags are shared by these threads and by
 * every instance. onCreate must run before init or any command, because it creates the camera and
 * storage handlers.
 */
package com.google.vr.camera.emulator;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.storage.StorageManager;

import com.jalvero.camera.VRCameraControl;
import com.google.vr.camera.DaydreamCamera;
import com.google.vr.camera.core.bluetooth.StatusNotificationChannel;
import com.google.vr.camera.core.camerainterfaces.Exceptions;
import com.google.vr.camera.core.implementations.AndroidCaptureManager;
import com.google.vr.camera.emulator.modes.LightsController;
import com.google.vr.camera.emulator.modes.SoundController;
import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState;
import com.google.vr.camera.emulator.statemachine.WorkModeState;
import com.google.vr.libraries.logging.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class VRCameraService extends Service {

    private static final String TAG = "VRCameraService";
    /**
     * Handed to every client in onBind; its getService returns this instance, so a client in the
     * same process calls the public methods directly.
     */
    private ServiceBinder mBinder = new VRCameraService.ServiceBinder();
    /**
     * Shared singleton. Camera work reaches it on the camera thread, while state queries also come
     * from the service handler, the storage thread and callers of the public methods.
     */
    private CameraManager cameraManager = CameraManager.getInstance();
    /**
     * A single thread runs handleCameraMessage, so camera operations never overlap. A blocking
     * step here, such as the 500 ms stop-record wait or the 200 ms pause before a live start,
     * delays every command queued behind it.
     */
    private HandlerThread cameraThread = new HandlerThread("VRCamera");
    /**
     * Assigned in onCreate and null until then, so sendCameraMessage and the status checks need
     * onCreate to have run.
     */
    private Handler cameraHandler = null;
    /**
     * 处理发送给服务的消息
     */
    private Handler serviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the looper of the thread that constructs the
            // service, so command filtering runs there and not on the camera thread.
            handleServiceMessage(msg);
        }
    };
    private StatusNotificationChannel statusNotificationChannel = null;
    /**
     * Runs the storage polling of handleStorageMessage, so space and file-size checks do not wait
     * behind camera work.
     */
    private HandlerThread storageThread = new HandlerThread("checkspace-thread");
    private Handler storageHandler = null;
    /**
     * These what codes are used only on storageHandler and do not share a number space with the
     * CameraManager codes on the camera thread.
     */
    private static final int CHECK_SPACE = 1;
    private static final int CHECK_FILE_SIZE = 2;
    /**
     * The field is static, so the gate holds across instances. It is true after an open was
     * forwarded and false after a close, which keeps two opens or two closes in a row from both
     * being queued.
     */
    private static AtomicBoolean opencloseLock = new AtomicBoolean(false);
    /**
     * Holds the most recently requested camera state and is written on the service handler thread.
     * The camera thread checks it, so an open or close that was overtaken by the opposite request
     * is dropped.
     */
    private static boolean isCameraOpen = false;
    /**
     * Wall-clock time taken right after the last successful startRecord; stop-record compares
     * against it to enforce the 500 ms minimum.
     */
    private long startRecordTime;
    private static AtomicBoolean toPhotoLock = new AtomicBoolean(false);
    /**
     * Target of the capture in flight; it is set on the camera thread and cleared by
     * captureCallback.
     */
    private static String photo_file = null;
    /**
     * Path of the current recording, or null when none is running. It is reset on every failed
     * start and every stop.
     */
    private static String video_file = null;
    /**
     * Save path captured when a recording starts and used for free-space checks. Outside a
     * recording it is null, which also makes the eject check in handleServiceMessage do nothing.
     */
    private static String tempPath = null;
    private Context mContext;
    /**
     * Static, so all instances see one active mode. preCaptureType holds the mode from before the
     * last MSG_CAMERA_CHANGE_MODE, so an unchanged mode can be detected.
     */
    private static DaydreamCamera.CaptureMode.CaptureType captureType, preCaptureType;
    private static VRCameraControl.LiveStreamCallback liveStreamCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        mContext = getApplicationContext();
        // tempPath is static and is null here unless a recording has set it.
        Utils.checkAvailableSpace(mContext, tempPath);
        // Clears the flag that factoryReset and formatStorage raise, so a new service does not
        // start with it set.
        Utils.setEVAResetFormat(false);
        cameraManager.setContext(mContext);
        // Both threads must be started before their loopers are requested below, because getLooper
        // returns null for a thread that has not started.
        cameraThread.start();
        storageThread.start();
        // Built on the storage thread's looper, so polling runs off the camera thread.
        storageHandler = new Handler(storageThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleStorageMessage(msg);
            }
        };
        cameraHandler = new Handler(cameraThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleCameraMessage(msg);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Each instance starts its own two threads in onCreate, so it ends them here.
        cameraThread.quitSafely();
        // quitSafely delivers messages that are already due and discards delayed ones, so pending
        // storage polls are dropped.
        storageThread.quitSafely();
        super.onDestroy();
    }

    /**
     * 返回用于绑定服务的Binder
     * @param intent
     * @return
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * 绑定服务的类
     */
    public class ServiceBinder extends Binder {
        public VRCameraService getService() {
            return VRCameraService.this;
        }
    }


    /**
     * 获取ServiceHandler
     */
    public Handler getHandler(){
        // Commands posted here pass through handleServiceMessage, which filters them before
        // anything reaches the camera thread.
        return serviceHandler;
    }

    /**
     * 相机服务的初始化
     * @param statusNotificationChannel
     */

    public void init(StatusNotificationChannel statusNotificationChannel) {
        // Kept for MSG_CAMERA_NOTIFY_EVA. Until init runs, notify events are ignored because the
        // channel is null.
        this.statusNotificationChannel = statusNotificationChannel;

        // 将预览、录像状态设置为false，并清除录像、直播的开始时间
        Utils.setEVAPreviewing(false);
        Utils.setEVARecording(false);
        Utils.setRecordStartTime(null);
        Utils.setLiveStartTime(null);
        // 初始化，发送消息到CameraHandler
        sendCameraMessage(CameraManager.MSG_CAMERA_INIT);
        // These run on the camera thread in the order they are queued, so the manager is
        // initialised before the callback and listener are applied.
        sendCameraMessage(CameraManager.MSG_CAMERA_SET_CAPTURE_CALLBACK);
        sendCameraMessage(CameraManager.MSG_CAMERA_SET_LISTENER);

        // Goes through Utils.sendCameraMessage instead of straight to the camera handler like the
        // three calls above.
        Utils.sendCameraMessage(CameraManager.MSG_CAMERA_OPEN_CAMERA, null);
    }

    public void setCurrentCameraMode(WorkModeState.WorkMode workMode) {
        // Values 0 to 3 map to VIDEO, PHOTO, LIVE and TIMELAPSE; any other value leaves
        // captureType as it was, and the manager is still given the current mode. This runs on the
        // caller's thread, not through the camera queue, and does not touch preview.
        int mode = workMode.enumtoInt();
        if (mode == 0 ) {
            captureType = DaydreamCamera.CaptureMode.CaptureType.VIDEO;
        }  else if (mode == 1) {
            captureType = DaydreamCamera.CaptureMode.CaptureType.PHOTO;
        } else if (mode == 2) {
            captureType = DaydreamCamera.CaptureMode.CaptureType.LIVE;
        } else if (mode == 3) {
            captureType = DaydreamCamera.CaptureMode.CaptureType.TIMELAPSE;
        }
        cameraManager.setActiveCaptureMode(captureType);
    }

    /**
     * Stored first and applied on the camera thread by MSG_CAMERA_SET_LIVESTREAM_CALLBACK, so the
     * manager receives it in order with the other camera work.
     */
    public void setLiveStreamCallback(VRCameraControl.LiveStreamCallback liveStreamCallback) {
        VRCameraService.liveStreamCallback = liveStreamCallback;
        sendCameraMessage(CameraManager.MSG_CAMERA_SET_LIVESTREAM_CALLBACK);
    }

    public boolean isRecording() {
        // Reads the manager's state directly; the storage thread uses it to decide whether to keep
        // polling.
        return cameraManager.isRecording();
    }

    public boolean isLiving() {
        return cameraManager.isLiveStreaming();
    }

    private void setEVARecording(boolean isRecording) {
        Utils.setEVARecording(isRecording);
    }

    /**
     * Runs on the service handler's thread and filters commands. Most events are forwarded
     * unchanged to the camera thread, some are dropped by a state check, and a few (mode change,
     * disconnect, notify, reset, format, storage refresh) are handled here. Guards here read
     * manager state when the event is queued, and handleCameraMessage checks again when the work
     * actually runs.
     */
    private void handleServiceMessage(Message msg) {
        int event = msg.what;
        Log.d(TAG, "CameraService receive msg : "  + event);

        if (event == CameraManager.MSG_CAMERA_CHANGE_MODE) {  // 切换模式
            int type =msg.getData().getInt("type");
            // captureType is replaced before the comparison below, so the manager receives the
            // mode even when it equals the old one, and then nothing else is queued.
            preCaptureType = captureType;
            captureType = DaydreamCamera.CaptureMode.CaptureType.forNumber(type);
            // 当切换功能时，录像与直播操作的功能是一样的
            cameraManager.setActiveCaptureMode(captureType);
            if (captureType.equals(preCaptureType)) {
                return;
            }
            // For example, PHOTO to VIDEO queues MSG_CAMERA_TO_VIDEO_OR_LIVE, and VIDEO to LIVE
            // queues the same message. On the camera thread, that message reopens the camera only
            // if preview is running.
            if (captureType == DaydreamCamera.CaptureMode.CaptureType.PHOTO) {
                sendCameraMessage(CameraManager.MSG_CAMERA_START_PREVIEW);
            } else if (captureType == DaydreamCamera.CaptureMode.CaptureType.VIDEO ||
                    captureType == DaydreamCamera.CaptureMode.CaptureType.LIVE) {
                sendCameraMessage(CameraManager.MSG_CAMERA_TO_VIDEO_OR_LIVE);
            }
            // Queues the new mode's preview work again if the camera has not yet reached the state
            // the mode needs and no such message is pending.
            checkCameraCurrentMode();
        } else if (event == CameraManager.MSG_CAMERA_EVA_DISCONNECTED) {
            // On disconnect, live is disabled and the previewing flag is cleared. Preview is
            // stopped in every mode except PHOTO, where it keeps running.
            cameraManager.setEVALiveEnableStatus(false);
            Utils.setEVAPreviewing(false);
            if (!captureType.equals(DaydreamCamera.CaptureMode.CaptureType.PHOTO)) {
                sendCameraMessage(CameraManager.MSG_CAMERA_STOP_PREVIEW);
            }
            if (cameraManager.isMediaDownloading()) {
                cameraManager.setIsMediaDownloading(false);
            }
        } else if (event == CameraManager.MSG_CAMERA_OPEN_CAMERA) {
            // The desired state is recorded first, so the camera thread and
            // checkCameraCurrentStatus see it. The compareAndSet forwards the open only if the
            // last forwarded request was a close, so two opens in a row reach the camera thread
            // once.
            isCameraOpen = true;
            if (opencloseLock.compareAndSet(false, true)) {
                sendCameraMessage(event);
            }
            // When the gate rejected the request, this still queues an open if the camera is not
            // open and no open is pending.
            checkCameraCurrentStatus();
        } else if (event == CameraManager.MSG_CAMERA_CLOSE_CAMERA) {
            // Mirror of the open case: only the first close after an open is forwarded.
            isCameraOpen = false;
            if (opencloseLock.compareAndSet(true, false)) {
                sendCameraMessage(event);
            }
            checkCameraCurrentStatus();
        }  else if (event == CameraManager.MSG_CAMERA_START_PREVIEW) {
            sendCameraMessage(event);
        } else if (event == CameraManager.MSG_CAMERA_START_RECORD) {
            sendCameraMessage(event);
        } else if (event == CameraManager.MSG_CAMERA_STOP_RECORD) {
            // An eject stop carries an "event" extra of MEDIA_EJECT. It is ignored when no
            // recording path is set or when the path equals Utils.BASE_PATH, so only a recording
            // on another path is ended.
            String extraEvent = msg.getData().getString("event", null);
            if (extraEvent != null && extraEvent.equals("MEDIA_EJECT") && tempPath != null) {
                if (tempPath.equals(Utils.BASE_PATH)) {
                    return;
                }
                if (cameraManager.isRecording()) {
                    Utils.showError();
                    // tempPath is cleared before the stop is queued, so the space check in the
                    // stop handler runs with a null path.
                    tempPath = null;
                    sendCameraMessage(event);
                }
            } else if (cameraManager.isRecording()) {
                // Any other stop is forwarded only while the manager reports a recording.
                sendCameraMessage(event);
            }
        } else if (event == CameraManager.MSG_CAMERA_START_LIVE) {
            sendCameraMessage(event);
        } else if (event == CameraManager.MSG_CAMERA_STOP_LIVE) {
            // Stops are dropped here when nothing is streaming, so repeated stops do not queue
            // camera work.
            if (cameraManager.isLiveStreaming()) {
                sendCameraMessage(event);
            }
        } else if (event == CameraManager.MSG_CAMERA_TAKE_PHOTO) {
            // The capture check is repeated on the camera thread, because the state can change
            // before the message runs.
            if (cameraManager.isCaptureEnabled()) {
                sendCameraMessage(event);
            }
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_VIDEO_RATE) {
            sendCameraMessage(event);
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_LIVE_RATE) {
            sendCameraMessage(event);
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_CAPTURE_SIZE) {
            sendCameraMessage(event);
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_PREVIEW_RATE) {
            sendCameraMessage(event);
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_ISO) {
            sendCameraMessage(event);
        }
        else if (event == CameraManager.MSG_CAMERA_UPDATE_WHITEBALANCE) {
            sendCameraMessage(event);
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_EXPOSURE_VALUE) {
            sendCameraMessage(event);
        } else if (event == CameraManager.MSG_CAMERA_NOTIFY_GTKLIVE) {
            msg.getData();

        } else if (event == CameraManager.MSG_CAMERA_NOTIFY_EVA) {
            // Ignored until init has supplied the channel.
            if (statusNotificationChannel != null) {
                statusNotificationChannel.notifyStatusChanged();
            }
        } else if (event == CameraManager.MSG_CAMERA_SET_PREVIEW_CALLBACK) {
            sendCameraMessage(event);
        } else if (event == CameraManager.MSG_CAMERA_SHUTDOWN) {
            sendCameraMessage(event);
        } else if (event == CameraManager.MSG_CAMERA_FACTORY_RESET) {
            // Reset and format are handled here, not on the camera thread; format moves its slow
            // work to the Utils thread pool.
            factoryReset();
        } else if (event == CameraManager.MSG_CAMERA_FORMAT_STORAGE) {
            formatStorage();
        } else if(event == CameraManager.MSG_CAMERA_DISABLE_DEWRAP) {
            sendCameraMessage(event);
        } else if(event == CameraManager.MSG_CAMERA_UPDATE_STORAGE_SPACE) {
            if (mContext != null) {
                // Refreshes free-space state for the current recording path, or for null when none
                // is set.
                Utils.checkAvailableSpace(mContext, tempPath);
            }
        } else if (event == CameraManager.MSG_CAMERA_SET_LISTENER) {
            sendCameraMessage(event);
        } else if (event == CameraManager.MSG_CAMERA_STOP_PREVIEW) {
            // Preview keeps running in PHOTO mode, so a stop request is forwarded only in the
            // other modes.
            if (captureType != DaydreamCamera.CaptureMode.CaptureType.PHOTO) {
                sendCameraMessage(event);
            }
        } else if (event == CameraManager.MSG_CAMERA_STOP_WORK) {
            sendCameraMessage(event);
        }

    }

    /**
     * Runs on the camera thread, one message at a time, and does the actual work. Each branch
     * re-checks mode and manager state, because things may have changed since the event was
     * queued. Branches that change recording or live state also update Utils flags, the shutter
     * lights and sounds, and roll them back when the manager call fails.
     */
    private void handleCameraMessage(Message msg) {
        int event = msg.what;
        Log.d(TAG,"handle Camera Message, what = " + event);
        // Init
        if (event == CameraManager.MSG_CAMERA_INIT) {
            cameraManager.init();
        } else if (event == CameraManager.MSG_CAMERA_SET_LIVESTREAM_CALLBACK) {
            // Applies the callback stored by setLiveStreamCallback. The value read is whatever is
            // stored when this runs, even if it changed after the message was queued.
            cameraManager.setLiveStreamCallback(liveStreamCallback);
        } else if (event == CameraManager.MSG_CAMERA_START_PREVIEW) {  // 开始预览
            // 每次进来先检查预览状态
            if (cameraManager.isPreviewing()) {
                // A running preview is stopped first, so it restarts with the FPS chosen below:
                // FPS_15 in PHOTO mode and FPS_30 in every other mode.
                cameraManager.stopPreview();
            }
            if (!cameraManager.isOpen()) {  // 如果相机没有打开
                cameraManager.openCamera();
            }
            // 根据拍摄类型设置预览FPS
            cameraManager.setPreviewFps(captureType ==
                    DaydreamCamera.CaptureMode.CaptureType.PHOTO ? CameraManager.FPS_15 : CameraManager.FPS_30);
            // 开始预览
            cameraManager.startPreview();
        } else if (event == CameraManager.MSG_CAMERA_STOP_PREVIEW) {
            // 检查当前是否正在预览
            if (cameraManager.isPreviewing()) {
                cameraManager.stopPreview();
            }
        } else if (event == CameraManager.MSG_CAMERA_TO_VIDEO_OR_LIVE) { // 切换录像 或者 直播
            // 如果当前拍摄模式是拍照，不需要做切换
            if (captureType == DaydreamCamera.CaptureMode.CaptureType.PHOTO) {
                return;
            }
            // 检查当前是否在预览..
            if (cameraManager.isPreviewing()) { // 如果当前是预览状态
                cameraManager.stopPreview();
            } else { // 如果当前是非预览状态,那么也不需要做切换操作
                return;
            }
            // 检查相机是否被打开
            if (cameraManager.isOpen()) {
                // For video and live, the camera is released and reopened. If reopening fails, it
                // is released again and no preview runs.
                cameraManager.releaseCamera();
            }
            // 如果相机被成功打开
            if (cameraManager.openCamera()) {
                // 设置预览FPS
                cameraManager.setPreviewFps(CameraManager.FPS_30);
                // 开始预览
                cameraManager.startPreview();
            } else {
                // 释放相机
                cameraManager.releaseCamera();
            }
        } else if (event == CameraManager.MSG_CAMERA_OPEN_CAMERA) { // 打开相机
            if (!isCameraOpen) { // 如果已不再需要打开相机
                return;
            }
            /**
             * 检查当前相机是否打开来了
             */
            if (!cameraManager.isOpen()) {
                // Opening and previewing happen in one step, with the FPS chosen by mode as in
                // start-preview.
                cameraManager.openCamera();
            }
            cameraManager.setPreviewFps(captureType ==
                    DaydreamCamera.CaptureMode.CaptureType.PHOTO ? CameraManager.FPS_15 : CameraManager.FPS_30);
            cameraManager.startPreview();
        } else if (event == CameraManager.MSG_CAMERA_CLOSE_CAMERA) { // 关闭相机
            if (isCameraOpen) {
                return;
            }
            /**
             *  如果当前相机在预览，那么就结束预览
             */
            if (cameraManager.isPreviewing()) {
                cameraManager.stopPreview();
            }
            /**
             *  如果当前相机在录像，那么就结束录像
             */
            if (cameraManager.isRecording()) {
                // Recording state, sound and light are cleared before stopRecord. The file goes to
                // the media scanner only when the stop succeeds, but video_file and tempPath are
                // cleared either way.
                Utils.setRecordStartTime(null);
                setEVARecording(false);
                /**
                 *  播放声音，并且清楚按键灯的状态
                 */
                CameraStatusService.soundController.playSound(SoundController.Sound_ModeE.eSOUND_RECORDING_END);
                CameraStatusService.shutterKeyLightsModeState.clearLightsMode(ShutterKeyLightsModeState.ShutterKeyLightsMode.RECORDING);
                // 停止录像
                if (cameraManager.stopRecord()) {
                    updateMedia(video_file);
                }
                video_file = null;
                tempPath = null;
            }
            // 如果当前在直播，那么就结束直播
            if (cameraManager.isLiveStreaming()) {
                Utils.setLiveStartTime(null);
                /**
                 *  播放声音，并且清楚按键灯的状态
                 */
                CameraStatusService.soundController.playSound(SoundController.Sound_ModeE.eSOUND_RECORDING_END);
                setEVARecording(false);
                // 清楚直播状态
                CameraStatusService.shutterKeyLightsModeState.clearLightsMode(ShutterKeyLightsModeState.ShutterKeyLightsMode.LIVE_STREAMING);
                // 结束直播
                cameraManager.stopLiveStream();
                // The static live stream manager of AndroidCaptureManager is stopped as well when
                // it exists.
                if (AndroidCaptureManager.mLiveStreamManager != null) {
                    AndroidCaptureManager.mLiveStreamManager.stopLiveStream();
                }
            }
            /**
             *  释放相机资源
             */
            cameraManager.releaseCamera();
        } else if (event == CameraManager.MSG_CAMERA_START_RECORD) {
            /**
             *  如果当前拍摄类型不是录像或已在录像
             */
            if (captureType != DaydreamCamera.CaptureMode.CaptureType.VIDEO
                    || cameraManager.isRecording()) {
                // Only VIDEO mode starts a recording, and a second start while recording is
                // ignored.
                return;
            }
            /**
             *  视频地址的获取
             */
            video_file = Utils.getVideoFilePath();
            // Low battery or overheating ends the start here. Low storage does too, because VIDEO
            // is not exempt in checkCameraException.
            if (checkCameraException()) {
                return;
            }

            /**
             *  点击录像Button后，首先清除相机按键灯的状态，然后设置当前按键灯是录像状态
             */
            if (video_file != null) {
                // Flags and lights are set before the record-ready check, so every early exit
                // below must undo them, as the not-ready and start-failure branches do.
                setEVARecording(true);
                CameraStatusService.shutterKeyLightsModeState.clearLightsMode(
                        ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_SD_CARD_FULL);
                CameraStatusService.shutterKeyLightsModeState.setLightsMode(
                        ShutterKeyLightsModeState.ShutterKeyLightsMode.RECORDING, false);
                /**
                 *  启动录像
                 */
                if (cameraManager.isPreviewing()) {
                    // Preview is stopped before recording starts; a successful stop-record starts
                    // it again.
                    cameraManager.stopPreview();
                }
                if (!cameraManager.isRecordEnabled()) {
                    Log.e(TAG, " Record is not ready ");
                    CameraStatusService.shutterKeyLightsModeState.clearLightsMode(
                            ShutterKeyLightsModeState.ShutterKeyLightsMode.RECORDING);
                    video_file = null;
                    Utils.setRecordStartTime(null);
                    setEVARecording(false);
                    return;
                }
                // 播放默认录制开始播放声音
                CameraStatusService.soundController.playSound(SoundController.Sound_ModeE.eSOUND_RECORDING_START);

                // The save path is fixed now, so later space checks and eject handling refer to
                // the storage this recording uses.
                tempPath = Utils.getSavePath();
                /**
                 * 通知状态变化
                 */
                Utils.sendCameraMessage(CameraManager.MSG_CAMERA_NOTIFY_EVA, null);
                if (cameraManager.startRecord(video_file)) {
                    // The time is taken only after startRecord succeeds; stop requests within 500
                    // ms of it are held or dropped.
                    startRecordTime = System.currentTimeMillis();
                    Utils.StorageType storageType = Utils.getStorageType(video_file);
                    // Starts space polling. The first check runs now on the camera thread and then
                    // reschedules itself on the storage thread while recording.
                    checkStorageSpace(storageType);
                    // Only a card whose SD_FSTYPE preference is vfat gets file-size polling; other
                    // file systems skip it.
                    if (Utils.getPreferenceSettings(Utils.SD_FSTYPE, null) != null &&
                    Utils.getPreferenceSettings(Utils.SD_FSTYPE, null).equals("vfat")) {
                        checkFileSize(video_file);
                    }
                } else {
                    Log.e(TAG, "startRecord fail");
                    // Start failure undoes the path, time, flag and light set above and re-sends
                    // the status.
                    video_file = null;
                    tempPath = null;
                    Utils.setRecordStartTime(null);
                    setEVARecording(false);
                    CameraStatusService.shutterKeyLightsModeState.clearLightsMode(
                            ShutterKeyLightsModeState.ShutterKeyLightsMode.RECORDING);
                    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_NOTIFY_EVA, null);
                }
            } else {
                Log.e(TAG, "video_file is null");
                CameraStatusService.shutterKeyLightsModeState.setLightsMode(
                        ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_SD_CARD_FULL,
                        false);
            }
        } else if (event == CameraManager.MSG_CAMERA_STOP_RECORD) { // 录像结束操作
            // A stop with no recording running does nothing.
            if (!cameraManager.isRecording()) {
                return;
            }
            /**
             *  录像开始，对结束录像操作添加一个500ms约束
             */
            long time = System.currentTimeMillis() - startRecordTime;
            if (Utils.checkIsDeviceTempError()){
                while (time > 0 && time < 500) { // 如果录像时间少于500毫秒
                    Log.w(TAG, "overheat :wait to stop record");
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time = System.currentTimeMillis() - startRecordTime;
                }
            }
            if (time > 0 && time < 500) {
                // Reached only without a temperature error; a new stop has to be sent later.
                return;
            }
            // The value from Utils.getTime is saved before the state is cleared, so it can be
            // restored if stopRecord fails.
            String recordTimeString = null;
            if (Utils.getEVARecordingTime() != null) {
                recordTimeString = Utils.getTime();
            }
            /**
             *  停止录像led等状态更新
             */
            Utils.setRecordStartTime(null);
            setEVARecording(false);
            CameraStatusService.soundController.playSound(SoundController.Sound_ModeE.eSOUND_RECORDING_END);
            CameraStatusService.shutterKeyLightsModeState.clearLightsMode(ShutterKeyLightsModeState.ShutterKeyLightsMode.RECORDING);
            if (cameraManager.stopRecord()) {
            /**
             *  更新媒体文件库
             */
                updateMedia(video_file);
                video_file = null;
                // Removing every storage-thread message ends the space and file-size polling for
                // this recording.
                storageHandler.removeCallbacksAndMessages(null);
                /**
                 *  通知状态变化
                 */
                Utils.sendCameraMessage(CameraManager.MSG_CAMERA_NOTIFY_EVA, null);
                /**
                 *  根剧存储路径包含的可用容量是否充足设置对应的灯状态
                 */
                if(!Utils.checkAvailableSpace(mContext, tempPath)){
                    CameraStatusService.shutterKeyLightsModeState.setLightsMode(
                            ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_SD_CARD_FULL,
                            false);
                }
                tempPath = null;
                /**
                 *  如果未在预览且未超温，则开始预览
                 */
                if(!cameraManager.isPreviewing() && !Utils.checkIsDeviceTempError()) {
                    cameraManager.setPreviewFps(CameraManager.FPS_30);
                    cameraManager.startPreview();
                }
            } else {
                // On failure the recording is treated as still running: time, flag and light are
                // restored and the status is re-sent.
                Log.e(TAG, "stopRecord fail");
                if (recordTimeString != null) {
                    Utils.setRecordStartTime(recordTimeString);
                }
                setEVARecording(true);
                CameraStatusService.shutterKeyLightsModeState.setLightsMode(
                        ShutterKeyLightsModeState.ShutterKeyLightsMode.RECORDING,
                        false);
                Utils.sendCameraMessage(CameraManager.MSG_CAMERA_NOTIFY_EVA, null);
            }
        } else if (event == CameraManager.MSG_CAMERA_START_LIVE) {
            /**
             *  如果当前不是直播模式，那么就不需要进行后续的操作
             */
            if (captureType != DaydreamCamera.CaptureMode.CaptureType.LIVE) {
                return;
            }
            /**
             *  检查相机异常状态
             */
            if (checkCameraException()) {
                // For LIVE, low storage does not block, because checkCameraException returns false
                // for it.
                return;
            }
            // Preview is stopped before streaming starts, even if isLiveStreamEnabled then
            // refuses.
            if (cameraManager.isPreviewing()) {
                cameraManager.stopPreview();
            }

            if (!cameraManager.isLiveStreamEnabled()) {
                return;
            }
            // 播放直播开始的声音
            CameraStatusService.soundController.playSound(SoundController.Sound_ModeE.eSOUND_RECORDING_START);
            // After the start sound, the camera thread pauses 200 ms before the stream starts, and
            // other camera messages wait during this pause.
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            /**
             *  设置相机当前状态为直播
             */
            Utils.setLiveStartTime(Utils.generateTime());
            setEVARecording(true);
            /**
             *  开启直播
             */
            if (cameraManager.startLiveStream()) {
                /**
                 *  设置当前的直播灯
                 */
                CameraStatusService.shutterKeyLightsModeState.setLightsMode(
                        ShutterKeyLightsModeState.ShutterKeyLightsMode.LIVE_STREAMING,
                        false);
            } else {
                /**
                 *  Live开启失败
                 */
                Log.e(TAG, "startLiveStream fail");
                Utils.setLiveStartTime(null);
                setEVARecording(false);
            }
            // Live-enable status is set to true after either outcome; MSG_CAMERA_EVA_DISCONNECTED
            // is where it goes back to false.
            cameraManager.setEVALiveEnableStatus(true);
            /**
             *  发送事件
             */
            Utils.sendCameraMessage(CameraManager.MSG_CAMERA_NOTIFY_EVA, null);
        } else if (event == CameraManager.MSG_CAMERA_STOP_LIVE) {
            // The time from Utils.getTime is saved before the state is cleared, so a failed stop
            // can restore it.
            String recordTimeString = null;
            if (Utils.getEVARecordingTime() != null) {
                recordTimeString = Utils.getTime();
            }
            Utils.setLiveStartTime(null);
            setEVARecording(false);
            // Time and flag are cleared before the stop is attempted, and the failure branch
            // restores them.
            if (cameraManager.stopLiveStream()) {
                // 播放结束直播声音
                new Handler(Looper.getMainLooper()).postDelayed(new VRCameraServiceRunnable(), 200);
                /**
                 *  设置按键灯所代表的状态值
                 */
                CameraStatusService.shutterKeyLightsModeState.clearLightsMode(ShutterKeyLightsModeState.ShutterKeyLightsMode.LIVE_STREAMING);
                Utils.sendCameraMessage(CameraManager.MSG_CAMERA_NOTIFY_EVA, null);
                // Preview restarts only if the EVA previewing flag is set, preview is not already
                // running and there is no temperature error.
                if (Utils.getEVAPreviewing() && !cameraManager.isPreviewing()
                        && !Utils.checkIsDeviceTempError()) {
                    cameraManager.setPreviewFps(CameraManager.FPS_30);
                    cameraManager.startPreview();
                }
            } else {
                // If the stop failed but streaming has ended anyway, the cleared state stands;
                // otherwise time and flag are restored.
                if (!cameraManager.isLiveStreaming()) {
                    return;
                }
                Utils.setLiveStartTime(recordTimeString);
                Log.e(TAG, "cameraManager.stopLiveStream() failed!,,,, setEVARecording(true)");
                setEVARecording(true);
                Utils.sendCameraMessage(CameraManager.MSG_CAMERA_NOTIFY_EVA, null);
            }
        } else if (event == CameraManager.MSG_CAMERA_TAKE_PHOTO) {
            /**
             *  不是拍照模式
             */
            if (captureType != DaydreamCamera.CaptureMode.CaptureType.PHOTO) {
                return;
            }
            /**
             *  判断相机状态是否异常
             */
            if (checkCameraException()) {
                // For PHOTO, low storage does not block here; the null-path check below handles a
                // full card.
                return;
            }
            /**
             * 如果当前状态可以拍摄的状态
             */
            if (!cameraManager.isCaptureEnabled()) {
                return;
            }
            // Capture needs a running preview, so one is started at FPS_15 if it is missing.
            if (!cameraManager.isPreviewing()) {
                cameraManager.setPreviewFps(CameraManager.FPS_15);
                cameraManager.startPreview();
            }
            /**
             * 获取照相文件路径
             */
            photo_file = Utils.getImageFilePath();
            if (photo_file != null) {
                CameraStatusService.shutterKeyLightsModeState.clearLightsMode(
                        ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_SD_CARD_FULL);

                // The LED is blinked and then switched off before the capture starts.
                LightsController.Blink();
                LightsController.BlinkOff();

                // 开始拍摄
                if (cameraManager.capture(photo_file, captureCallback)) {
                    // The capture sound plays only when the manager accepts the capture request.
                    CameraStatusService.soundController.playSound(SoundController.Sound_ModeE.eSOUND_CAPTURE);
                }
            } else {
                Log.e(TAG, "photo_file is null");
                CameraStatusService.shutterKeyLightsModeState.setLightsMode(
                        ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_SD_CARD_FULL,
                        false);
            }
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_VIDEO_RATE) {
            // No value travels with these update messages; each one only asks the manager to
            // reapply the setting it names.
            cameraManager.updateVideoBitRate();
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_LIVE_RATE) {
            cameraManager.updateLiveBitRate();
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_CAPTURE_SIZE) {
            cameraManager.updateCaptureSize();
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_PREVIEW_RATE) {
            cameraManager.updateViewfinderBitRate();
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_ISO) {
            cameraManager.updateISOLevel();
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_WHITEBALANCE) {
            cameraManager.updateWhiteBalanceMode();
        } else if (event == CameraManager.MSG_CAMERA_UPDATE_EXPOSURE_VALUE) {
            cameraManager.updateExposureValue();
        } else if (event == CameraManager.MSG_CAMERA_SET_PREVIEW_CALLBACK) {
            cameraManager.setPreviewCallback();
        } else if (event == CameraManager.MSG_CAMERA_SHUTDOWN) {
            // Shutdown stops preview, recording and streaming directly and releases the camera,
            // without the flag, sound, light or media updates that the normal stop paths make.
            if (cameraManager.isPreviewing()) {
                cameraManager.stopPreview();
            }
            if (cameraManager.isRecording()) {
                cameraManager.stopRecord();
            }
            if (cameraManager.isLiveStreaming()) {
                cameraManager.stopLiveStream();
                if (AndroidCaptureManager.mLiveStreamManager != null) {
                    AndroidCaptureManager.mLiveStreamManager.stopLiveStream();
                }
            }
            cameraManager.releaseCamera();
        } else if (event == CameraManager.MSG_CAMERA_DISABLE_DEWRAP) {
            cameraManager.disableDewrap();
        } else if (event == CameraManager.MSG_CAMERA_SET_LISTENER) {
            cameraManager.applyCameraEventListener();
        } else if (event == CameraManager.MSG_CAMERA_STOP_WORK) {
            if (cameraManager.isRecording()) {
                // The stops are queued behind this message, so they run after it returns. Preview
                // is stopped here first, and the queued stop handlers still see recording or
                // streaming active.
                sendCameraMessage(CameraManager.MSG_CAMERA_STOP_RECORD);
            }
            if (cameraManager.isLiveStreaming()) {
                sendCameraMessage(CameraManager.MSG_CAMERA_STOP_LIVE);
                if (AndroidCaptureManager.mLiveStreamManager != null){
                    AndroidCaptureManager.mLiveStreamManager.stopLiveStream();
                }
            }
            if (cameraManager.isPreviewing()) {
                cameraManager.stopPreview();
            }
            // With a temperature error, the camera is released and reopened without starting
            // preview, and released again if opening fails.
            if (Utils.checkIsDeviceTempError()) {
                if (cameraManager.isOpen()) {
                    cameraManager.releaseCamera();
                }
                if (!cameraManager.openCamera()) {
                    cameraManager.releaseCamera();
                }
            }
        }
    }

    /**
     * Check camera exception
     *
     * @return true if a camera exception blocks the current capture type
     */
    private boolean checkCameraException() {
        // Asks the manager to validate the current mode by its enum name, and the thrown exception
        // picks the light. Low battery and overheat always block. Insufficient storage blocks only
        // modes other than PHOTO and LIVE, which are allowed to go ahead.
        try {
            cameraManager.checkCameraException(captureType.name());
            return false;
        } catch (Exceptions.CriticallyLowBatteryException e) {
            CameraStatusService.shutterKeyLightsModeState.setLightsMode(
                    ShutterKeyLightsModeState.ShutterKeyLightsMode.BATTERY_EXCEPTION, false);
            Log.e(TAG, " checkCameraException: LowBattery ");
            return true;
        } catch (Exceptions.ThermalException e) {
            CameraStatusService.shutterKeyLightsModeState.setLightsMode(
                    ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_OVERHEAT, false);
            Log.e(TAG, " checkCameraException: OverHeated ");
            return true;
        } catch (Exceptions.InsufficientStorageException e) {
            /**
             * Photo/Live can go if no-space
             */
            if (captureType == DaydreamCamera.CaptureMode.CaptureType.PHOTO) {
                return false;
            } else if ( captureType == DaydreamCamera.CaptureMode.CaptureType.LIVE) {
                return false;
            } else {
                CameraStatusService.shutterKeyLightsModeState.setLightsMode(
                        ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_SD_CARD_FULL, false);
                Log.e(TAG, " checkCameraException: LowSpace ");
                return true;
            }
        }
    }

    private void updateMedia(String file) {
        File newfile = new File(file);
        // The file is sent to the media scanner only when it exists on disk.
        if (newfile.exists()) {
            Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newfile.getAbsolutePath())));
            Utils.sendBroadcast(mContext, intentBroadcast);
        }
    }

    private void sendCameraMessage(int event) {
        // Uses cameraHandler, which onCreate assigns. The message carries only the what code, so
        // handlers read any other input from the shared fields.
        Message message = cameraHandler.obtainMessage();
        message.what = event;
        cameraHandler.sendMessage(message);
    }

    private void handleStorageMessage(Message msg) {
        Utils.StorageType storageType;
        switch (msg.what) {
            case CHECK_SPACE:
                // arg1 encodes the storage type as checkStorageSpace writes it: 0 is internal,
                // anything else external.
                if (msg.arg1 == 0) {
                    storageType = Utils.StorageType.INTERNEL;
                } else {
                    storageType = Utils.StorageType.EXTERNEL;
                }
                // Each poll reschedules only while recording, so stopping the recording ends the
                // chain.
                if (isRecording()) {
                    checkStorageSpace(storageType);
                }
                break;
            case CHECK_FILE_SIZE:
                if (isRecording()) {
                    checkFileSize((String) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops recording once 200 MB (209715200 bytes) or less is free. Otherwise it schedules the
     * next check with a delay from getCheckSpaceDelay. Nothing is re-posted once recording has
     * stopped, so polling ends by itself.
     */
    private void checkStorageSpace(final Utils.StorageType storageType) {
        if (storageType.equals(Utils.StorageType.EXTERNEL)) {
        }
        // 低于200MB时停止录像
        long availableSpace = Utils.getAvailableSpace(tempPath);

        Log.d(TAG, "checkStorageSpace ret: " + availableSpace);
        if (availableSpace <= Utils.LOW_SPACE && isRecording()) {
            sendCameraMessage(CameraManager.MSG_CAMERA_STOP_RECORD);
        } else {
            // Example: 1,048,576,000 bytes free is 5 chunks of 209,715,200 in getCheckSpaceDelay,
            // so the next check comes after two chunks' worth of writing.
            long time = getCheckSpaceDelay(availableSpace);
            Message msg = new Message();
            msg.what = CHECK_SPACE;
            msg.arg1 = storageType.equals(Utils.StorageType.INTERNEL) ? 0 : 1;
            if (isRecording()) {
                storageHandler.sendMessageDelayed(msg, time);
            }
        }
    }

    private void checkFileSize(String path) {
        // A null path, such as after video_file was cleared, ends the polling.
        if (path == null) {
            return;
        }
        long time;
        File file = new File(path);
        // vfat单个文件不能超过4GB，在3.9GB时停止录像
        double maxFileSize = 4.1875931136E9;
        if (file.exists() && file.isFile()) {
            long length = file.length();
            Log.i(TAG, "video file size = " + length);
            if (length > maxFileSize && isRecording()) {
                // The stop goes through Utils.sendCameraMessage, the error is shown, and no
                // further check is scheduled.
                Utils.sendCameraMessage(CameraManager.MSG_CAMERA_STOP_RECORD, null);
                Utils.showError();
            } else {
                // The delay is computed from the bytes left before 4,294,967,296 (2^32). Example:
                // a 3,000,000,000-byte file leaves 1,294,967,296 bytes, which is 6 whole chunks,
                // so the wait covers three chunks' worth of writing.
                time = getCheckSpaceDelay(4294967296L - length);
                Message msg = new Message();
                msg.what = CHECK_FILE_SIZE;
                msg.obj = path;
                if (isRecording()) {
                    storageHandler.sendMessageDelayed(msg, time);
                }
            }
        } else {
            // A missing file ends the polling, because nothing is rescheduled.
            Log.e(TAG, "file not exists");
        }
    }

    /**
     * 根据剩余容量和视频码率计算下次检查的延时（毫秒）
     */
    private long getCheckSpaceDelay(long availableSize) {
        // Counts in seconds until the final multiply; a chunk is 209,715,200 bytes (200 MiB).
        long time = 1000;
        long bitrate = cameraManager.getVideoRate(cameraManager.getSavedVideoSize());
        long chunkCount = availableSize / 209715200L;
        // Seconds to write one chunk, with the rate divided by 8 to get bytes per second. Example:
        // a rate of 40,000,000 gives 5,000,000 bytes per second, and 209,715,200 / 5,000,000 is 41
        // s after integer division.
        long secondsPerChunk = 209715200L / (bitrate / 8);
        // Under one chunk left gives 0 ms and exactly one chunk gives 1,000 ms. More chunks wait
        // for half of them to be written, rounded down: 5 chunks at 41 s each gives 41 × 2 = 82 s,
        // returned as 82,000 ms.
        if (chunkCount == 1) {
            time = 1;
        } else if (chunkCount == 0) {
            time = 0;
        } else if (chunkCount > 1) {
            time = secondsPerChunk * (chunkCount / 2);
        }
        Log.i(TAG, "check space router timePer = " + secondsPerChunk + ", time= " + time);
        return time * 1000;
    }

    /**
     * The end sound of a live stream, played 200 ms after it stopped.
     */
    static void playLiveEndSound() {
        CameraStatusService.soundController.playSound(SoundController.Sound_ModeE.eSOUND_RECORDING_END);
    }

    /**
     * Invoked for the capture started on the camera thread. Both outcomes clear photo_file, and
     * only success sends the file to the media scanner.
     */
    private VRCameraControl.CaptureCallback captureCallback = new VRCameraControl.CaptureCallback() {
        @Override
        public void onCaptureSuccess() {
            Log.d(TAG, "capture success");
            updateMedia(photo_file);
            photo_file = null;
        }

        @Override
        public void onCaptureFailed() {
            Log.d(TAG, "capture fail");
            photo_file = null;
        }
    };

    private void factoryReset() {
        if (mContext != null) {
            // The flag is raised before the MASTER_CLEAR broadcast and nothing here lowers it;
            // onCreate clears it on the next start.
            Utils.setEVAResetFormat(true);
            Intent intent = new Intent("android.intent.action.MASTER_CLEAR");
            Utils.sendBroadcast(mContext, intent);
        }
    }

    private void formatStorage() {
        // Nothing happens without an external SD card path.
        final String sdPath = Utils.getSDCardPath();
        if (sdPath == null) {
            Log.e(TAG, "no external SD card");
            return;
        }
        if (mContext != null) {
            // The wait and the wipe run on the Utils thread pool, so neither the service handler
            // nor the camera thread blocks.
            Utils.threadPoolExecute(new Runnable() {
                @Override
                public void run() {
                    Utils.setEVAResetFormat(true);
                    int myPid = android.os.Process.myPid();
                    // The shell lists this process's open file descriptors and greps them for the
                    // SD path. grep exits 0 while a match exists, so the loop keeps waiting, and
                    // exits non-zero once none is left or the command fails, which ends the wait.
                    String formatCmd = "/system/bin/ls -l /proc/" + String.valueOf(myPid) + "/fd | grep " + sdPath;
                    String[] strCommand = new String[]{"/system/bin/sh", "-c", formatCmd};
                    int finished = 0;
                    Process p = null;
                    int count = 0;
                    try {
                        // 等待本进程不再持有SD卡上的文件描述符
                        while (finished == 0) {
                            p = Runtime.getRuntime().exec(strCommand);
                            int waitval = p.waitFor();
                            if (waitval != 0) {
                                Log.e(TAG, "format exit value = " + p.exitValue());
                                finished = -1;
                            } else {
                                // After ten polls (about 5 s at 500 ms each), a message is logged
                                // on every tenth poll.
                                if (count >= 10) {
                                    if (count % 10 == 0) {
                                        Log.d(TAG, "wait fd release");
                                    }
                                }
                                Thread.sleep(500);
                                count++;
                            }
                            // Each shell process is destroyed after its poll, so processes do not
                            // pile up during the wait.
                            if (p != null) {
                                p.destroy();
                                p = null;
                            }
                        }
                        StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
                        Log.i(TAG, "start to format SD card");
                        // wipeAdoptableDisks is looked up by reflection and invoked; any
                        // reflection failure is only logged.
                        Method method = storageManager.getClass().getMethod("wipeAdoptableDisks");
                        method.invoke(storageManager);
                        Log.d(TAG, "format finish");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } finally {
                        if (p != null) {
                            p.destroy();
                        }
                        // The flag is lowered and the status re-sent whether the format finished
                        // or failed.
                        Utils.setEVAResetFormat(false);
                        Utils.sendCameraMessage(CameraManager.MSG_CAMERA_NOTIFY_EVA, null);
                    }
                }
            });
        }
    }

    private void checkCameraCurrentStatus() {
        // Reconciles the requested state in isCameraOpen with the manager's actual state and
        // queues at most one open or close. This covers requests the opencloseLock gate dropped
        // while the camera lagged behind.
        if (isCameraOpen) {
            if (!cameraManager.isOpen()) {
                if (!cameraHandler.hasMessages(CameraManager.MSG_CAMERA_OPEN_CAMERA)) {
                    sendCameraMessage(CameraManager.MSG_CAMERA_OPEN_CAMERA);
                }
                return;
            }
        } else {
            if (cameraManager.isOpen()) {
                if (!cameraHandler.hasMessages(CameraManager.MSG_CAMERA_CLOSE_CAMERA)) {
                    sendCameraMessage(CameraManager.MSG_CAMERA_CLOSE_CAMERA);
                }
                return;
            }
        }
    }

    private void checkCameraCurrentMode() {
        // Same pattern for modes. PHOTO needs preview running, while VIDEO and LIVE move a running
        // preview over with MSG_CAMERA_TO_VIDEO_OR_LIVE; each message is queued only if none is
        // pending.
        if (captureType == DaydreamCamera.CaptureMode.CaptureType.PHOTO) {
            if (!cameraManager.isPreviewing()) {
                if (!cameraHandler.hasMessages(CameraManager.MSG_CAMERA_START_PREVIEW)) {
                    sendCameraMessage(CameraManager.MSG_CAMERA_START_PREVIEW);
                }
            }
        }
        if (captureType == DaydreamCamera.CaptureMode.CaptureType.VIDEO
                || captureType == DaydreamCamera.CaptureMode.CaptureType.LIVE) {
            if (cameraManager.isPreviewing()) {
                if (!cameraHandler.hasMessages(CameraManager.MSG_CAMERA_TO_VIDEO_OR_LIVE)) {
                    sendCameraMessage(CameraManager.MSG_CAMERA_TO_VIDEO_OR_LIVE);
                }
            }
        }
    }
}
