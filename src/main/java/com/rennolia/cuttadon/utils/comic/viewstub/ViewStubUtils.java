/*
 * Guards the ViewStub event code against use off the main thread.
 */
package com.rennolia.cuttadon.utils.comic.viewstub;

import android.os.Looper;

/**
 * Checks for the ViewStub event source.
 */
public final class ViewStubUtils {

    private ViewStubUtils() {
    }

    public static void checkMainThread() {
        // A thread without a looper gets null here, which also fails.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Expected to be called on the main thread but was "
                    + Thread.currentThread().getName());
        }
    }
}
