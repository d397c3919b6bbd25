/*
 * Provides one process-wide Handler bound to the main looper, so anything posted to it runs on the
 * UI thread.
 */
package com.velmera;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler2 extends Handler {

    private static MainThreadHandler2 instance;

    public MainThreadHandler2() {
        // Binding to the main looper lets this be created from any thread.
        super(Looper.getMainLooper());
    }

    /**
     * Creates the instance on first call while holding the class lock; later calls return the same
     * object.
     */
    public static MainThreadHandler2 getInstance() {
        synchronized (MainThreadHandler2.class) {
            if(instance == null) {
                instance = new MainThreadHandler2();
            }
        }
        return instance;
    }


}
