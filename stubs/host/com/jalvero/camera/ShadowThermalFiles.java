package com.jalvero.camera;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.google.vr.camera.emulator.Utils;

import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Part of the camera stand-in: the device's thermal files, which Utils.execCatCmd reads, give
 * the temperature that setTemperature set (degrees Celsius). Other paths are read for real.
 */
@Implements(value = Utils.class, isInAndroidSdk = false)
public class ShadowThermalFiles {
  private static final List<String> THERMAL_FILES = Arrays.asList(
      "/sys/class/thermal/cover_therm/temp", "/sys/class/thermal/bms/temp",
      "sys/class/thermal/cpu0_temp/temp", "sys/class/thermal/cpu1_temp/temp",
      "sys/class/thermal/cpu2_temp/temp", "sys/class/thermal/cpu3_temp/temp",
      "sys/class/thermal/cpu4_temp/temp", "sys/class/thermal/cpu5_temp/temp",
      "sys/class/thermal/cpu6_temp/temp", "sys/class/thermal/cpu7_temp/temp",
      "/proc/master_sensor_temp", "/proc/slave_sensor_temp",
      "/sys/class/thermal/pa_therm/temp", "/sys/class/thermal/baseband_therm/temp");

  private static volatile int temperature = 35;

  public static void setTemperature(int celsius) {
    temperature = celsius;
  }

  @Implementation
  protected static String execCatCmd(String cmd) {
    // Only a command string exactly equal to a listed path skips Utils' own execCatCmd and returns
    // the stored value, 35 until setTemperature changes it; any other string runs the original
    // method through the reflector.
    if (THERMAL_FILES.contains(cmd)) {
      return String.valueOf(temperature);
    }
    return reflector(UtilsReflector.class).execCatCmd(cmd);
  }

  @ForType(Utils.class)
  interface UtilsReflector {
    @Static
    @Direct
    String execCatCmd(String cmd);
  }
}
