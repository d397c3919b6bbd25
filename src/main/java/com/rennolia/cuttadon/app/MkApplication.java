package com.rennolia.cuttadon.app;

import android.app.Application;

/**
 * The reader app's Application: keeps the app context and starts what the app uses.
 */
public class MkApplication extends Application {

    private static MkApplication appContext;

    public static MkApplication getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
