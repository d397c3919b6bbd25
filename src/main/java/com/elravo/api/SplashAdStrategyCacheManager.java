package com.elravo.api;

import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps the splash strategy of the last config (hot-request and show intervals) for the host.
 */
public class SplashAdStrategyCacheManager {
    private static final String SP_NAME = "noah_splash_strategy";
    private static final String KEY = "strategy";
    private static final SplashAdStrategyCacheManager INSTANCE = new SplashAdStrategyCacheManager();

    public static SplashAdStrategyCacheManager getInstance() {
        return INSTANCE;
    }

    public void onGetConfigSuccess(Context context, JSONObject strategy) {
        if (context == null || strategy == null) {
            return;
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY, strategy.toString()).apply();
    }
}
