/*
 * Reacts to the system shutdown broadcast by marking CameraStatusService as shutting down, sending
 * shutdown messages to the status and camera handlers, and switching the device lights off.
 */
package com.google.vr.camera.emulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.vr.camera.emulator.modes.LightsController;
import com.google.vr.libraries.logging.Log;

public class ShutdownBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "ShutdownBroadcastReceiver";
    private static final String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";

    public ShutdownBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Shut down this system, ShutdownBroadcastReceiver onReceive()");
        // Only the shutdown action acts; the log line above is written for any broadcast delivered
        // here.
        if (intent.getAction().equals(ACTION_SHUTDOWN)) {
            CameraStatusService.shutDown = true;
            Log.i(TAG, "ShutdownBroadcastReceiver onReceive(), clear!");
            Utils.sendCameraStatusMessage(Utils.MSG_CAMERA_STATUS_SHUTDOWN, null);
            Utils.sendCameraMessage(CameraManager.MSG_CAMERA_SHUTDOWN, null);

            LightsController.StatusOff();
            LightsController.BlinkOff();
            Log.d("LightsController", "shutdown");
            LightsController.LightOff();

            // The LTE and Wi-Fi lights are switched off only when their LightsController fields
            // are nonzero.
            if (LightsController.lte != 0)
                LightsController.LTEOff();
            if (LightsController.wifi != 0)
                LightsController.WifiOff();
        }
    }
}
