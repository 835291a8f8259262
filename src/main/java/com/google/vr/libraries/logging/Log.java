/*
 * Fans each logging call out to every registered Logger, prefixing the tag with a shared prefix
 * that starts as VR_. The logger list and the prefix are static, so a change made through
 * addLogger, clearLoggers or setLogTagPrefix affects all callers at once.
 */
package com.google.vr.libraries.logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A simple helper logger class. Can log to multiple different {@link Logger} classes. By default
 * will log to {@link LogcatLogger}.
 *
 * NOTE: VR_ will automatically be prefixed to the log tag unless you set your own prefix.
 */
public class Log {
    // By default just log to Logcat.
    private static List<Logger> loggers = new ArrayList<Logger>(
            Arrays.asList(new LogcatLogger()));

    /**
     * Joined to the tag with string concatenation, so a null prefix prints as the text null before
     * the tag.
     */
    private static String tagPrefix = "VR_";


    /**
     * Ignores null and skips a logger already in the list by equals, so each logger gets one copy
     * of a message.
     */
    public static void addLogger(Logger logger) {
        if (logger == null) {
            return;
        }
        if (!loggers.contains(logger)) {
            loggers.add(logger);
        }
    }

    /**
     * After this call, messages go nowhere, the default LogcatLogger included, until addLogger is
     * called again.
     */
    public static void clearLoggers() {
        loggers.clear();
    }

    public static void setLogTagPrefix(String tagPrefix) {
        Log.tagPrefix = tagPrefix;
    }

    public static String getLogTagPrefix() {
        return tagPrefix;
    }

    /**
     * Loggers are called in the order they were added; an exception from one stops the rest for
     * that message.
     */
    public static void d(String tag, String msg) {
        for (Logger logger : loggers) {
            logger.d(tagPrefix + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        for (Logger logger : loggers) {
            logger.i(tagPrefix + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        for (Logger logger : loggers) {
            logger.w(tagPrefix + tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        for (Logger logger : loggers) {
            logger.v(tagPrefix + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        for (Logger logger : loggers) {
            logger.e(tagPrefix + tag, msg);
        }
    }

    /**
     * The Throwable overloads pass tr unchanged to each logger, with the same tag prefix.
     */
    public static void d(String tag, String msg, Throwable tr) {
        for (Logger logger : loggers) {
            logger.d(tagPrefix + tag, msg, tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        for (Logger logger : loggers) {
            logger.i(tagPrefix + tag, msg, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        for (Logger logger : loggers) {
            logger.w(tagPrefix + tag, msg, tr);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        for (Logger logger : loggers) {
            logger.v(tagPrefix + tag, msg, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        for (Logger logger : loggers) {
            logger.e(tagPrefix + tag, msg, tr);
        }
    }
}
