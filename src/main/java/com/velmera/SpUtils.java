/*
 * Reads and writes strings in one private preferences file. The file is fetched from the global
 * app context on every call, so that context must be set before use.
 */
package com.velmera;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmera.adx.sdk.ContextHolder;

/**
 * The SDK's shared preferences.
 */
public class SpUtils {
    private static final String NAME = "limo_sdk_sp";

    private static SharedPreferences sp() {
        return ContextHolder.getGlobalAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
