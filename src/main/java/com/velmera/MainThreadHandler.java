/*
 * Static wrapper around one Handler on the main looper, created when the class loads. post and
 * postDelayed therefore run the given Runnable on the UI thread. The private constructor throws,
 * so the class cannot be instantiated, even by reflection.
 */
package com.velmera;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    private static Handler handler;

    static {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private MainThreadHandler() {
        throw new RuntimeException("DRHandler constructor is private.");
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }
}
