/*
 * Gathers host-app and device facts for common request params: app key, host version, API level,
 * Android id, carrier and screen size. Lookups that can fail fall back to "" or 0 instead of
 * throwing, except the screen methods, which need a non-null context. Version lookups read the
 * host's own package through packageInfo, and the shell variants use the engine's application
 * context.
 */
package com.elravo.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.elravo.sdk.business.engine.AdEngine;

/**
 * Facts about the host app and the device, for the common params.
 */
public class AppInfoUtils {

    /**
     * Needs AdEngine's SDK config to be set before it is called.
     */
    public static String getAppKey() {
        return AdEngine.getSdkConfig().getAppKey();
    }

    private static PackageInfo packageInfo(Context context) {
        // Reads the host's own package; any failure gives null, so callers return their defaults.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context != null ? packageInfo(context) : null;
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * versionCode is deprecated but still read; an unknown version gives 0.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = context != null ? packageInfo(context) : null;
        return info != null ? info.versionCode : 0;
    }

    /**
     * Returns exactly what getVersionName does.
     */
    public static String getPackageVersionName(Context context) {
        return getVersionName(context);
    }

    public static int getPackageVersionCode(Context context) {
        return getVersionCode(context);
    }

    public static String getShellVersionName() {
        return getVersionName(AdEngine.getApplicationContext());
    }

    /**
     * An unknown version gives "0", not an empty string.
     */
    public static String getShellVersionCode() {
        return String.valueOf(getVersionCode(AdEngine.getApplicationContext()));
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidId() {
        Context context = AdEngine.getApplicationContext();
        if (context == null) {
            return "";
        }
        // getString may give null, which is turned into "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    private static TelephonyManager telephony(Context context) {
        // A failing getSystemService gives null, and the carrier getters then return "".
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getIsp(Context context) {
        TelephonyManager tm = telephony(context);
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }

    /**
     * The network operator code as the service reports it, "" when unavailable.
     */
    public static String getMccMnc(Context context) {
        TelephonyManager tm = telephony(context);
        String op = tm != null ? tm.getNetworkOperator() : null;
        return op != null ? op : "";
    }

    /** Device ids that need privileged permissions are not read: empty. */
    public static String getImei(Context context) {
        return "";
    }

    /**
     * Always "", as with getImei.
     */
    public static String getMac(Context context) {
        return "";
    }

    public static String getGaid(Context context) {
        return "";
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width then height joined by '*', e.g. 1080*2340.
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
