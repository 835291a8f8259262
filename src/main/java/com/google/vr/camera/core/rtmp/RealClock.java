/*
 * Supplies real time: elapsedMillis from time since boot, getCurrentTimeMillis from wall-clock
 * time.
 */
package com.google.vr.camera.core.rtmp;

import android.os.SystemClock;

public class RealClock implements Clock {
    @Override
    public long elapsedMillis() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
