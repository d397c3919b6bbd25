package com.velmera.core.manager;

import com.velmera.media.VelmeraAdInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the config's extra section and counts clicks per ad unit.
 */
public class AdManager {
    private static volatile Map<String, Object> config = new HashMap<>();
    private static final Map<String, AtomicInteger> clicks = new ConcurrentHashMap<>();

    public static void updateConfig(Map<String, Object> extra) {
        if (extra != null) {
            config = new HashMap<>(extra);
        }
    }

    public static Map<String, Object> getConfig() {
        return config;
    }

    public static void recordClick(VelmeraAdInfo info) {
        if (info == null || info.getAdUnitId() == null) {
            return;
        }
        AtomicInteger n = clicks.get(info.getAdUnitId());
        if (n == null) {
            clicks.putIfAbsent(info.getAdUnitId(), new AtomicInteger());
            n = clicks.get(info.getAdUnitId());
        }
        n.incrementAndGet();
    }
}
