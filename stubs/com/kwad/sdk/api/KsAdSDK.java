// Stand-in for the KS (Kuaishou ad network) SDK's entry point: init checks the app id (KS ids are
// numeric), start reports on the start callback, loads go through the load manager.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static SdkConfig config;
    private static boolean inited;
    private static final KsLoadManager loadManager = new KsLoadManager();

    public static boolean init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        inited = sdkConfig.appId != null && sdkConfig.appId.matches("\\d+");
        if (sdkConfig.initCallback != null) {
            if (inited) sdkConfig.initCallback.onSuccess();
            else sdkConfig.initCallback.onFail(40001, "bad app id: " + sdkConfig.appId);
        }
        return inited;
    }

    public static void start() {
        if (config == null || config.startCallback == null) return;
        if (inited) config.startCallback.onSuccess();
        else config.startCallback.onFail(40002, "sdk not initialized");
    }

    /** The app id of the last successful init, or null. */
    public static String getAppId() {
        return inited ? config.appId : null;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
