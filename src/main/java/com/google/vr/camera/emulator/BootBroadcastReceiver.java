/*
 * On each broadcast it receives, restores a saved time zone through AlarmManager, then starts
 * CameraStatusService unless that service already appears among the running services. The start
 * goes through a handler message: onReceive stores the context in a field and queues the message,
 * and the handler sets the first-loading flag before calling startService with that stored
 * context.
 */
package com.google.vr.camera.emulator;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.vr.libraries.logging.Log;

import java.util.List;

public class BootBroadcastReceiver extends BroadcastReceiver {

    private final String TAG = "VRCamera";
    private final int MSG_BOOT_COMPLETE = 10000;
    /**
     * Handles only MSG_BOOT_COMPLETE, and it reads mContext, so that field must be set before the
     * message is sent.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BOOT_COMPLETE:
                    Log.i(TAG, "Start CameraStatusService now...");
                    Utils.setVRCameraFirstLoadingFlag(true);

                    Intent serviceIntent = new Intent(mContext, CameraStatusService.class);
                    mContext.startService(serviceIntent);
                    break;

                default:
                    break;
            }
        }
    };

    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "action = " + action);

        checkTimeZone(context);

        // Skipping the start when the service is found avoids a second start request on repeated
        // broadcasts.
        if (!checkServiceRunning(context)) {
            mContext = context;
            myHandler.sendEmptyMessageDelayed(MSG_BOOT_COMPLETE, 0);
        }
    }

    private boolean checkServiceRunning(Context context) {
        boolean result = false;

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        // There is no early break: result turns true if any running service matches the full class
        // name, and it stays false for an empty list.
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if ("com.google.vr.camera.emulator.CameraStatusService".equals(serviceInfo.service.getClassName())) {
                result = true;
            }
        }

        return result;
    }

    private void checkTimeZone(Context context) {
        String timeZone = Utils.getSaveTimeZone(context);
        Log.d(TAG, "timezone = " + timeZone);

        // A null saved zone leaves the system time zone untouched.
        if (timeZone != null) {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setTimeZone(timeZone);
        }
    }
}
