/*
 * Reads and writes string values in one private preferences file, reopened through the application
 * from Utils on every call. Writes use apply, so reads see them at once while the disk write
 * happens later; a missing key reads as null.
 */
package com.velmera.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmera.utils.Utils;

/**
 * The SDK's own SharedPreferences file.
 */
public final class VelmeRaSpUtil {
    private static final String NAME = "velmera_sp";

    private VelmeRaSpUtil() {
    }

    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, null);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
