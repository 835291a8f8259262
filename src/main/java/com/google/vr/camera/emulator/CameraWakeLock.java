/*
 * Keeps the camera awake or lets it sleep by writing the system screen-off timeout, holding wake
 * locks, switching Wi-Fi and Bluetooth, and arming an exact alarm that shuts the device down after
 * a set sleep time. All state is static, so the object built by the public constructor and the one
 * returned by getInstance act on the same fields. setScreenOffState has to be called before
 * onScreenOff or onScreenOn, because updateDownloadWakelock branches on the flag it sets. Going to
 * sleep with an OTA download running holds the download wake lock instead of cutting the radios,
 * and the download-finished callbacks re-run that same decision.
 */
package com.google.vr.camera.emulator;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.google.vr.camera.core.implementations.AndroidUpdateManager;
import com.google.vr.camera.emulator.modes.ModeController;
import com.google.vr.libraries.logging.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class CameraWakeLock {

    private static final String TAG = CameraWakeLock.class.getSimpleName();

    /**
     * Callbacks for radio changes seen by the broadcast receiver and for the start of sleep;
     * onCameraSleep runs before Wi-Fi and Bluetooth are disabled.
     */
    public interface onWirelessStateChangedListener {
        void onWifiStateChanged(boolean on);
        void onBluetoothStateChanged(boolean on);
        void onCameraSleep();
    }

    /**
     * Set by the public constructor to an object made with the private constructor, so getInstance
     * returns null until a CameraWakeLock has been built with a Context.
     */
    private static CameraWakeLock instance = null;
    /**
     * Both this lock and the download lock are supplied through setWakeLock and are null until
     * then, so disableWakelock and the download wake lock methods need setWakeLock called first.
     */
    private static PowerManager.WakeLock wakeLock;
    private static PowerManager.WakeLock downloadWakelock;
    private static PowerManager.WakeLock evaWakelock;
    private static WifiManager wifiManager;
    private static BluetoothAdapter bluetoothAdapter;
    /**
     * Each AtomicBoolean here is flipped with compareAndSet, so repeated enable or disable calls
     * act only on the first transition and acquire and release stay paired.
     */
    private static AtomicBoolean wakeLockEnabled = new AtomicBoolean(false);
    private static AtomicBoolean downloadWakelockEnabled = new AtomicBoolean(false);
    private static AtomicBoolean evaWakelockEnabled = new AtomicBoolean(false);
    /**
     * Snapshots of download activity taken in onScreenOff and cleared by the finish listeners;
     * only isOTADownloading decides whether the device stays awake with the screen off.
     */
    private static boolean isMediaDownloading = false;
    private static boolean isOTADownloading = false;
    private static boolean isScreenOff = false;
    private static AlarmManager alarmManager;
    private static PendingIntent shutdownIntent;
    /**
     * True while the radios are switched off for sleep; isBluetoothOn reports false during that
     * time even if the adapter still reads enabled.
     */
    private static AtomicBoolean wirelessOff = new AtomicBoolean(false);
    private static AtomicBoolean shutdownAlarmSet = new AtomicBoolean(false);
    private static onWirelessStateChangedListener mListener;
    private static Context mContext;
    private static final String ACTION_SHUTDOWN = "com.google.vr.intent.action.SHUTDOWN";
    private static final String PERMISSION_SHUTDOWN = "com.google.vr.permission.SHUTDOWN";
    /**
     * Registered by the public constructor for the shutdown alarm and for Wi-Fi and Bluetooth
     * state broadcasts; the radio cases return early when no listener is set, so the Wi-Fi
     * re-enable below also only happens with a listener.
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "action = " + action);
            if (action.equals(ACTION_SHUTDOWN)) {
                ModeController.shutDownDevice();
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                if (mListener == null) {
                    return;
                }
                // Intermediate states such as turning on or turning off match neither check and
                // are not reported; a missing extra reads as off.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

                if (state == BluetoothAdapter.STATE_ON) {
                    mListener.onBluetoothStateChanged(true);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    mListener.onBluetoothStateChanged(false);
                }
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                if (mListener == null) {
                    return;
                }
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);

                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    mListener.onWifiStateChanged(true);
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    mListener.onWifiStateChanged(false);
                    // keep wifi on while the screen is on
                    if (!isScreenOff) {
                        // turnOffWireless runs only with the screen off, so this does not undo a
                        // sleep; it turns Wi-Fi back on when it was disabled some other way while
                        // awake.
                        wifiManager.setWifiEnabled(true);
                    }
                }
            }
        }

    };

    /**
     * Clears the media flag only once CameraManager reports no media download left, then
     * re-evaluates sleep, which with the screen off cuts the radios and arms the shutdown alarm
     * unless an OTA download is running.
     */
    private CameraManager.onMediaDownloadFinishListener mediaDownloadFinishListener =
        new CameraManager.onMediaDownloadFinishListener() {
            @Override
            public void onMediaDownloadFinish() {
                Log.d(TAG, "current media download finish");
                if (!CameraManager.getInstance().isMediaDownloading()) {
                    isMediaDownloading = false;
                    updateDownloadWakelock();
                }
            }
    };

    /**
     * An OTA download finishing clears the flag, so updateDownloadWakelock releases the download
     * wake lock and, if the screen is off, puts the device to sleep.
     */
    private AndroidUpdateManager.onUpdateDownloadFinishListener otaDownloadFinishListener =
        new AndroidUpdateManager.onUpdateDownloadFinishListener() {
            @Override
            public void onUpdateDownloadFinish() {
                isOTADownloading = false;
                updateDownloadWakelock();
            }
    };

    /**
     * A zero from either configuration getter selects the default: wake time 300000 ms (5 min) and
     * sleep time 120 × 60000 = 7200000 ms (120 min); the resolved pair is written back through
     * Utils and the wake time is applied at once as the screen-off timeout.
     */
    public CameraWakeLock(Context context) {
        mContext = context;

        // mContext must be assigned before this call, because the private constructor reads it to
        // fetch the system services.
        instance = new CameraWakeLock();
        int time = Utils.getWakeTimeConfiguration();
        wake_time = (0 == time) ? SLEEP_TIMEOUT : time;
        time = Utils.getSleepTimeConfiguration();
        sleep_time = (0 == time) ? SHUTDOWN_TIMEOUT : time;
        Utils.setSleepConfiguration(wake_time, sleep_time);
        setSleepTimeout();

        CameraManager.getInstance().setMediaDownloadListener(mediaDownloadFinishListener);
        AndroidUpdateManager.getInstance().setUpdateDownloadListener(otaDownloadFinishListener);

        IntentFilter intentFilter = new IntentFilter(ACTION_SHUTDOWN);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // On Android 13 and later the receiver is registered as not exported, so other apps cannot
        // send it the shutdown action. Earlier versions have no such flag: there the shutdown
        // action is taken only from a sender holding this app's signature permission, which the
        // alarm's pending intent has, and the radio broadcasts are registered on their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, new IntentFilter(ACTION_SHUTDOWN), PERMISSION_SHUTDOWN, null);
            IntentFilter radioFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            radioFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mContext.registerReceiver(receiver, radioFilter);
        }
    }

    /**
     * Looks up the power, Wi-Fi, Bluetooth and alarm services and builds the EVA wake lock and the
     * shutdown pending intent; with no Context set, all of these fields stay null.
     * FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same shutdown action.
     */
    private CameraWakeLock() {
        if (mContext != null) {
            PowerManager pManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held, and
            // ON_AFTER_RELEASE resets the user activity timer on release so the screen stays on a
            // little longer.
            evaWakelock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    TAG);
            wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();

            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(ACTION_SHUTDOWN);
            shutdownIntent = PendingIntent.getBroadcast(mContext, 0,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
    }

    public static CameraWakeLock getInstance() {
        return instance;
    }

    public boolean isBluetoothOn() {
        if (bluetoothAdapter.isEnabled()) {
            return !wirelessOff.get();
        }
        return false;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public int getBluetoothState() {
        return bluetoothAdapter.getState();
    }

    public void enableBluetooth() {
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }

    public void unregisterReceiver() {
        if (mContext != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    public void setWirelessStateChangedListener(onWirelessStateChangedListener listener) {
        mListener = listener;
    }

    public void setWakeLock(PowerManager.WakeLock mWakeLock, PowerManager.WakeLock mDownloadWakelock) {
        wakeLock = mWakeLock;
        downloadWakelock = mDownloadWakelock;
    }

    /**
     * Keeps the screen on by raising the system screen-off timeout to Integer.MAX_VALUE rather
     * than by holding a wake lock.
     */
    public void enableWakelock() {
        if (wakeLockEnabled.compareAndSet(false, true)) {
            if (mContext != null) {
                Settings.System.putInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, Integer.MAX_VALUE);
            }
        }
    }

    /**
     * acquire(1) takes the supplied wake lock with a 1 ms timeout, after which the system releases
     * it, and is skipped while the screen is off; the timeout then goes back to wake_time. The
     * compareAndSet means this acts only after enableWakelock.
     */
    public void disableWakelock() {
        if (wakeLockEnabled.compareAndSet(true, false)) {
            if (!isScreenOff) {
                wakeLock.acquire(1);
            }
            setSleepTimeout();
        }
    }

    public void enableEVAWakelock() {
        if (evaWakelockEnabled.compareAndSet(false, true)) {
            evaWakelock.acquire();
        }
    }

    /**
     * While recording or live streaming the screen-off timeout stays at Integer.MAX_VALUE after
     * the lock is released; otherwise it returns to wake_time.
     */
    public void disableEVAWakelock() {
        if (evaWakelockEnabled.compareAndSet(true, false)) {
            if (evaWakelock.isHeld()) {
                evaWakelock.release();
            }
            if (!CameraManager.getInstance().isRecording() &&
                !CameraManager.getInstance().isLiveStreaming()) {
                setSleepTimeout();
            } else {
                if (mContext != null) {
                    Settings.System.putInt(mContext.getContentResolver(),
                            Settings.System.SCREEN_OFF_TIMEOUT,
                            Integer.MAX_VALUE);
                }
            }
        }
    }

    /**
     * Only stores the values: the screen-off timeout changes at the next setSleepTimeout, and a
     * shutdown alarm already armed keeps its old time.
     */
    public static void updateSleepConfiguration(int wake_time, int sleep_time) {
        CameraWakeLock.wake_time = wake_time;
        CameraWakeLock.sleep_time = sleep_time;
    }

    private void enableDownloadWakelock() {
        if (downloadWakelockEnabled.compareAndSet(false, true)) {
            downloadWakelock.acquire();
            Log.d(TAG, "enable download wakelock");
        }
    }

    /**
     * The wake_time screen-off timeout is restored only while the screen is on.
     */
    private void disableDownloadWakelock() {
        if (downloadWakelockEnabled.compareAndSet(true, false)) {
            downloadWakelock.release();
            if (!isScreenOff) {
                setSleepTimeout();
            }
            Log.d(TAG, "release download wakelock");
        }
    }

    /**
     * Reads the download flags left by onScreenOff or cleared by the finish listeners, so ISO,
     * white balance and exposure are reset only when no media or OTA download is still marked as
     * running.
     */
    public void onScreenOn() {
        Utils.setCameraSleep(false);
        updateDownloadWakelock();

        CameraManager cameraManager = CameraManager.getInstance();
        if (!cameraManager.isDefaultISOWhiteBalanceExposureValue() &&
                !isMediaDownloading && !isOTADownloading) {
            cameraManager.resetISOWhiteBalanceExposureValue();
            Log.d(TAG, "resetISOWhiteBalanceExposureValue");
        }
    }

    /**
     * Download activity is sampled once here; downloads started after this point are not seen by
     * updateDownloadWakelock until the next screen change.
     */
    public void onScreenOff() {
        Utils.setCameraSleep(true);
        isMediaDownloading = CameraManager.getInstance().isMediaDownloading();
        isOTADownloading = AndroidUpdateManager.getInstance().isDownloading();
        updateDownloadWakelock();
    }

    public void setScreenOffState(boolean isScreenOff) {
        CameraWakeLock.isScreenOff = isScreenOff;
    }

    /**
     * With the screen off and an OTA download running, only the download wake lock is taken.
     * Otherwise sleep notifies EVA, arms the shutdown alarm, drops the download wake lock and cuts
     * the radios, while waking cancels the alarm, drops the lock and restores the radios. Every
     * step but the EVA message is guarded by its own flag, so repeated calls do not re-acquire,
     * re-arm or toggle again.
     */
    private void updateDownloadWakelock() {
        if (isScreenOff) {
            if (isOTADownloading) {
                enableDownloadWakelock();
            } else {
                Utils.sendCameraMessage(CameraManager.MSG_CAMERA_NOTIFY_EVA, null);
                setShutdownAlarm();
                disableDownloadWakelock();
                turnOffWireless();
            }
        } else {
            cancelShutdownAlarm();
            disableDownloadWakelock();
            turnOnWireless();
        }
    }

    private void turnOffWireless() {
        if (wirelessOff.compareAndSet(false, true)) {
            // String literals are interned, so this locks the same object as any other block that
            // synchronizes on the literal "initControllerLock"; the listener runs inside it before
            // the radios go down.
            synchronized ("initControllerLock") {
                if (mListener != null) {
                    mListener.onCameraSleep();
                }
                Log.d(TAG, "turn off wireless");
                wifiManager.setWifiEnabled(false);
                bluetoothAdapter.disable();
            }
        }
    }

    private void turnOnWireless() {
        if (wirelessOff.compareAndSet(true, false)) {
            Log.d(TAG, "turn on wireless");
            wifiManager.setWifiEnabled(true);
            bluetoothAdapter.enable();
        }
    }

    /**
     * Fires once at now plus sleep_time in wall-clock ms and wakes the device; with the default
     * 7200000 ms, an alarm set at sleep fires 120 min later and the receiver calls
     * ModeController.shutDownDevice. The flag keeps a repeated sleep pass from moving the deadline
     * later.
     */
    private void setShutdownAlarm() {
        if (shutdownAlarmSet.compareAndSet(false, true)) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + sleep_time,
                    shutdownIntent);
        }
    }

    private void cancelShutdownAlarm() {
        if (shutdownAlarmSet.compareAndSet(true, false)) {
            alarmManager.cancel(shutdownIntent);
        }
    }

    /**
     * Applies wake_time as the system screen-off timeout; with the default 300000 the screen turns
     * off after 5 min of inactivity.
     */
    private void setSleepTimeout() {
        if (mContext != null) {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, wake_time);
        }
    }

    /**
     * Defaults in ms, used when the configured value is 0.
     */
    private static final int SLEEP_TIMEOUT = 300000;  // 5min
    private static final int SHUTDOWN_TIMEOUT = 120 * 60000;  // 120min
    /**
     * Resolved in the public constructor and changed only by updateSleepConfiguration; wake_time
     * is the screen-off timeout and sleep_time the delay before the shutdown alarm.
     */
    private static int wake_time = 0;
    private static int sleep_time = 0;
}
