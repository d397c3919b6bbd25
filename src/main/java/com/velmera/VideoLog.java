/*
 * Sends debug and info messages to the Android log under the fixed videoCache tag.
 */
package com.velmera;

import android.util.Log;

public class VideoLog {
    private final static String TAG = "videoCache";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
