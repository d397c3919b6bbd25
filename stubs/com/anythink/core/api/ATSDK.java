// Stand-in for the TaKu/AnyThink mediation SDK's entry point: init takes the app id and key, start opens loading.
package com.anythink.core.api;

import android.content.Context;
import android.text.TextUtils;

public class ATSDK {
    private static ATUserDeviceInfo userDeviceInfo;
    private static String appId;
    private static boolean started;

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void setATUserDeviceInfo(ATUserDeviceInfo info) {
        userDeviceInfo = info;
    }

    public static ATUserDeviceInfo getATUserDeviceInfo() {
        return userDeviceInfo;
    }

    public static void init(Context context, String id, String key) {
        appId = TextUtils.isEmpty(id) || TextUtils.isEmpty(key) ? null : id;
    }

    public static void start() {
        started = appId != null;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isStarted() {
        return started;
    }
}
