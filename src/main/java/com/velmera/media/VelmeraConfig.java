package com.velmera.media;

/**
 * Keys of the extras that reach adapters.
 */
public class VelmeraConfig {
    public static class KEY {
        public static final String AD_WIDTH = "ad_width";
        public static final String AD_HEIGHT = "ad_height";
        public static final String IS_MUTED = "is_muted";
    }
}
