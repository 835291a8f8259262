package com.google.vr.camera.emulator;

import android.os.Handler;
import android.os.Looper;

import com.google.vr.camera.core.bluetooth.PairingAdvertiser;
import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState;
import com.google.vr.libraries.logging.Log;

/**
 * Pairs the camera with a phone over Bluetooth. Pairing mode advertises the camera until a phone
 * asks to pair and the user confirms with a click, or the user cancels, or the timeout passes.
 */
public class CameraController {
    private static final String TAG = "CameraController";
    private static final long PAIRING_TIMEOUT_MS = 60000;

    private final PairingAdvertiser pairingAdvertiser;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pairingTimeout = new CameraControllerRunnable(this);
    private volatile boolean paired = false;

    public CameraController(PairingAdvertiser pairingAdvertiser) {
        this.pairingAdvertiser = pairingAdvertiser;
    }

    /**
     * Advertises until a phone asks to pair; its request waits for the user's confirmation.
     */
    public void advertisePairingService() {
        Log.i(TAG, "advertise pairing service");
        handler.removeCallbacks(pairingTimeout);
        pairingAdvertiser.startAdvertising(() -> {
            Log.i(TAG, "pairing request, waiting for confirmation");
            CameraStatusService.waitingForConfirmation = true;
        });
        handler.postDelayed(pairingTimeout, PAIRING_TIMEOUT_MS);
    }

    public void confirmPairing() {
        Log.i(TAG, "pairing confirmed");
        paired = true;
        endPairing();
    }

    public void cancelPairing() {
        Log.i(TAG, "pairing cancelled");
        endPairing();
    }

    public boolean isPaired() {
        return paired;
    }

    /**
     * The pairing timeout.
     */
    void onPairingTimeout() {
        Log.i(TAG, "pairing timed out");
        endPairing();
    }

    private void endPairing() {
        handler.removeCallbacks(pairingTimeout);
        pairingAdvertiser.stopAdvertising();
        CameraStatusService.waitingForConfirmation = false;
        ShutterKeyLightsModeState.pairMode = false;
        CameraStatusService.shutterKeyLightsModeState.clearLightsMode(
                ShutterKeyLightsModeState.ShutterKeyLightsMode.PAIRING);
    }
}
