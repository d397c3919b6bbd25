/*
 * A gate over android.util.Log under one tag: each method logs only after init(true), and
 * otherwise returns 0 without logging.
 */
package com.elravo.hook;

import android.util.Log;

public class HookLogger {
    private static final String TAG = "Noah-Hook";
    /**
     * Defaults to false, so nothing is logged before init is called.
     */
    private static boolean enabled;

    public static void init(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * When enabled, returns Log's own result.
     */
    public static int info(String msg) {
        if (!enabled) {
            return 0;
        }
        return Log.i(TAG, msg);
    }

    public static int warn(String msg) {
        if (!enabled) {
            return 0;
        }
        return Log.w(TAG, msg);
    }

    public static int error(String msg, Throwable tr) {
        if (!enabled) {
            return 0;
        }
        return Log.e(TAG, msg, tr);
    }

    public static int error(String msg) {
        if (!enabled) {
            return 0;
        }
        return Log.e(TAG, msg);
    }
}
