/*
 * Log helper. All three methods write the throwable's text and stack trace at error level under
 * one tag.
 */
package com.velmera;

import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "VelmeraError";

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logError(Exception e) {
        e(e);
    }

    public static void logException(Exception e) {
        e(e);
    }
}
