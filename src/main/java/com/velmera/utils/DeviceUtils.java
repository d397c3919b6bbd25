/*
 * Reads device and app facts from the Application kept by Utils and returns them as strings ready
 * for headers. Before Utils.init, every app-dependent method returns an empty string rather than
 * failing.
 */
package com.velmera.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.Locale;

/**
 * Device and app facts sent in request headers. Empty strings when the app is not known yet.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getDeviceLanguage() {
        // Needs no Application, so this works even before Utils.init.
        return Locale.getDefault().getLanguage();
    }

    public static String sw() {
        Context c = Utils.getApp();
        // Raw pixel width of the current display metrics as a decimal string, for example "1080".
        return c == null ? "" : String.valueOf(c.getResources().getDisplayMetrics().widthPixels);
    }

    public static String sh() {
        Context c = Utils.getApp();
        return c == null ? "" : String.valueOf(c.getResources().getDisplayMetrics().heightPixels);
    }

    public static String getAppName() {
        Context c = Utils.getApp();
        if (c == null) {
            return "";
        }
        ApplicationInfo info = c.getApplicationInfo();
        CharSequence label = c.getPackageManager().getApplicationLabel(info);
        // Falls back to an empty string when the package manager gives no label.
        return label == null ? "" : label.toString();
    }

    public static String getPackageName() {
        Context c = Utils.getApp();
        return c == null ? "" : c.getPackageName();
    }

    public static String getAppVersion() {
        Context c = Utils.getApp();
        if (c == null) {
            return "";
        }
        // A failed package lookup and a null versionName both give an empty string instead of an
        // exception.
        try {
            PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
