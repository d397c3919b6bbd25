// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core;

import android.content.Context;

public class AdSdk {
    private static MSAdConfig sConfig;

    public static void init(Context context, MSAdConfig config) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (config == null || config.getAppId() == null || config.getAppId().trim().isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        sConfig = config;
    }

    public static MSAdConfig getAdConfig() {
        return sConfig;
    }

    public static String getVersionName() {
        return "2.6.0";
    }
}
