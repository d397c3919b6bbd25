/*
 * Wraps one private SharedPreferences file in a lazily built singleton with typed get and put
 * pairs. Every read falls back to the caller's default when the key is absent, and every write is
 * applied asynchronously.
 */
package com.rennolia.cuttadon.utils.otherutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennolia.cuttadon.app.MkApplication;

/**
 * The app's key-value store (one SharedPreferences file).
 */
public class OldSpUtils {

    private static final String SP_NAME = "art_sp";
    private static OldSpUtils instance;

    private final SharedPreferences sp;

    private OldSpUtils() {
        sp = MkApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling it first at the same time cannot build two
     * instances over the same file.
     */
    public static synchronized OldSpUtils getInstance() {
        if (instance == null) {
            instance = new OldSpUtils();
        }
        return instance;
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value, but the write itself reports no failure.
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
