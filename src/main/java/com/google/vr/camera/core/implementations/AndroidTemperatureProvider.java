/*
 * Keeps the latest reading from the device's default temperature sensor, scaled to tenths of a
 * degree. The constructor registers a listener sampling about once a second; getTemperature
 * returns whatever value the callback last stored.
 */
package com.google.vr.camera.core.implementations;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.vr.camera.core.camerainterfaces.TemperatureProvider;
import com.google.vr.libraries.logging.Log;

public class AndroidTemperatureProvider implements TemperatureProvider {
    private static final int SAMPLING_INTERVAL_US = 1000000; // 1 second.
    /**
     * Stays -1 until the first sensor event arrives.
     */
    private int latestTemperature = -1;

    public AndroidTemperatureProvider(Context context) {
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        final Sensor sensorTemp = sensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);

        SensorEventListener listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Degrees are multiplied by ten and truncated toward zero, so 23.47 becomes 234.
                latestTemperature = (int) (event.values[0] * 10);
                Log.d("AndroidTemperatureProvider", " latestTemperature: " + latestTemperature);
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // An accuracy change only logs and leaves the stored value as it is.
                Log.d("AndroidTemperatureProvider", " latestTemperature: " + latestTemperature);
            }
        };

        sensorManager.registerListener(
          listener, sensorTemp, SAMPLING_INTERVAL_US);
    }

    @Override
    public int getTemperature() {
        return latestTemperature;
    }
}
