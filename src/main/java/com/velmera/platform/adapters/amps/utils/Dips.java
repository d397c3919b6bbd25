/*
 * Converts between pixels and density-independent pixels using the system display metrics, and
 * reports the screen size in either unit.
 */
package com.velmera.platform.adapters.amps.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Dips {

    /**
     * Taken from system resources, not from an activity, so no per-context configuration is
     * applied.
     */
    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * 将对应的像素值转换成dp
     *
     * @param pixels 像素值
     * @return DP值
     */
    public static float pixelsToFloatDips(float pixels) {
        return pixels / getDensity();
    }

    /**
     * Rounds half up for non-negative input: 301 px at density 2.0 is 150.5 dp, and adding 0.5
     * before truncation gives 151.
     */
    public static int pixelsToIntDips(float pixels) {
        return (int) (pixelsToFloatDips(pixels) + 0.5f);
    }

    private static float getDensity() {
        return getDisplayMetrics().density;
    }

    public static float asFloatPixels(float dips) {
        // Scales by density: 10 dp at density 3.0 gives 30.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getDisplayMetrics());
    }

    public static int screenWidthAsIntDips() {
        return Dips.pixelsToIntDips(getDisplayMetrics().widthPixels);
    }

    public static int screenHeightAsIntDips() {
        return Dips.pixelsToIntDips(getDisplayMetrics().heightPixels);
    }

    public static int screenWidthAsIntPx() {
        return getDisplayMetrics().widthPixels;
    }

    public static int screenHeightAsIntPx() {
        return getDisplayMetrics().heightPixels;
    }
}
