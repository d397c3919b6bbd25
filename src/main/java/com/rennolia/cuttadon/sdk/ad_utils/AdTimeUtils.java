package com.rennolia.cuttadon.sdk.ad_utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When the ad under a stochastic key was last shown (0 after a dislike clears it).
 */
public class AdTimeUtils {
    private static final Map<String, Long> SAVE_TIMES = new ConcurrentHashMap<>();

    public static void setSaveTime(String key) {
        setSaveTime(key, System.currentTimeMillis());
    }

    public static void setSaveTime(String key, long time) {
        if (key != null) {
            SAVE_TIMES.put(key, time);
        }
    }

    /** The saved time under the key, 0 when none. */
    public static long getSaveTime(String key) {
        Long time = key == null ? null : SAVE_TIMES.get(key);
        return time == null ? 0L : time;
    }
}
