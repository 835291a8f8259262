/*
 * Implements Logger by handing each call straight to the android.util.Log method of the same
 * level, with the same tag, message and throwable, so the output lands in logcat.
 */
package com.google.vr.libraries.logging;

/**
 * Sends each message to Android's logcat.
 */
public class LogcatLogger implements Logger {
    /**
     * No level filtering happens here; logcat's own settings decide which of these lines are kept.
     */
    @Override
    public void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    /**
     * The throwable overloads let logcat print the exception's stack trace after the message.
     */
    @Override
    public void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        android.util.Log.v(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
