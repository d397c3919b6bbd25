/*
 * Static helpers that write errors and warnings to the Android log, all under one fixed tag.
 */
package com.velmera;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "VelmeraHttp";

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void error(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
