package com.google.vr.camera.emulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.google.vr.camera.core.implementations.AndroidUpdateManager;
import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState;
import com.google.vr.libraries.logging.Log;

/**
 * Receives power-connected, power-disconnected and battery-changed broadcasts, keeps the latest
 * readings in static fields and drives the shutter key lights mode from them.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private static final String TAG = "BatteryReceiver";

    //电池的最大温度
    public static final int UnChargeTemperature = 600; //60.0°C
    public static boolean isOverheat = false;

    public static int levelBattery = 0;
    public static boolean connected = false;
    public static boolean acPlugged = false;
    public static int chargingState;
    public static int voltage;
    public static int temperature;

    // The last reading, whether it was accepted or not.
    private static int lastLevelReading = 0;

    // Accepts only small level steps, except while no level has been stored yet. A bigger step is
    // accepted once the next reading confirms it.
    private boolean batteryLevelChanged(int level) {
        boolean result = false;
        // Example: stored 50, new 53 is accepted; new 56 is rejected and 50 is kept, and a next 56
        // or 57 is accepted; an equal level returns false. A stored 0 accepts any next value.
        if ((levelBattery != level && (Math.abs(levelBattery - level) < 5
                || Math.abs(lastLevelReading - level) < 5)) || levelBattery == 0) {
            levelBattery = level;
            result = true;
        }
        lastLevelReading = level;

        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // While the service is shutting down, no field is updated and no lights mode changes.
        if (intent == null || CameraStatusService.shutDown) {
            return;
        }

        String action = intent.getAction();
        int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 100);
        // Integer division truncates, e.g. level 199 with scale 200 gives 99, not 100.
        int levelPercent = (level * 100 / scale);
        chargingState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        // Tenths of a degree Celsius; the -1 default stays below the overheat limit.
        temperature = intent.getIntExtra("temperature", -1);

        // Connect and disconnect return early, so they skip the level, temperature and client
        // notification steps below.
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            connected = true;
            acPlugged = true;
            CameraStatusService.shutterKeyLightsModeState.setLightsMode
                    (ShutterKeyLightsModeState.ShutterKeyLightsMode.CHARGING, true);
            return;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            acPlugged = false;
            CameraStatusService.shutterKeyLightsModeState.clearLightsMode
                    (ShutterKeyLightsModeState.ShutterKeyLightsMode.CHARGING);
            return;
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean statusCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            boolean pluggedCharging = (plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                    plugged == BatteryManager.BATTERY_PLUGGED_USB);
            // Order matters: charging status wins over full, and full leaves connected and
            // acPlugged untouched. The plug type is only checked when the status is neither. Plug
            // types other than AC or USB fall through to clearing CHARGING.
            if (statusCharging) {
                connected = true;
                acPlugged = true;
                CameraStatusService.shutterKeyLightsModeState.setLightsMode
                        (ShutterKeyLightsModeState.ShutterKeyLightsMode.CHARGING, true);
            } else if(status == BatteryManager.BATTERY_STATUS_FULL){
                // plug in/out come with charging indicator will light on when battery is charing.
                // this condition is to avoid conflics between charing and battery full mode
                // when battery become full,but without pug out.
                CameraStatusService.shutterKeyLightsModeState.setLightsMode
                        (ShutterKeyLightsModeState.ShutterKeyLightsMode.BATTERY_FULL_STATUS, false);
            } else if (pluggedCharging) {
                connected = true;
                acPlugged = true;
                CameraStatusService.shutterKeyLightsModeState.setLightsMode
                        (ShutterKeyLightsModeState.ShutterKeyLightsMode.CHARGING, true);
            } else {
                acPlugged = false;
                CameraStatusService.shutterKeyLightsModeState.clearLightsMode
                        (ShutterKeyLightsModeState.ShutterKeyLightsMode.CHARGING);
            }

            // Level modes change only when batteryLevelChanged accepts the reading. Ranges: 0-9
            // exception plus MSG_CAMERA_STOP_WORK, 10-20 low, 21-99 normal, exactly 100 full.
            if (batteryLevelChanged(levelPercent)) {
                if (levelBattery >= 0 && levelBattery < 10) {
                    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_STOP_WORK, null);
                    CameraStatusService.shutterKeyLightsModeState.setLightsMode
                            (ShutterKeyLightsModeState.ShutterKeyLightsMode.BATTERY_EXCEPTION, false);
                } else if (levelBattery >= 10 && levelBattery <= 20) {
                    CameraStatusService.shutterKeyLightsModeState.setLightsMode
                            (ShutterKeyLightsModeState.ShutterKeyLightsMode.BATTERY_LOW_STATUS, false);
                } else if (levelBattery > 20 && levelBattery < 100) {
                    CameraStatusService.shutterKeyLightsModeState.setLightsMode
                            (ShutterKeyLightsModeState.ShutterKeyLightsMode.BATTERY_NORMAL_STATUS, false);
                } else if (levelBattery == 100) {
                    CameraStatusService.shutterKeyLightsModeState.setLightsMode
                            (ShutterKeyLightsModeState.ShutterKeyLightsMode.BATTERY_FULL_STATUS, false);
                }
            }

            //判断温度
            if (temperature >= UnChargeTemperature) {
                // 600 tenths is 60.0°C; at or above it the SHUTDOWN mode is set on every
                // battery-changed broadcast.
                Log.e(TAG, "battery overheated temperature: " + temperature);
                CameraStatusService.shutterKeyLightsModeState.setLightsMode
                        (ShutterKeyLightsModeState.ShutterKeyLightsMode.SHUTDOWN, false);
            }

            Log.d(TAG, "batteryReceiver level: " + levelBattery);
            // Clients are notified even when the level step was rejected.
            AndroidUpdateManager.sendNotificationToClient();
        }
    }
}
