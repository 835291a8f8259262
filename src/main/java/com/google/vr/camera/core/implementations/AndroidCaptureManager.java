/*
 * Turns capture requests into actions chosen by the current work mode read from the status
 * service. In video mode start toggles recording through posted messages, in photo mode it posts a
 * take-photo message, and in live mode it toggles the live stream manager. setActiveCaptureMode
 * hands the mode to the camera manager and then switches the work mode to match, which decides
 * what the next start or stop does. startCapture and setActiveCaptureMode lock on the same camera
 * manager, so they do not interleave; stopCapture takes no lock.
 */
package com.google.vr.camera.core.implementations;

import android.content.Context;

import com.google.vr.camera.DaydreamCamera;
import com.google.vr.camera.core.api.StatusNotifier;
import com.google.vr.camera.core.camerainterfaces.CaptureManager;
import com.google.vr.camera.core.camerainterfaces.Exceptions;
import com.google.vr.camera.emulator.CameraManager;
import com.google.vr.camera.emulator.CameraStatusService;
import com.google.vr.camera.emulator.Utils;
import com.google.vr.camera.emulator.statemachine.WorkModeState;
import com.google.vr.libraries.logging.Log;

import java.util.Date;

public class AndroidCaptureManager implements CaptureManager{
    private static final String TAG = AndroidCaptureManager.class.getSimpleName();
    /**
     * Static and reassigned by every constructor call, so all instances use the manager built by
     * the most recently constructed one.
     */
    public static LiveStreamManager mLiveStreamManager;
    private CameraManager cameraManager = CameraManager.getInstance();
    private GtkLiveSource mGtkLiveSource = GtkLiveSource.getInstance();
    /**
     * Refreshed at the start of startCapture and stopCapture before branching, so no value is
     * carried between calls.
     */
    private WorkModeState.WorkMode mode;

    public AndroidCaptureManager(Context context, StatusNotifier notifier) {
        mLiveStreamManager = new LiveStreamManager(context,mGtkLiveSource,notifier);
    }

    @Override
    public void startCapture() throws Exceptions.CriticallyLowBatteryException, Exceptions.InsufficientStorageException, Exceptions.ThermalException {
        mode = CameraStatusService.workModeState.getCurrentWorkMode();

        synchronized (cameraManager) {
            // Runs with the mode name before any branch, so if it throws, no message is posted and
            // no stream is started.
            cameraManager.checkCameraException(mode.name());

            if (mode.equals(WorkModeState.WorkMode.VIDEO)) {
                // Acts as a toggle: when not recording a start is posted, otherwise a stop, so two
                // calls in a row start and then stop.
                if (!cameraManager.isRecording()) {
                    // Only starting is skipped while the shutter key lights state reports an
                    // exception mode; stopping goes ahead regardless.
                    if(!CameraStatusService.shutterKeyLightsModeState.isExceptionShutterKeyLightsMode()){
                        Utils.sendCameraMessage(CameraManager.MSG_CAMERA_START_RECORD,null);
                    }
                } else {
                    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_STOP_RECORD,null);
                }
            }else if(mode.equals(WorkModeState.WorkMode.PHOTO)){
                // Photo has no toggle; the same shutter key lights check gates each shot.
                if(!CameraStatusService.shutterKeyLightsModeState.isExceptionShutterKeyLightsMode()) {
                    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_TAKE_PHOTO, null);
                }
            }else if (mode.equals(WorkModeState.WorkMode.LIVE)){
                // Toggles on the live stream manager's own recording flag, not the camera
                // manager's, and starts with the configured live mode of the active capture mode.
                if(!mLiveStreamManager.isRecording()){
                    mLiveStreamManager.startLiveStream(this.getActiveCaptureMode().getConfiguredLiveMode());
                }else{
                    mLiveStreamManager.stopLiveStream();
                }
            }

        }
    }

    @Override
    public void stopCapture() {
        // Only ever stops: nothing happens in photo mode or when not recording, and there is no
        // lock or camera exception check.
        mode = CameraStatusService.workModeState.getCurrentWorkMode();
            if (mode.equals(WorkModeState.WorkMode.VIDEO)) {
                if (cameraManager.isRecording()) {
                    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_STOP_RECORD,null);
                }
            }else if (mode.equals(WorkModeState.WorkMode.LIVE)){
                if(mLiveStreamManager.isRecording()){
                    mLiveStreamManager.stopLiveStream();
                }
            }

    }

    @Override
    public boolean isRecording() {
        // Read from Utils, not from the camera manager flag that startCapture tests.
        return Utils.getEVARecording();
    }

    @Override
    public Date getRecordingStartTime() {
        return Utils.getEVARecordingTime();
    }

    @Override
    public DaydreamCamera.CaptureMode getActiveCaptureMode() {
        return cameraManager.getActiveCaptureMode();
    }

    @Override
    public void setActiveCaptureMode(DaydreamCamera.CaptureMode mode) throws Exceptions.InvalidRequestException {
        synchronized (cameraManager) {
            // The mode is stored before the work mode changes, so it is kept even when its capture
            // type matches none of the three checks below.
            cameraManager.updateCaptureMode(mode);
            DaydreamCamera.CaptureMode.CaptureType captureType = mode.getActiveCaptureType();
            Log.d(TAG,"capture type is "+captureType);
            // Separate checks of which at most one matches; any other capture type leaves the work
            // mode unchanged.
            if(captureType == DaydreamCamera.CaptureMode.CaptureType.PHOTO){
                CameraStatusService.workModeState.changeWorkMode(WorkModeState.WorkMode.PHOTO,false);
            }
            if(captureType == DaydreamCamera.CaptureMode.CaptureType.VIDEO){
                CameraStatusService.workModeState.changeWorkMode(WorkModeState.WorkMode.VIDEO,false);
            }
            if(captureType == DaydreamCamera.CaptureMode.CaptureType.LIVE){
                CameraStatusService.workModeState.changeWorkMode(WorkModeState.WorkMode.LIVE,false);
            }
        }
    }

    @Override
    public DaydreamCamera.CameraCalibration getActiveCalibration() {
        return cameraManager.getCameraCalibration();
    }

    @Override
    public DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus getLiveStreamStatus() {
        // Delegates to the static live stream manager built by the latest constructor.
        return mLiveStreamManager.getLiveStreamStatus();
    }

}
