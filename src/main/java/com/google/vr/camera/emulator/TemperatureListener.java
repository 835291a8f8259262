/*
 * Polls device thermal readings and reports an overheat flag to one registered callback. A single
 * eagerly built instance is reached through getInstance. registerTemperatureListener stores the
 * callback, replacing any earlier one, and must come before doTemperatureCheck, which otherwise
 * throws. That call hands an endless loop to the shared thread pool: each pass reads fourteen
 * sensors through Utils.execCatCmd, compares them with per-sensor limits, calls the callback with
 * true or false, then sleeps. Each further doTemperatureCheck call starts one more loop.
 */
package com.google.vr.camera.emulator;

import com.google.vr.camera.DaydreamCamera;
import com.google.vr.camera.core.camerainterfaces.TemperatureListenerInterface;
import com.google.vr.libraries.logging.Log;

public class TemperatureListener implements TemperatureListenerInterface {

    private final static String TAG = TemperatureListener.class.getSimpleName();

    /**
     * Built at class load, so getInstance never returns null and needs no locking.
     */
    private static TemperatureListener mInstance = new TemperatureListener();

    /**
     * Single slot: a later registration replaces the earlier listener, and registering null clears
     * it.
     */
    private Listener mCallback = null;

    private TemperatureListener() {
    }

    public static TemperatureListener getInstance() {
        return mInstance;
    }

    @Override
    public void registerTemperatureListener(final Listener listener) {
        mCallback = listener;
    }

    @Override
    public void doTemperatureCheck() throws IllegalStateException {

        // Fails before any polling starts; the loop still re-checks for null because the slot can
        // be cleared afterwards.
        if (mCallback == null) {
            throw new IllegalStateException("no registerTemperatureListener");
        }

        // The loop has no exit: an interrupt during sleep is only printed and the next pass
        // begins.
        Utils.threadPoolExecute(() -> {
            while (true) {
                checkDeviceTemperature();
                // Read on every pass, so switching into or out of photo mode changes the very next
                // sleep.
                DaydreamCamera.CaptureMode.CaptureType captureType = CameraStatusService.cameraManager.getActiveCaptureMode()
                        .getActiveCaptureType();

                // Poll less often in photo mode than in other capture modes.
                int sleepTime = (captureType == DaydreamCamera.CaptureMode.CaptureType.PHOTO) ? 30000 : 15000;
                // Example: in photo mode the next check starts about 30 s after this one ends, in
                // any other mode about 15 s.
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reads every sensor as text, maps the literal "255" to 0, parses the rest with
     * Integer.valueOf, and reports overheated unless each checked sensor is invalid or under its
     * limit. Output that is not a plain integer makes Integer.valueOf throw NumberFormatException,
     * which leaves this method and the polling loop.
     */
    private void checkDeviceTemperature() {
        String cover_temp = Utils.execCatCmd("/sys/class/thermal/cover_therm/temp");
        String battery_temp = Utils.execCatCmd("/sys/class/thermal/bms/temp");

        String cpu0_temp = Utils.execCatCmd("sys/class/thermal/cpu0_temp/temp");
        String cpu1_temp = Utils.execCatCmd("sys/class/thermal/cpu1_temp/temp");
        String cpu2_temp = Utils.execCatCmd("sys/class/thermal/cpu2_temp/temp");
        String cpu3_temp = Utils.execCatCmd("sys/class/thermal/cpu3_temp/temp");
        String cpu4_temp = Utils.execCatCmd("sys/class/thermal/cpu4_temp/temp");
        String cpu5_temp = Utils.execCatCmd("sys/class/thermal/cpu5_temp/temp");
        String cpu6_temp = Utils.execCatCmd("sys/class/thermal/cpu6_temp/temp");
        String cpu7_temp = Utils.execCatCmd("sys/class/thermal/cpu7_temp/temp");

        String master_camera_temp = Utils.execCatCmd("/proc/master_sensor_temp");
        String slave_camera_temp = Utils.execCatCmd("/proc/slave_sensor_temp");

        String pa_temp = Utils.execCatCmd("/sys/class/thermal/pa_therm/temp");
        String baseband_temp = Utils.execCatCmd("/sys/class/thermal/baseband_therm/temp");

        int cover;
        int battery;
        int cpu0;
        int cpu1;
        int cpu2;
        int cpu3;
        int cpu4;
        int cpu5;
        int cpu6;
        int cpu7;

        int master_camera;
        int slave_camera;
        int pa;
        int baseband;

        // "255" becomes 0, which checkTemperatureInvalid treats as invalid, so that sensor can
        // never cause an overheat report.
        if (cover_temp.equals("255")) {
            cover = 0;
        } else {
            cover = Integer.valueOf(cover_temp).intValue();
        }

        if (battery_temp.equals("255")) {
            battery = 0;
        } else {
            battery = Integer.valueOf(battery_temp).intValue();
        }

        if (cpu0_temp.equals("255")) {
            cpu0 = 0;
        } else {
            cpu0 = Integer.valueOf(cpu0_temp).intValue();
        }
        if (cpu1_temp.equals("255")) {
            cpu1 = 0;
        } else {
            cpu1 = Integer.valueOf(cpu1_temp).intValue();
        }
        if (cpu2_temp.equals("255")) {
            cpu2 = 0;
        } else {
            cpu2 = Integer.valueOf(cpu2_temp).intValue();
        }
        if (cpu3_temp.equals("255")) {
            cpu3 = 0;
        } else {
            cpu3 = Integer.valueOf(cpu3_temp).intValue();
        }
        if (cpu4_temp.equals("255")) {
            cpu4 = 0;
        } else {
            cpu4 = Integer.valueOf(cpu4_temp).intValue();
        }
        if (cpu5_temp.equals("255")) {
            cpu5 = 0;
        } else {
            cpu5 = Integer.valueOf(cpu5_temp).intValue();
        }
        if (cpu6_temp.equals("255")) {
            cpu6 = 0;
        } else {
            cpu6 = Integer.valueOf(cpu6_temp).intValue();
        }
        if (cpu7_temp.equals("255")) {
            cpu7 = 0;
        } else {
            cpu7 = Integer.valueOf(cpu7_temp).intValue();
        }

        if (master_camera_temp.equals("255")) {
            master_camera = 0;
        } else {
            master_camera = Integer.valueOf(master_camera_temp).intValue();
        }

        if (slave_camera_temp.equals("255")) {
            slave_camera = 0;
        } else {
            slave_camera = Integer.valueOf(slave_camera_temp).intValue();
        }

        if (pa_temp.equals("255")) {
            pa = 0;
        } else {
            pa = Integer.valueOf(pa_temp).intValue();
        }

        if (baseband_temp.equals("255")) {
            baseband = 0;
        } else {
            baseband = Integer.valueOf(baseband_temp).intValue();
        }

        // Battery is parsed but left out of this test. Limits are cover under 59, camera sensors
        // under 67, CPUs, pa and baseband under 85; an invalid value passes. Example: cpu3 at 90
        // fails and reports true, while cpu3 at 120 counts as invalid and passes.
        if ((checkTemperatureInvalid(cover) || cover < 59)
                && (checkTemperatureInvalid(cpu0) || cpu0 < 85)
                && (checkTemperatureInvalid(cpu1) || cpu1 < 85)
                && (checkTemperatureInvalid(cpu2) || cpu2 < 85)
                && (checkTemperatureInvalid(cpu3) || cpu3 < 85)
                && (checkTemperatureInvalid(cpu4) || cpu4 < 85)
                && (checkTemperatureInvalid(cpu5) || cpu5 < 85)
                && (checkTemperatureInvalid(cpu6) || cpu6 < 85)
                && (checkTemperatureInvalid(cpu7) || cpu7 < 85)

                && (checkTemperatureInvalid(master_camera) || master_camera < 67)
                && (checkTemperatureInvalid(slave_camera) || slave_camera < 67)
                && (checkTemperatureInvalid(pa) || pa < 85)
                && (checkTemperatureInvalid(baseband) || baseband < 85)) {

            // Needed because the callback can be cleared after polling began.
            if (mCallback != null) {
                mCallback.onTemperatureChange(false);
            } else {
                Log.e(TAG, "TemperatureListener not register");
            }
        } else {
            Log.e(TAG, "Device Temperature exception, overHeated");
            // Logs the raw strings, so "255" readings show as read rather than as the 0 used in
            // the test.
            Log.e(TAG, "Temperature cover: " + cover_temp + ", battery: " + battery_temp
                    + ", cpu0: " + cpu0_temp + ", cpu1: " + cpu1_temp + ", cpu2: " + cpu2_temp
                    + ", cpu3: " + cpu3_temp + ", cpu4: " + cpu4_temp + ", cpu5: " + cpu5_temp
                    + ", cpu6: " + cpu6_temp + ", cpu7: " + cpu7_temp
                    + ", master_camera: " + master_camera_temp + ", slave_camera: "
                    + slave_camera_temp + ", pa: " + pa_temp + ", baseband: " + baseband_temp);

            if (mCallback != null) {
                mCallback.onTemperatureChange(true);
            } else {
                Log.e(TAG, "TemperatureListener not register");
            }
        }
    }

    /**
     * Zero, negatives and anything above 100 count as no usable reading, so that sensor is skipped
     * rather than flagged; 100 itself is valid.
     */
    private static boolean checkTemperatureInvalid(int temperature_input) {
        return (temperature_input < 0 || temperature_input == 0 || temperature_input > 100);
    }
}
