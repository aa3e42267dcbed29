/*
 * Static wrappers over android.util.Log: tag and message calls log at debug level, and the
 * Throwable overloads write error entries under the fixed PhotoSuit tag.
 */
package com.pelvavex.photosuit.utils;

import android.content.Context;
import android.util.Log;

/**
 * The app's log: messages under a tag, and exceptions.
 */
public class Logger {
    private static final String TAG = "PhotoSuit";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void error(Throwable e) {
        logException(e);
    }

    public static void log(Throwable e) {
        logException(e);
    }

    public static void report(Context context, String where, Throwable e) {
        // The message joins the place and the caller's class, e.g. "save in DashActivity", with
        // the stack trace attached.
        Log.e(TAG, where + " in " + context.getClass().getSimpleName(), e);
    }
}
