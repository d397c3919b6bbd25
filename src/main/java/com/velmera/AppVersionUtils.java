/*
 * Static helper that cannot be instantiated. It reads the app's own package info and turns every
 * failure into an empty string.
 */
package com.velmera;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class AppVersionUtils {
    private AppVersionUtils() {
    }

    /**
     * The app's versionName, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
