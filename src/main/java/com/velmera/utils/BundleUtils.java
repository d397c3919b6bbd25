package com.velmera.utils;

import android.os.Bundle;

import com.velmera.media.VelmeraConfig;

import java.util.HashMap;
import java.util.Map;

public final class BundleUtils {
    /** The key under which a unit's extras may carry the adx request URL. */
    public static final String KEY_REQUEST_URL = "request_url";

    private BundleUtils() {
    }

    public static boolean isMuted(Bundle bundle) {
        return bundle != null && bundle.getBoolean(VelmeraConfig.KEY.IS_MUTED, false);
    }

    /**
     * Null when the extras name no URL; the adx side then uses its own host.
     */
    public static String getRequestUrl(Bundle bundle) {
        return bundle == null ? null : bundle.getString(KEY_REQUEST_URL);
    }

    /**
     * Strings, numbers and booleans keep their types; other values are stored as text.
     */
    public static Bundle mapToBundle(Map<String, ?> map) {
        Bundle b = new Bundle();
        if (map == null) {
            return b;
        }
        for (Map.Entry<String, ?> e : map.entrySet()) {
            Object v = e.getValue();
            if (v == null) {
                continue;
            }
            if (v instanceof String) {
                b.putString(e.getKey(), (String) v);
            } else if (v instanceof Integer) {
                b.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                b.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Number) {
                b.putDouble(e.getKey(), ((Number) v).doubleValue());
            } else if (v instanceof Boolean) {
                b.putBoolean(e.getKey(), (Boolean) v);
            } else {
                b.putString(e.getKey(), String.valueOf(v));
            }
        }
        return b;
    }

    public static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String k : bundle.keySet()) {
                map.put(k, bundle.get(k));
            }
        }
        return map;
    }
}
