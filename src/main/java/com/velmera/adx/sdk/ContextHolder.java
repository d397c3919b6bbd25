package com.velmera.adx.sdk;

import android.content.Context;

/**
 * Holds the application context that AxAdSdk.initialize hands over, for code that has none.
 */
public class ContextHolder {

    private static volatile Context globalAppContext;

    public static Context getGlobalAppContext() {
        return globalAppContext;
    }

    public static void setGlobalAppContext(Context context) {
        globalAppContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }
}
