package com.elravo.sdk.remote;

import com.elravo.api.InitCallback;

/**
 * The state of the SDK start: the host's callback and whether the start finished.
 */
public class RemoteNoahSdk {
    private static volatile InitCallback sInitCallback;
    private static volatile boolean sInitFinish;

    public static void setInitCallback(InitCallback callback) {
        sInitCallback = callback;
    }

    public static boolean isInitFinish() {
        return sInitFinish;
    }

    /** Marks the start finished and tells the host once. */
    public static void onInitFinish(boolean success, int code, String message) {
        sInitFinish = success;
        InitCallback callback = sInitCallback;
        sInitCallback = null;
        if (callback != null) {
            if (success) {
                callback.success();
            } else {
                callback.fail(code, message);
            }
        }
    }
}
