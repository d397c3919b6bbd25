package com.velmera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.io.File;
import java.util.Locale;

/**
 * Device and app facts read from the system, each as the request body sends it; a value the
 * system does not give is "".
 */
public class DeviceInfo2 {

    /** The version code of an installed package, or null when it is not installed. */
    public static String getPackageVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return String.valueOf(Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode);
        } catch (Exception e) {
            return null;
        }
    }

    /** The version code of the app store (Huawei AppGallery), or "". */
    public static String getAgVersionCode(Context context) {
        String code = getPackageVersionCode(context, "com.huawei.appmarket");
        return code == null ? "" : code;
    }

    public static String getHmsCoreVersion(Context context) {
        String code = getPackageVersionCode(context, "com.huawei.hwid");
        return code == null ? "" : code;
    }

    /** The boot time in seconds since the epoch. */
    public static String getBootMark() {
        return String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000);
    }

    /** The last system update time in seconds (the modification time of /system). */
    public static String getUpdateMark() {
        return String.valueOf(new File("/system").lastModified() / 1000);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            String ua = System.getProperty("http.agent");
            return ua == null ? "" : ua;
        }
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Apps can no longer read the MAC address, IMEI or IMSI (Android 10+): these give "". */
    public static String getMac(Context context) {
        return "";
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }

    public static int getOrientation(Context context) {
        return AndroidUtils.getOrientation(context);
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return String.valueOf(dm.density);
    }

    public static String getClientTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
