/*
 * Thin wrappers over android.util.Log, one per level. Each call writes only when
 * Configuration.IS_ALLOW_DEBUGGING is true and the message is not blank.
 */
package com.pelmetor.customer.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
    private static final String TAG = "LogUtils";

    /**
     * Keeps only minutes, seconds and milliseconds; for example, 10:04:07.250 prints as
     * "04:07.250", so stamps an hour apart look alike.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SSS");

    /**
     * Logs at info level with a time stamp appended, for example "load === time: 04:07.250".
     */
    public static void t(String tag, String msg) {
        if (Configuration.IS_ALLOW_DEBUGGING && StringUtils.isNotBlank(msg)) {
            Log.i(tag, msg + " === time: " + sdf.format(new Date(System.currentTimeMillis())));
        }
    }

    public static void i(String tag, String msg) {
        if (Configuration.IS_ALLOW_DEBUGGING && StringUtils.isNotBlank(msg)) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Configuration.IS_ALLOW_DEBUGGING && StringUtils.isNotBlank(msg)) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (Configuration.IS_ALLOW_DEBUGGING && StringUtils.isNotBlank(msg)) {
            Log.e(tag, msg);
        }
    }

    /**
     * A blank msg suppresses the whole call, including the stack trace of t.
     */
    public static void e(String tag, String msg, Throwable t) {
        if (Configuration.IS_ALLOW_DEBUGGING && StringUtils.isNotBlank(msg)) {
            Log.e(tag, msg, t);
        }
    }

    public static void v(String tag, String msg) {
        if (Configuration.IS_ALLOW_DEBUGGING && StringUtils.isNotBlank(msg)) {
            Log.v(tag, msg);
        }
    }

}
