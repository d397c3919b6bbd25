// Stand-in for the GDT (Tencent ad network) SDK's entry point: keeps the app id and starts.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public class GDTAdSdk {
    private static String appId;
    private static boolean started;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    /**
     * Start contacts no server: it succeeds at once whenever an app id was set and fails
     * otherwise.
     */
    public static void start(OnStartListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onStartFailed(new IllegalStateException("initWithoutStart was not called with an app id"));
            return;
        }
        started = true;
        listener.onStartSuccess();
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isStarted() {
        return started;
    }
}
