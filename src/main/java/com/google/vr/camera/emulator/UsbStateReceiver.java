/*
 * Tracks USB connection from USB_STATE broadcasts and drives the CHARGING mode of
 * CameraStatusService's shutter key lights state. The last connected flag lives in a static field
 * read by usbConnected; on disconnect CHARGING is cleared only when BatteryReceiver reports no AC
 * power.
 */
package com.google.vr.camera.emulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState;
import com.google.vr.libraries.logging.Log;

public class UsbStateReceiver extends BroadcastReceiver {

    private static final String TAG = UsbStateReceiver.class.getSimpleName();

    private static final String ACTION = "android.hardware.usb.action.USB_STATE";

    private static boolean usbState = false;

    private static UsbStateReceiver instance = null;


    /**
     * Created on first call; later calls return the same receiver.
     */
    public static UsbStateReceiver getInstance() {
        if (instance == null) {
            instance = new UsbStateReceiver();
        }
        return instance;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions keep the previous usbState but still reapply the lights from it.
        if (intent.getAction().equals(ACTION)) {
            usbState = intent.getExtras().getBoolean("connected");
        }
        if (usbState) {
            CameraStatusService.shutterKeyLightsModeState
                    .setLightsMode(ShutterKeyLightsModeState.ShutterKeyLightsMode.CHARGING, false);
            Log.i(TAG, "usb connected.");
        } else if (!BatteryReceiver.acPlugged) {
            CameraStatusService.shutterKeyLightsModeState
                    .clearLightsMode(ShutterKeyLightsModeState.ShutterKeyLightsMode.CHARGING);
            Log.i(TAG, "usb NOT connected.");
        }
    }

    public static boolean usbConnected() {
        return usbState;
    }
}
