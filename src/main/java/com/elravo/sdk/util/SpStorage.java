/*
 * Stores small SDK values in a private SharedPreferences file, or in an in-memory map when there
 * is no application context. Each get and put picks the backend again, so values written to memory
 * are not seen once a context appears, and the other way round. Private typed helpers back the
 * public counters, timestamp, title list and per-slot strings, whose keys are fixed names or a
 * prefix plus the slot key.
 */
package com.elravo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravo.sdk.business.engine.AdEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's small persisted values (preferences file "noah_sdk_sp").
 */
public class SpStorage {
    private static final String SP_NAME = "noah_sdk_sp";
    private static final String KEY_LAST_TOAST_TIME = "last_toast_time";
    private static final String KEY_REWARD_TITLE_LIST = "reward_title_list";
    private static final String KEY_OPEN_APP_SWITCH = "open_app_switch_";
    private static final String KEY_FETCH_AD_COUNT = "fetch_ad_count_";
    private static final SpStorage INSTANCE = new SpStorage();

    /** Used when no application context is known (plain JVM). */
    private final Map<String, Object> memory = new HashMap<>();

    public static SpStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        Context context = AdEngine.getApplicationContext();
        return context != null ? context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) : null;
    }

    private synchronized void putString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            // apply writes to disk asynchronously; a later get in this process still sees the
            // value.
            sp.edit().putString(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }

    private synchronized String getString(String key, String def) {
        SharedPreferences sp = sp();
        if (sp != null) {
            return sp.getString(key, def);
        }
        Object value = memory.get(key);
        // A value of another type under the key gives def instead of throwing.
        return value instanceof String ? (String) value : def;
    }

    private synchronized void putLong(String key, long value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }

    private synchronized long getLong(String key, long def) {
        SharedPreferences sp = sp();
        if (sp != null) {
            return sp.getLong(key, def);
        }
        Object value = memory.get(key);
        // putLong boxes to Long, so values stored by putLong pass this check.
        return value instanceof Long ? (Long) value : def;
    }

    public void saveLastToastTime() {
        putLong(KEY_LAST_TOAST_TIME, System.currentTimeMillis());
    }

    public long getLastToastTime() {
        return getLong(KEY_LAST_TOAST_TIME, 0L);
    }

    /**
     * Synchronized so the read and the write happen under one lock; two calls add 2. The key is
     * used as given, without a prefix.
     */
    public synchronized void increaseCount(String key) {
        putLong(key, getLong(key, 0L) + 1);
    }

    public int getCount(String key) {
        return (int) getLong(key, 0L);
    }

    /** Drops every key with the prefix except the current one. */
    public synchronized void clearOutdated(String prefix, String currentKey) {
        SharedPreferences sp = sp();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            // Keys come from getAll before the editor applies, so removals do not disturb the
            // loop; e.g. prefix "fetch_ad_count_" with current "fetch_ad_count_s1" removes
            // "fetch_ad_count_s0" but keeps s1 and all other keys.
            for (String key : sp.getAll().keySet()) {
                if (key.startsWith(prefix) && !key.equals(currentKey)) {
                    editor.remove(key);
                }
            }
            editor.apply();
        } else {
            memory.keySet().removeIf(key -> key.startsWith(prefix) && !key.equals(currentKey));
        }
    }

    public String getRewardTitleList() {
        return getString(KEY_REWARD_TITLE_LIST, "");
    }

    public void saveRewardTitleList(String list) {
        putString(KEY_REWARD_TITLE_LIST, list);
    }

    public String getOpenAppSwitch(String slotKey) {
        return getString(KEY_OPEN_APP_SWITCH + slotKey, "");
    }

    /**
     * Empty string when nothing was stored for the slot.
     */
    public String getFetchAdCount(String slotKey) {
        return getString(KEY_FETCH_AD_COUNT + slotKey, "");
    }

    public void putFetchAdCount(String slotKey, String countJson) {
        putString(KEY_FETCH_AD_COUNT + slotKey, countJson);
    }
}
