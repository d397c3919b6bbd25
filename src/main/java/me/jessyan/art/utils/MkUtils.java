/*
 * Reaches the AppComponent from any Context through its application context, which must implement
 * App. It also tells whether the calling thread is running the main looper.
 */
package me.jessyan.art.utils;

import android.content.Context;
import android.os.Looper;

import me.jessyan.art.base.App;
import me.jessyan.art.di.component.AppComponent;

/**
 * Framework helpers.
 */
public final class MkUtils {

    private MkUtils() {
    }

    /**
     * The AppComponent of the Application behind the context, which must implement App.
     */
    public static AppComponent obtainAppComponentFromContext(Context context) {
        Preconditions.checkNotNull(context, "context cannot be null");
        Context app = context.getApplicationContext();
        // An Application that does not implement App fails here with a clear IllegalStateException
        // instead of a ClassCastException on the cast below.
        if (!(app instanceof App)) {
            throw new IllegalStateException("Application does not implement me.jessyan.art.base.App");
        }
        return ((App) app).getAppComponent();
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null from myLooper, so it reads as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
