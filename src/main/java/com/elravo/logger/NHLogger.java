package com.elravo.logger;

import android.util.Log;

/**
 * Reports exceptions the SDK caught. Here they go to the log.
 */
public class NHLogger {
    private static final String TAG = "Noah-Exception";

    public static void sendException(Throwable t) {
        Log.w(TAG, "caught exception", t);
    }

    public static void sendException(String message) {
        Log.w(TAG, message);
    }
}
