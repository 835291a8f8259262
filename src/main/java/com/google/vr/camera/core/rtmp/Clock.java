package com.google.vr.camera.core.rtmp;

/*
 * Interface that provides methods for accessing system specific clocks.
 */
public interface Clock {

  /**
   * Returns the elapsed wall clock time since boot, in milliseconds. This value is monotonically
   * non-decreasing, even when the system clock is changed via setTimeZone(), so it represents
   * "real-world" wall clock elapsed time. This value includes any time that the device spent in
   * sleep mode.
   *
   * <p>
   * This is distinct from time measuring methods (e.g. {@link System#nanoTime()}
   * ) that return monotonic values, but don't include time spent in sleep mode.
   */
  public long elapsedMillis();

  /**
   * Returns the time since Unix Epoch, in millis.
   */
  public long getCurrentTimeMillis();
}
