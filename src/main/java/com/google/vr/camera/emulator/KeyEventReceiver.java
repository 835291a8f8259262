/*
 * Turns camera key broadcasts into pairing, capture and mode actions, and records LED on and off
 * as a static flag that disables the key actions while the LED is off. Pairing state and work mode
 * come from static fields of CameraStatusService and ShutterKeyLightsModeState. The Bluetooth
 * controller is fetched from the service's binder on every broadcast. Video record toggles run on
 * a cached thread pool, and they share the cameraOnBusy flag with work-mode changes so at most one
 * of them runs at a time.
 */
package com.google.vr.camera.emulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.vr.camera.core.implementations.AndroidCaptureManager;
import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState;
import com.google.vr.camera.emulator.statemachine.WorkModeState;
import com.google.vr.libraries.logging.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class KeyEventReceiver extends BroadcastReceiver {

    private final String TAG = "KeyEventReceiver";
    /**
     * Set when a video click arrives while a toggle is still running; the running task then
     * performs one more toggle, so several clicks during one busy spell collapse into a single
     * extra toggle.
     */
    private static boolean ignoreAction = false;
    /**
     * Static, yet re-created by each constructor call; work-mode changes and record toggles both
     * claim it with compareAndSet and drop the request if it is already held.
     */
    private static AtomicBoolean cameraOnBusy;
    private String action = null;
    private CameraStatusService mCameraStatusService = null;
    private CameraStatusService.ServiceStatusBinder binder = null;
    private CameraManager cameraManager = CameraManager.getInstance();
    private final ExecutorService executorThreadPool = Executors.newCachedThreadPool();

    public KeyEventReceiver(CameraStatusService mCameraStatusService) {
        super();
        this.mCameraStatusService = mCameraStatusService;
        this.binder = (CameraStatusService.ServiceStatusBinder) mCameraStatusService.getIBinder();
        cameraOnBusy = new AtomicBoolean(false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        action = intent.getAction();
        Log.i(TAG, "action = " + action);

        CameraController cameraController = binder.getCameraController();
        // Read only for the log lines written when no controller is available.
        int bluetooth_state = CameraWakeLock.getInstance().getBluetoothState();
        // A long press starts pairing unless the LED is off or recording or streaming is active;
        // without a controller it switches Bluetooth on instead, while pairMode and the pairing
        // lights stay set.
        if (action.equals("android.intent.action.CAMERA_LONG_CLICK")) {

            if (getLedOff())
                return;
            if (cameraManager.isRecording() || cameraManager.isLiveStreaming()) return;
            ShutterKeyLightsModeState.pairMode = true;
            CameraStatusService.shutterKeyLightsModeState.setLightsMode(ShutterKeyLightsModeState.ShutterKeyLightsMode.PAIRING, false);

            if (null != cameraController) {
                cameraController.advertisePairingService();
            } else {
                Log.e(TAG, "bluetooth state is " + bluetooth_state);
                CameraWakeLock.getInstance().enableBluetooth();
            }
        } else if (action.equals("android.intent.action.CAMERA_CLICK")) {

            if (getLedOff())
                return;
            // Order matters: a pending confirmation is handled first, then a click in pairing mode
            // with nothing to confirm cancels pairing, and only after that does the work mode
            // decide.
            if (!binder.evaPaired() && CameraStatusService.waitingForConfirmation) {
                if (null != cameraController) {
                    cameraController.confirmPairing();
                } else {
                    Log.e(TAG, "bluetooth state is " + bluetooth_state);
                    CameraWakeLock.getInstance().enableBluetooth();
                }
                return;
            }
            if (ShutterKeyLightsModeState.pairMode && !CameraStatusService.waitingForConfirmation) {
                if (null != cameraController) {
                    cameraController.cancelPairing();
                } else {
                    Log.e(TAG, "bluetooth state is " + bluetooth_state);
                    CameraWakeLock.getInstance().enableBluetooth();
                }
                return;
            }

            // PAIRING lights still block capture even when pairMode is false.
            if (CameraStatusService.shutterKeyLightsModeState.getCurrentShutterKeyLightsMode() == ShutterKeyLightsModeState.ShutterKeyLightsMode.PAIRING) {
                return;
            } else if (CameraStatusService.workModeState.getCurrentWorkMode() == WorkModeState.WorkMode.VIDEO) {
                // Runs off the broadcast thread because the toggle sleeps after each record
                // message.
                cameraClickEventFilter();
            } else if (CameraStatusService.workModeState.getCurrentWorkMode() == WorkModeState.WorkMode.LIVE) {
                if (cameraManager.isLiveStreaming()) {
                    Log.i(TAG, "key event stop liveStream");
                    if (AndroidCaptureManager.mLiveStreamManager != null) {
                        AndroidCaptureManager.mLiveStreamManager.stopLiveStream();
                    }
                } else {
                    Log.v(TAG, "live is not already set up ");
                    CameraStatusService.shutterKeyLightsModeState.setLightsMode(ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_LIVE_STREAMING, false);
                }
                return;
            } else if (CameraStatusService.workModeState.getCurrentWorkMode() == WorkModeState.WorkMode.PHOTO &&
                    !CameraStatusService.shutterKeyLightsModeState.isExceptionShutterKeyLightsMode()) {
                Utils.sendCameraMessage(CameraManager.MSG_CAMERA_TAKE_PHOTO, null /* params */);
            }

        } else if (action.equals("android.intent.action.CAMERA_FUNCTION")) {

            if (getLedOff())
                return;
            // Ignored while the camera sleeps or while a record toggle holds the busy flag;
            // changeWorkMode runs synchronously, so the flag is held only for its duration.
            if (!ShutterKeyLightsModeState.sleeping &&
                    cameraOnBusy.compareAndSet(false, true)) {
                CameraStatusService.workModeState.changeWorkMode();
                cameraOnBusy.set(false);
            }

            return;

        } else if (action.equals("android.intent.action.LED_OFF")) {
            // LED_OFF and LED_ON skip the LED check, so the flag can always be switched back.
            setLedOff(true);
            binder.doScreenOffAction();

        } else if (action.equals("android.intent.action.LED_ON")) {
            setLedOff(false);
            binder.doScreenOnAction();
        }
    }

    // true: LED is off
    static public boolean bLedOff = false;

    private boolean getLedOff() {
        return bLedOff;
    }

    private void setLedOff(boolean ledOff) {
        bLedOff = ledOff;
    }

    private void cameraClickEventFilter() {
        executorThreadPool.execute(new CameraClickEventAction());
    }

    /**
     * Starts recording unless an exception lights mode is shown, or stops it if recording; the 800
     * ms wait after start and 300 ms after stop keep the busy flag held so a quick second click
     * cannot send the opposite message too soon. An interrupt only ends the wait early.
     */
    private void doCameraClickAction() {

        if (!cameraManager.isRecording()) {
            if (!CameraStatusService.shutterKeyLightsModeState.isExceptionShutterKeyLightsMode()) {
                Utils.sendCameraMessage(CameraManager.MSG_CAMERA_START_RECORD, null /* params */);
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Utils.sendCameraMessage(CameraManager.MSG_CAMERA_STOP_RECORD, null /* params */);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public class CameraClickEventAction implements Runnable {
        @Override
        public void run() {

            // Example: a click during the 800 ms wait after a start fails compareAndSet and sets
            // ignoreAction; when the wait ends the running task calls doCameraClickAction again,
            // which sends stop if recording has begun by then.
            if (cameraOnBusy.compareAndSet(false, true)) {
                doCameraClickAction();
                if (ignoreAction) {
                    doCameraClickAction();
                    ignoreAction = false;
                }
                cameraOnBusy.set(false);
            } else {
                ignoreAction = true;
            }

        }

    }


}
