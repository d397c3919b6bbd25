package com.velmera.core.manager;

import com.velmera.media.VelmeraAdInfo;

import java.util.Map;

/**
 * Hears the config's extra section and each click; nothing in the SDK reads them back.
 */
public class AdManager {

    public static void updateConfig(Map<String, Object> extra) {
    }

    public static void recordClick(VelmeraAdInfo info) {
    }
}
