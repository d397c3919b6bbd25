/*
 * Maps the device manufacturer to a vendor app-store package by substring match on the lowercased
 * name, then asks DeviceInfo2 for that package's version code. It returns that version string, or
 * an empty string when no manufacturer matches or the lookup gives null, so it never returns null.
 */
package com.velmera;

import android.content.Context;
import android.os.Build;

public class AppStoreResolver {

    private static final String HUAWEI_STORE = "com.huawei.appmarket";
    private static final String HONOR_STORE = "com.hihonor.appmarket";
    private static final String XIAOMI_STORE = "com.xiaomi.market";
    private static final String OPPO_STORE = "com.oppo.market";
    private static final String BBK_STORE = "com.bbk.appstore";

    public static String getAppStorePackage(Context context) {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String result = null;
        // The first matching branch wins, so a name containing both "huawei" and "honor" gets the
        // Huawei store; "OnePlus" lowercases to "oneplus" and gets the OPPO store.
        if (manufacturer.contains("vivo")) {
            result = BBK_STORE;
        } else if (manufacturer.contains("oppo") || manufacturer.contains("realme") || manufacturer.contains("oneplus")) {
            result = OPPO_STORE;
        } else if (manufacturer.contains("huawei")) {
            result = HUAWEI_STORE;
        } else if (manufacturer.contains("honor")) {
            result = HONOR_STORE;
        } else if (manufacturer.contains("xiaomi") || manufacturer.contains("redmi")) {
            result = XIAOMI_STORE;
        }
        String storeVersion = "";
        if (result != null) {
            String versionCode = DeviceInfo2.getPackageVersionCode(context, result);
            if (versionCode != null) {
                storeVersion = versionCode;
            }
        }
        return storeVersion;
    }
}
