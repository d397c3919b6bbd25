/*
 * Converts between pixels and dips using the system Resources display metrics, so every result
 * follows the device's default display rather than a particular activity's configuration. The
 * pixel-to-dip methods divide by density, and the int variants round by adding 0.5 before
 * truncating.
 */
package com.velmera.platform.adapters.taku.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Dips {
    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float pixelsToFloatDips(float pixels) {
        return pixels / getDensity();
    }

    public static int pixelsToIntDips(float pixels) {
        // At density 2.0, 301 px gives 150.5, which becomes 151.
        return (int)(pixelsToFloatDips(pixels) + 0.5F);
    }

    private static float getDensity() {
        return getDisplayMetrics().density;
    }

    public static float asFloatPixels(float dips) {
        return TypedValue.applyDimension(1, dips, getDisplayMetrics());
    }

    public static int screenWidthAsIntDips() {
        return pixelsToIntDips(getDisplayMetrics().widthPixels);
    }

    public static int screenHeightAsIntDips() {
        return pixelsToIntDips(getDisplayMetrics().heightPixels);
    }

    public static int screenWidthAsIntPx() {
        return getDisplayMetrics().widthPixels;
    }

    public static int screenHeightAsIntPx() {
        return getDisplayMetrics().heightPixels;
    }
}
