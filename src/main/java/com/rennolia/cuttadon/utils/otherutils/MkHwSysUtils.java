package com.rennolia.cuttadon.utils.otherutils;

import android.net.Uri;
import android.provider.Settings;

/**
 * Huawei system values the reader's menu panel pads around.
 */
public class MkHwSysUtils {

    /** Huawei's "navigation bar hidden" switch in the global settings. */
    private static final String NAVIGATION_BAR_IS_MIN = "navigationbar_is_min";

    /**
     * The notch size {width, height} in px, or null on a device without Huawei's notch API.
     */
    public static int[] getNotchSize() {
        try {
            ClassLoader loader = MkHwSysUtils.class.getClassLoader();
            Class<?> util = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (int[]) util.getMethod("getNotchSize").invoke(util);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The setting that changes when the navigation bar is shown or hidden.
     */
    public static Uri getNavigationBarUri() {
        return Settings.Global.getUriFor(NAVIGATION_BAR_IS_MIN);
    }
}
