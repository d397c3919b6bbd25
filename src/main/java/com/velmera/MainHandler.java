package com.velmera;

import android.os.Handler;
import android.os.Looper;

/**
 * UI thread handler.
 */
public class MainHandler {

    private static Handler handler;
    static {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }
    private MainHandler(){
        throw new RuntimeException("DRHandler constructor is private.");
    }
    /**
     * Get UI thread handler.
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * Run in UI thread.
     */
    public static void post(Runnable run) {
        handler.post(run);
    }

    /**
     * Run in UI thread with delay.
     */
    public static void postDelayed(Runnable run, long delay) {
        handler.postDelayed(run, delay);
    }

}
