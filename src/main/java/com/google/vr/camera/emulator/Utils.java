/*
 * Static helper that holds the camera's process-wide state: a lazily bound SharedPreferences and
 * AudioManager, two message targets and several in-memory flags. Preference-backed settings
 * persist only after some method that takes a Context has run checkSharedPreference; before that,
 * setters drop writes and getters return their defaults. setSDCardSettings, checkAvailableSpace
 * and checkInternalSpace measure free bytes with StatFs and store the chosen save path, its free
 * space and the low-space flag. getSavePath and getCameraFilePath read those values back to build
 * timestamped media paths under /DCIM/VR180, and one shared formatter both writes those timestamps
 * and parses the stored recording start. Other helpers clamp the alarm volume, reach system
 * properties and volume details through reflection, and read a file's text by running cat.
 */
package com.google.vr.camera.emulator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState;
import com.google.vr.libraries.logging.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class Utils {
    private static final String TAG = "VR_" + Utils.class.getSimpleName();

    /**
     * Read once when the class loads. It is the internal root, the fallback save path when no SD
     * card is set, and the marker getStorageType looks for inside a path.
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes, which still fits in int arithmetic before widening to
     * long. Callers compare with a strict "greater than", so exactly this amount already counts as
     * low.
     */
    public static final long LOW_SPACE_INTERNAL = 200 * 1024 * 1024;
    public static final long LOW_SPACE = 200 * 1024 * 1024;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes. getCameraFilePath tests it with "less than", so a photo
     * is still allowed with exactly this much free.
     */
    public static final long PHOTO_LOW_SPACE = 50 * 1024 * 1024;

    public static final int MSG_UPDATE_WIFI_STATUS = 1000;
    public static final int MSG_UPDATE_BT_STATUS = 1001;
    public static final int MSG_UPDATE_BATTERY_STATUS = 1002;
    public static final int MSG_CAMERA_STATUS_SHUTDOWN = 4000;
    public static final int MSG_UPDATE_SCREEN_STATUS = 1004;
    public static final int MSG_UPDATE_UI_STATUS = 1005;
    public static final int MSG_UPDATE_UI_NUMBER_CONNECTION = 1006;
    public static final int MSG_INIT_CAMERA_CONTROLLER_FINISHED = 1007;
    public static final int MSG_RECORDING_STATE_CHANGED = 1008;
    public static final int MSG_SERVICE_BIND_FINISHED_INFORM = 1009;

    public static final int MSG_UPDATE_MANAGER_CHECK_STATUS = 2000;
    public static final int MSG_UPDATE_MANAGER_UNBIND = 2001;
    public static final int MSG_UPDATE_MANAGER_STOP = 2002;
    public static final int MSG_UPDATE_MANAGER_SEND_UPDATE_RESULT = 2003;
    public static final int MSG_SERVICE_BIND_FINISHED = 2004;
    public static final int MSG_START_LIVE_STREAMING = 2005;
    /**
     * Public preference key under which setSDCardSettings stores the card's filesystem type
     * string, or null when it is unknown or there is no card.
     */
    public static final String SD_FSTYPE = "fs_type";

    /**
     * Produces a fixed-width 18-character stamp: 8 date digits, a dash, then 9 digits of hours,
     * minutes, seconds and milliseconds.
     */
    private static final String FORMAT = "yyyyMMdd-HHmmssSSS";

    private static final int MIN_VOLUME = 0;
    /**
     * Together with MIN_VOLUME this bounds the alarm-stream values that adjustVolume computes and
     * that setVolume accepts.
     */
    private static final int MAX_VOLUME = 7;

    /**
     * Compared with the "state" field that doGetFsInfo reads by reflection from the matching
     * volume.
     */
    private static final int STATE_MOUNTED_READ_ONLY = 3;

    public enum StorageType {INTERNEL, EXTERNEL}

    private static final String PREFERENCE_NAME = "vrcamera";
    /**
     * Bound by checkSharedPreference on first use and never reset. Every preference getter and
     * setter below reads this one field.
     */
    private static SharedPreferences sharedPreferences = null;
    /**
     * Also bound by checkSharedPreference. The volume methods do nothing while it is null.
     */
    private static AudioManager audioManager = null;

    /**
     * A single in-process target. Setting it again replaces the previous handler, and while it is
     * null sendCameraMessage drops messages.
     */
    private static Handler cameraServiceHandler = null;
    /**
     * Messenger target used by sendCameraStatusMessage. It can deliver to another process and is
     * replaced on each set.
     */
    private static Messenger cameraStatusServiceHandler = null;

    private static final String PRE_SDCARD_PATH = "sdcard_path";
    private static final String PRE_SAVE_PATH = "save_path";
    private static final String PRE_SAVE_PATH_SPACE = "save_path_space";

    private static final String PRE_RECORD_START_TIME = "record_start_time";
    private static final String PRE_LIVE_START_TIME = "live_start_time";
    private static final String PRE_EVA_RECORDING = "eva_recording";
    private static final String PRE_EVA_PREVIEWING = "eva_previewing";
    private static final String PRE_EVA_RESET_FORMAT = "eva_reset_format";
    private static final String PRE_EVA_WAKE_TIME = "pre_eva_wake_time";
    private static final String PRE_EVA_SLEEP_TIME = "pre_eva_sleep_time";
    private static final String PRE_APP_QMMF_CRASH_TIME = "crash_time";
    /**
     * These flags live only in memory and start false on every process start, unlike the
     * preference-backed values.
     */
    private static boolean isWifiEnabled = false;
    private static boolean isDeviceTempError = false;
    private static boolean isCameraSleep = false;
    private static boolean isLowSpace = false;

    private static boolean preview_debug = false;
    private static boolean preview_clip = false;
    /**
     * Holds 1 until setExternSDCardStatus stores another value.
     */
    private static int sd_card_status = 1;
    private static final String MEDIA_PATH = "/DCIM/VR180";
    private static final String PRE_TIMEZONE = "pre_timezone";
    /**
     * One instance, created with the default locale, is shared by generateTime, getTime and
     * getStartTime. A time zone set by generateTime stays on it for later parsing too.
     * SimpleDateFormat is not synchronized, so callers on different threads share its state.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT);

    private static final String PRE_VRCAMERA_FIRST_LOADING = "vrcamera_first_loading";
    private static final String PRE_VRCAMERA_SCREEN_STATE = "vrcamera_screen_state";
    private static final String PRE_VRCAMERA_WORKMODE_STATE = "vrcamera_workmode_state";
    private static final String PRE_VRCAMERA_SHUTTERKEY_STATE = "vrcamera_shutterkey_state";
    /**
     * %s is replaced by the generateTime stamp, so a stamp T becomes "T.vr.mp4". getCameraFilePath
     * also uses this exact string to tell videos from photos.
     */
    private static final String VIDEO_TYPE = "%s.vr.mp4";
    private static final String IMAGE_TYPE = "%s.vr.jpg";

    /**
     * When more than 127 tasks are already waiting in AsyncTask's shared pool, meaning 128 or
     * more, the runnable is never run. The method only logs the queue size and gives the caller no
     * sign that the task was dropped.
     */
    public static void threadPoolExecute(Runnable runnable) {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        BlockingQueue queue = executor.getQueue();
        if (queue.size() > 127) {
            Log.i(TAG, "AsyncTask THREAD_POOL_EXECUTOR queue.size()" + queue.size());
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
        }
    }

    /**
     * Only the first Context that reaches here binds each field. Later Contexts are ignored, so
     * the bound preferences belong to whichever component called first.
     */
    private static void checkSharedPreference(Context context) {
        if (null == sharedPreferences) {
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }

        if (null == audioManager) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public static void setVRCameraServiceHandler(Handler handler) {
        cameraServiceHandler = handler;
    }

    /**
     * Takes a pooled Message from the handler and sets what and data, which may be null. It
     * returns true whenever a handler is registered, whatever sendMessage itself reports.
     */
    public static boolean sendCameraMessage(int what, Bundle data) {
        if (null != cameraServiceHandler) {
            Message msg = cameraServiceHandler.obtainMessage();
            msg.what = what;
            msg.setData(data);
            cameraServiceHandler.sendMessage(msg);
            return true;
        }
        return false;
    }

    public static void setCameraStatusHandler(Messenger handler) {
        cameraStatusServiceHandler = handler;
    }

    /**
     * Builds a fresh Message for the Messenger. A RemoteException from send, such as when the
     * receiving side is gone, is swallowed and turned into false.
     */
    public static boolean sendCameraStatusMessage(int what, Bundle data) {
        if (null != cameraStatusServiceHandler) {
            Message message = new Message();
            message.what = what;
            message.setData(data);
            try {
                cameraStatusServiceHandler.send(message);
                return true;
            } catch (RemoteException e) {
            }
        }
        return false;
    }

    /**
     * Each setter commits synchronously and does nothing until checkSharedPreference has run.
     */
    public static void setPreferenceSettings(String key, int value) {
        if (null != sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static void setPreferenceSettings(String key, float value) {
        if (null != sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    public static void setPreferenceSettings(String key, long value) {
        if (null != sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static void setPreferenceSettings(String key, String value) {
        if (null != sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void setPreferenceSettings(String key, boolean value) {
        if (null != sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Each getter returns the given default until checkSharedPreference has run.
     */
    public static int getPreferenceSettings(String key, int value) {
        if (null != sharedPreferences) {
            return sharedPreferences.getInt(key, value);
        }
        return value;
    }

    public static float getPreferenceSettings(String key, float value) {
        if (null != sharedPreferences) {
            return sharedPreferences.getFloat(key, value);
        }
        return value;
    }

    public static long getPreferenceSettings(String key, long value) {
        if (null != sharedPreferences) {
            return sharedPreferences.getLong(key, value);
        }
        return value;
    }

    public static String getPreferenceSettings(String key, String value) {
        if (null != sharedPreferences) {
            return sharedPreferences.getString(key, value);
        }
        return value;
    }

    public static boolean getPreferenceSettings(String key, boolean value) {
        if (null != sharedPreferences) {
            return sharedPreferences.getBoolean(key, value);
        }
        return value;
    }

    /**
     * Returns the last stored status, or 1 if it was never set.
     */
    public static int getExternSDCardStatus() {
        return sd_card_status;
    }

    /**
     * After storing the status, this sends MSG_CAMERA_NOTIFY_EVA with no data. It is dropped if no
     * handler is registered.
     */
    public static void setExternSDCardStatus(int status) {
        sd_card_status = status;
        sendCameraMessage(CameraManager.MSG_CAMERA_NOTIFY_EVA, null);
    }

    /**
     * Returns null for a null context or on any IOException, including a missing asset. Otherwise
     * the array is sized from available() and filled by a single read().
     */
    public static byte[] getFromAsset(Context context, String filename) {
        if (null == context) {
            return null;
        }
        byte[] buffer = null;

        try {
            InputStream in = context.getResources().getAssets().open(filename);
            int size = in.available();
            buffer = new byte[size];
            in.read(buffer);

            in.close();
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }

        return buffer;
    }

    /**
     * Same approach as getFromAsset. A missing file raises FileNotFoundException, an IOException,
     * so the result is null instead of an exception.
     */
    public static byte[] getFromFile(String path) {
        byte[] buffer = null;
        try {
            File file = new File(path);
            InputStream inputStream = new FileInputStream(file);
            int size = inputStream.available();
            buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return buffer;
    }

    /**
     * A null context is ignored. The broadcast goes to the user that owns the calling process.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        if (null != context) {
            context.sendBroadcastAsUser(intent, android.os.Process.myUserHandle());
        }
    }

    /**
     * Binds preferences first, because the writes below are dropped otherwise. With a path, it
     * records it as the SD card and runs updateSavePath, which makes the card the save path only
     * when it has more than 200 MiB free. It then looks the card up among the storage volumes; a
     * read-only mount lights the warning. With a null path, it clears the card settings and falls
     * back to BASE_PATH.
     */
    public static void setSDCardSettings(Context context, String path) {
        checkSharedPreference(context);

        if (path != null) {
            setPreferenceSettings(PRE_SDCARD_PATH, path);

            updateSavePath(path);

            fsInfo mFsInfo = getFsInfo(context, path);
            if (mFsInfo != null && mFsInfo.fsState == STATE_MOUNTED_READ_ONLY) {
                showError();
            }
            // When no volume matched the path after getFsInfo's retries, the stored type is null.
            setPreferenceSettings(SD_FSTYPE, mFsInfo != null ? mFsInfo.fsType : null);
        } else {
            setPreferenceSettings(PRE_SDCARD_PATH, null);

            updateSavePath(BASE_PATH);

            setPreferenceSettings(SD_FSTYPE, null);
        }
    }

    /**
     * Returns true only for a non-null path with more than LOW_SPACE free. The measured space is
     * stored in both branches, so getSavePath later judges by it. For example, 150 MiB free sets
     * the low flag, clears the save path and returns false.
     */
    private static boolean updateSavePath(String path) {
        if (path != null) {
            long space = getAvailableSpace(path);
            StorageType type = getStorageType(path);
            if (type.equals(StorageType.EXTERNEL)) {
            }

            if (space > LOW_SPACE) {
                setCameraLowSpaceState(false);
                setPreferenceSettings(PRE_SAVE_PATH, path);
                setPreferenceSettings(PRE_SAVE_PATH_SPACE, space);
                Log.i(TAG, "update save path space is " + space);
                return true;
            } else {
                setCameraLowSpaceState(true);
                setPreferenceSettings(PRE_SAVE_PATH, null);
                setPreferenceSettings(PRE_SAVE_PATH_SPACE, space);
                Log.i(TAG, "update save path space is " + space);
            }
        }

        return false;
    }

    /**
     * Same decision as updateSavePath, but fixed to BASE_PATH and tested against
     * LOW_SPACE_INTERNAL.
     */
    private static void checkInternalSpace() {
        long space = getAvailableSpace(BASE_PATH);
        Log.i(TAG, BASE_PATH + " space is " + space);
        if (space > LOW_SPACE_INTERNAL) {
            setCameraLowSpaceState(false);
            setPreferenceSettings(PRE_SAVE_PATH, BASE_PATH);
            setPreferenceSettings(PRE_SAVE_PATH_SPACE, space);
        } else {
            setCameraLowSpaceState(true);
            setPreferenceSettings(PRE_SAVE_PATH, null);
            setPreferenceSettings(PRE_SAVE_PATH_SPACE, space);
        }
    }

    /**
     * A null path returns the cached save-path space. An existing directory is measured live,
     * giving 0 if StatFs rejects it. A missing path other than BASE_PATH also clears the stored SD
     * card path, so later callers see no card.
     */
    public static long getAvailableSpace(String path) {
        if (null == path) {
            return getPreferenceSettings(PRE_SAVE_PATH_SPACE, 0L);
        }

        if (isExist(path)) {
            long space = 0;
            try {
                StatFs fs = new StatFs(path);
                space = fs.getAvailableBytes();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }

            return space;
        } else {
            // A path that exists as a plain file, not a directory, also lands here, because
            // isExist accepts only directories.
            if (!path.equals(BASE_PATH)) {
                setPreferenceSettings(PRE_SDCARD_PATH, null);

                return 0;
            }
            return getPreferenceSettings(PRE_SAVE_PATH_SPACE, 0L);
        }
    }

    /**
     * When an SD card path is stored, the card decides: more than 200 MiB free makes it the save
     * path and returns true. Otherwise the save path is cleared, and true is still returned only
     * if the given path is internal and has more than 200 MiB free; that path is not stored as the
     * save path. Without a card, internal storage is re-measured and the result follows
     * getSavePath.
     */
    public static boolean checkAvailableSpace(Context context, String path) {
        checkSharedPreference(context);

        StorageType type = null;
        if (path != null) {
            type = getStorageType(path);
        }

        String sd = getSDCardPath();
        if (sd != null) {
            // If the card directory has vanished, this returns 0 and clears the stored card path.
            // This call then reports low space, and the next call takes the internal branch.
            long sdcard_space = getAvailableSpace(sd);

            boolean available = false;
            if (sdcard_space > LOW_SPACE) {
                available = true;

                setCameraLowSpaceState(false);
                setPreferenceSettings(PRE_SAVE_PATH, sd);
                setPreferenceSettings(PRE_SAVE_PATH_SPACE, sdcard_space);
            } else {
                Log.e(TAG, "External SD card no enough space");
                setCameraLowSpaceState(true);
                setPreferenceSettings(PRE_SAVE_PATH, null);
                setPreferenceSettings(PRE_SAVE_PATH_SPACE, sdcard_space);

                // A null path leaves type null, so the internal fallback is skipped and a full
                // card returns false.
                if (type != null && type.equals(StorageType.INTERNEL)) {
                    long baseSpace = getAvailableSpace(path);
                    if (baseSpace > LOW_SPACE) {
                        available = true;
                    }
                }
            }

            return available;
        } else {
            checkInternalSpace();

            if (getSavePath() != null) {
                return true;
            } else {
                Log.e(TAG, "no enough space");
            }
            return false;
        }
    }

    /**
     * True only for an existing directory. A regular file at the path gives false.
     */
    private static boolean isExist(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.isDirectory();
        }

        return false;
    }

    /**
     * Decides from the cached space, without measuring again, and refreshes the low-space flag on
     * every call. For example, a cached 300 MiB returns the stored path, and a cached 0, the value
     * when never measured, returns null.
     */
    public static String getSavePath() {
        if (getAvailableSpace() > LOW_SPACE) {
            setCameraLowSpaceState(false);
            return getPreferenceSettings(PRE_SAVE_PATH, null);
        } else {
            setCameraLowSpaceState(true);
            Log.e(TAG, "no enough space");
            return null;
        }
    }

    /**
     * Returns the last stored free-space value, or 0 if none was stored or preferences are not
     * bound.
     */
    public static long getAvailableSpace() {
        return getPreferenceSettings(PRE_SAVE_PATH_SPACE, 0L);
    }

    public static String getSDCardPath() {
        return getPreferenceSettings(PRE_SDCARD_PATH, null);
    }

    /**
     * Reads the alarm stream, returns at once when already at the limit in the requested
     * direction, and otherwise clamps the new value to 0..7. For example, 5 up by 4 gives 9,
     * clamped to 7; 2 down by 3 gives -1, clamped to 0. A negative adjust can step outside the
     * range, and setVolume then ignores it.
     */
    public static void adjustVolume(boolean up, int adjust) {
        if (null != audioManager) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            Log.i(TAG, "adjustVolume up : " + up + ", value = " + adjust);

            if ((volume == MAX_VOLUME) && up) {
                return;
            } else if ((volume == MIN_VOLUME) && !up) {
                return;
            }

            if (up) {
                if ((volume + adjust) >= MAX_VOLUME) {
                    volume = MAX_VOLUME;
                } else {
                    volume += adjust;
                }
                setVolume(volume);
            } else {
                if ((volume - adjust) <= MIN_VOLUME) {
                    volume = MIN_VOLUME;
                } else {
                    volume -= adjust;
                }
                setVolume(volume);
            }
        }
    }

    /**
     * Out-of-range values, and any call before checkSharedPreference has bound the AudioManager,
     * are ignored without notice. The flag asks the system not to play a sound or vibrate for the
     * change.
     */
    public static void setVolume(int volume) {
        if (null != audioManager && (volume >= MIN_VOLUME) && (volume <= MAX_VOLUME)) {
            Log.i(TAG, "set volume : " + volume);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * If a zone ID is stored, it is applied to the shared formatter before formatting;
     * java.util.TimeZone maps an unknown ID to GMT. Without a stored ID, the zone from an earlier
     * call stays in effect.
     */
    public static String generateTime() {
        String timezone = Utils.getPreferenceSettings(PRE_TIMEZONE, null);
        if (timezone != null) {
            dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Null while no recording is active.
     */
    public static String getTime() {
        Date recordingTime = getEVARecordingTime();
        return recordingTime == null ? null : dateFormat.format(recordingTime);
    }

    /**
     * The string is stored as given. getStartTime can read it back only if it matches FORMAT.
     */
    private static void setStartTime(String key, String time) {
        setPreferenceSettings(key, time);
    }

    public static void setRecordStartTime(String time) {
        setStartTime(PRE_RECORD_START_TIME, time);
    }

    public static void setLiveStartTime(String time) {
        setStartTime(PRE_LIVE_START_TIME, time);
    }

    /**
     * Returns null when the key is missing or the text does not parse; the ParseException is only
     * printed.
     */
    private static Date getStartTime(String key) {
        Date date = null;
        String time = getPreferenceSettings(key, null);
        if (time != null) {
            try {
                date = dateFormat.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Only while the persisted recording flag is true. The record start time wins, and the live
     * start time is used only when the record time is missing or unparseable.
     */
    public static Date getEVARecordingTime() {
        if (getEVARecording()) {
            Date date = getStartTime(PRE_RECORD_START_TIME);
            if (null == date) {
                return getStartTime(PRE_LIVE_START_TIME);
            }
            return date;
        }
        return null;
    }

    public static String getVideoFilePath() {
        return getCameraFilePath(VIDEO_TYPE);
    }

    public static String getImageFilePath() {
        return getCameraFilePath(IMAGE_TYPE);
    }

    /**
     * Video paths come from getSavePath, which uses the cached space and the 200 MiB limit. Photo
     * paths are measured live against the 50 MiB limit. For either, a usable root gets /DCIM/VR180
     * created and a file named from the current stamp.
     */
    private static String getCameraFilePath(String type) {
        String path = null;
        if (type.equals(IMAGE_TYPE)) {
            // Photos go to the SD card if present, otherwise to internal storage
            path = getSDCardPath();
            if (null != path && isExist(path)) {
                StatFs fs = new StatFs(path);
                long space = fs.getAvailableBytes();
                // A nearly full card gives null here, with no fallback to internal storage, even
                // though internal storage may have room.
                if (space < PHOTO_LOW_SPACE) {
                    path = null;
                }
            } else {
                path = Utils.BASE_PATH;
                StatFs fs = new StatFs(path);
                long space = fs.getAvailableBytes();
                if (space < PHOTO_LOW_SPACE) {
                    path = null;
                }
            }
        } else {
            path = getSavePath();
        }

        // Null means no root had enough space; no directory is created in that case.
        if (null == path) {
            return null;
        }

        // For example, the root BASE_PATH gives the directory BASE_PATH + "/DCIM/VR180".
        File dir = new File(path + MEDIA_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String time = Utils.generateTime();
        String fileName = String.format(Locale.getDefault(), type, time);
        // Only a video's time is its recording start; getEVARecordingTime later parses this same
        // string back with the shared formatter. A photo taken while recording leaves it alone.
        if (type.equals(VIDEO_TYPE)) {
            Utils.setRecordStartTime(time);
        }
        return new File(dir.getAbsolutePath(), fileName).getAbsolutePath();
    }

    /**
     * Persisted in preferences, so it survives a process restart, and getEVARecordingTime depends
     * on it. The write is dropped if preferences are not yet bound.
     */
    public static void setEVARecording(boolean isRecording) {
        setPreferenceSettings(PRE_EVA_RECORDING, isRecording);
    }

    public static boolean getEVARecording() {
        return getPreferenceSettings(PRE_EVA_RECORDING, false);
    }

    public static void setEVAPreviewing(boolean isPreviewing) {
        setPreferenceSettings(PRE_EVA_PREVIEWING, isPreviewing);
    }

    public static boolean getEVAPreviewing() {
        return getPreferenceSettings(PRE_EVA_PREVIEWING, false);
    }

    public static void setEVAResetFormat(boolean isResetFormat) {
        setPreferenceSettings(PRE_EVA_RESET_FORMAT, isResetFormat);
    }

    public static boolean getEVAResetFormat() {
        return getPreferenceSettings(PRE_EVA_RESET_FORMAT, false);
    }

    /**
     * Memory only, so it resets to false on each process start.
     */
    public static void setWifiState(boolean isEnabled) {
        isWifiEnabled = isEnabled;
    }

    public static boolean isWifiEnabled() {
        return isWifiEnabled;
    }

    /**
     * Binds preferences first, so the current epoch milliseconds are stored even if this is the
     * first call in the process.
     */
    public static void setCrashTime(Context context) {
        checkSharedPreference(context);

        setPreferenceSettings(PRE_APP_QMMF_CRASH_TIME, new Date().getTime());
    }

    /**
     * Returns 0 when no crash time was ever stored.
     */
    public static long getCrashTime() {
        return getPreferenceSettings(PRE_APP_QMMF_CRASH_TIME, 0L);
    }

    public static void setDeviceTempError(boolean isError) {
        isDeviceTempError = isError;
    }

    public static boolean checkIsDeviceTempError() {
        return isDeviceTempError;
    }

    /**
     * This sends the same MSG_CAMERA_NOTIFY_EVA as setExternSDCardStatus.
     */
    public static void setCameraSleep(boolean sleep) {
        isCameraSleep = sleep;
        sendCameraMessage(CameraManager.MSG_CAMERA_NOTIFY_EVA, null);
    }

    public static boolean checkIsCameraSleep() {
        return isCameraSleep;
    }

    /**
     * Written by the space checks and by getSavePath, and read back through checkIsLowSpace.
     */
    private static void setCameraLowSpaceState(boolean isLow) {
        isLowSpace = isLow;
    }

    public static boolean checkIsLowSpace() {
        return isLowSpace;
    }

    /**
     * Both values are kept in memory only and are read back by the two check methods below.
     */
    public static void setViewFinderDebug(boolean enable, boolean clip) {
        Log.d(TAG, "preview debug : " + enable + ", clip = " + clip);
        preview_debug = enable;
        preview_clip = clip;
    }

    public static boolean checkViewFinderDebug() {
        return preview_debug;
    }

    public static boolean checkViewFinderClip() {
        return preview_clip;
    }

    /**
     * generateTime applies the stored zone ID on its next call. The write is dropped if
     * preferences are not yet bound.
     */
    public static void saveEVATimeZone(String timezone) {
        setPreferenceSettings(PRE_TIMEZONE, timezone);
    }

    public static String getSaveTimeZone(Context context) {
        checkSharedPreference(context);

        return getPreferenceSettings(PRE_TIMEZONE, null);
    }

    /**
     * Calls the static get(key, default) of android.os.SystemProperties by reflection; for a
     * static method the first argument to invoke is ignored. Any listed reflection failure keeps
     * defaultValue. Because the return sits in finally, even an unchecked exception from the try
     * block is discarded and the current value is returned.
     */
    public static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(systemProperties, key, defaultValue));
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            return value;
        }
    }

    /**
     * Same reflective lookup as getProperty, calling the static set instead. Every failure is only
     * printed, and the caller gets no result.
     */
    public static void setProperty(String key, String value) {
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method set = systemProperties.getMethod("set", String.class, String.class);
            set.invoke(systemProperties, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The arguments go straight to exec with no shell, so `path` is passed to cat as a single file
     * argument. Each output byte is appended as one char, so only single-byte text comes back
     * intact. The result is trimmed and all CR and LF are removed; for example, "42\n" becomes
     * "42". After an exception, whatever was read so far is returned.
     */
    public static String execCatCmd(String path) {
        String cmds[] = {"cat", path};
        String[] envp = null;
        StringBuffer result = new StringBuffer();
        InputStream in = null;
        try {
            Process process = Runtime.getRuntime().exec(cmds, envp, null);
            OutputStream out = process.getOutputStream();
            // cat is given a file, so it needs no stdin; closing the pipe at once releases it.
            out.close();

            in = process.getInputStream();
            int l;
            while ((l = in.read()) != -1) {
                result.append((char) l);
            }
            // The output is read to its end before waiting, so the child cannot stall on a full
            // output pipe.
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            closeStream(in);
        }

        String mResult = result.toString().trim();
        if (mResult != null) {
            mResult = mResult.replace("\n", "");
            mResult = mResult.replace("\r", "");
        } else {
            mResult = "255";
        }

        return mResult;
    }

    /**
     * A null stream is skipped, and a failing close is only printed.
     */
    private static void closeStream(Closeable stream) {
        if (null == stream) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both values are persisted first, then passed to CameraWakeLock. getInstance is called before
     * the static update and its result is not kept.
     */
    public static void setSleepConfiguration(int wake_time, int sleep_time) {
        setPreferenceSettings(PRE_EVA_WAKE_TIME, wake_time);
        setPreferenceSettings(PRE_EVA_SLEEP_TIME, sleep_time);
        // update
        CameraWakeLock.getInstance();
        CameraWakeLock.updateSleepConfiguration(wake_time, sleep_time);
    }

    /**
     * Returns 0 when unset or before preferences are bound; the same holds for the wake time
     * below.
     */
    public static int getSleepTimeConfiguration() {
        return getPreferenceSettings(PRE_EVA_SLEEP_TIME, 0);
    }

    public static int getWakeTimeConfiguration() {
        return getPreferenceSettings(PRE_EVA_WAKE_TIME, 0);
    }


    /**
     * Sets the shutter key lights to EXCEPTION_WARNING through the static state object held by
     * CameraStatusService. setSDCardSettings calls it when the card is mounted read-only.
     */
    public static void showError() {
        Log.w(TAG,"showError!");
        CameraStatusService.shutterKeyLightsModeState.setLightsMode(
                ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_WARNING, false);
    }
    /**
     * Holds two values copied from a platform volume object. fsState is compared with
     * STATE_MOUNTED_READ_ONLY.
     */
    static class fsInfo {
        int fsState;
        String fsType;
    };

    /**
     * Calls doGetFsInfo up to 5 times back to back, with no pause, until one returns non-null. For
     * example, a path that no volume reports makes 5 attempts and returns null. A null path
     * returns null without trying.
     */
    public static fsInfo getFsInfo(Context context,String path) {
        fsInfo mFsInfo=null;
        if (null == path) {
            return mFsInfo;
        }
        int tryCount = 0;
        do {
            mFsInfo=doGetFsInfo(context,path);
            tryCount++;
            Log.i(TAG,"getFsInfo tryCount:"+tryCount);
        }while (mFsInfo == null && tryCount < 5);
        return mFsInfo;
    }

    /**
     * By reflection, it calls StorageManager.getVolumes and reads the public path, fsType and
     * state fields of each VolumeInfo. The list elements are used only as targets for those field
     * reads. The path must equal the volume's path exactly, and if several volumes match, the last
     * one wins. Any exception, such as a missing method or a null context, is logged and gives
     * null.
     */
    private static fsInfo doGetFsInfo(Context context,String path) {
        fsInfo mFsInfo = null;
        if (null == path) {
            return mFsInfo;
        }
        try {
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumes = mStorageManager.getClass().getMethod("getVolumes");
            Class volumeInfo = Class.forName("android.os.storage.VolumeInfo");
            List<Class> volumes = (List<Class>) getVolumes.invoke(mStorageManager);
            Log.i(TAG, "volumeList :" + volumes.size());
            if (volumes != null) {
                for (int index = 0; index < volumes.size(); index++) {
                    Field field_path = volumeInfo.getField("path");
                    String storagePath = (String) field_path.get(volumes.get(index));
                    Log.i(TAG, "storage path = " + storagePath);
                    if (path.equals(storagePath)) {
                        mFsInfo = new fsInfo();
                        Field field_fs_type = volumeInfo.getField("fsType");
                        mFsInfo.fsType = (String) field_fs_type.get(volumes.get(index));
                        Log.i(TAG, "storage type = " + mFsInfo.fsType);
                        Field field_fs_state = volumeInfo.getField("state");
                        mFsInfo.fsState = field_fs_state.getInt(volumes.get(index));
                        Log.i(TAG, "storage state = " + mFsInfo.fsState);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "callback Exception");
            e.printStackTrace();
        }
        return mFsInfo;
    }

    /**
     * Containment is tested anywhere in the string, not only as a prefix. For example, BASE_PATH +
     * "/DCIM" is INTERNEL, and every other non-null path is EXTERNEL.
     */
    public static StorageType getStorageType(String path) throws NullPointerException {
        if (null == path) {
            throw new NullPointerException("path can't null");
        }

        StorageType type = StorageType.EXTERNEL;

        if (path.contains(Utils.BASE_PATH)) {
            type = StorageType.INTERNEL;
        }

        return type;
    }
    public static void setVRCameraFirstLoadingFlag(boolean firstLoading) {
        setPreferenceSettings(PRE_VRCAMERA_FIRST_LOADING, firstLoading);
    }

    /**
     * Returns false when unset or before preferences are bound.
     */
    public static boolean getVRCameraFirstLoadingFlag() {
        return getPreferenceSettings(PRE_VRCAMERA_FIRST_LOADING, false);
    }

    public static void setVRCameraScreenState(int screenState){
        setPreferenceSettings(PRE_VRCAMERA_SCREEN_STATE, screenState);
    }

    /**
     * This getter binds preferences itself and returns 0 when unset. The matching setter does not
     * bind them, so it depends on an earlier Context-taking call.
     */
    public static int getVRCameraScreenState(Context context) {
        checkSharedPreference(context);

        return getPreferenceSettings(PRE_VRCAMERA_SCREEN_STATE, 0);
    }

    public static void setVRCameraWorkModeState(int workModeState){
        setPreferenceSettings(PRE_VRCAMERA_WORKMODE_STATE, workModeState);
    }

    /**
     * Returns 1 when unset, unlike the neighbouring state getters, which return 0.
     */
    public static int getVRCameraWorkModeState(Context context) {
        checkSharedPreference(context);

        return getPreferenceSettings(PRE_VRCAMERA_WORKMODE_STATE, 1);
    }

    public static void setVRCameraShutterkeyState(int shutterkeyState){
        setPreferenceSettings(PRE_VRCAMERA_SHUTTERKEY_STATE, shutterkeyState);
    }

    /**
     * Binds preferences and returns 0 when unset.
     */
    public static int getVRCameraShutterkeyState(Context context) {
        checkSharedPreference(context);

        return getPreferenceSettings(PRE_VRCAMERA_SHUTTERKEY_STATE, 0);
    }

    private final static class VRAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
