package com.velmera.media;

import android.util.Log;

/**
 * The SDK's log: instance calls for adapters and core, static calls for the rest. Info and debug
 * lines are written only in verbose (debug) mode; errors always.
 */
public class Logger {
    private static volatile boolean verbose = false;

    public static void setVerbose(boolean v) {
        verbose = v;
    }

    public static boolean isVerbose() {
        return verbose;
    }

    public void iLog(String tag, String msg) {
        i(tag, msg);
    }

    public void eLog(String tag, String msg) {
        e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (verbose) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void iInner(String tag, String msg) {
        i(tag, msg);
    }

    public static void dInner(String tag, String msg) {
        if (verbose) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
