// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UBiXInitManger {
    private static UBiXInitManger sInstance;

    private String mAppId;

    public static synchronized UBiXInitManger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UBiXInitManger();
        }
        return sInstance;
    }

    public String getSdkVersion() {
        return "2.8.0";
    }

    public String getAppId() {
        return mAppId;
    }

    public void launchSDK(String appId, UBiXAdSetting setting, AdLoadCallbackListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null || appId.trim().isEmpty()) {
                listener.onError(new AdError(-1001, "appId is empty"));
                return;
            }
            mAppId = appId;
            listener.onSuccess();
        });
    }
}
