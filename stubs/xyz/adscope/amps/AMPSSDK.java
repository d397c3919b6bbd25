// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.init.AMPSInitConfig;
import xyz.adscope.amps.init.inter.IAMPSInitCallback;

public class AMPSSDK {
    private static AMPSInitConfig sConfig;

    public static void init(Context context, AMPSInitConfig config, IAMPSInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null || config == null || config.getAppId() == null || config.getAppId().trim().isEmpty()) {
                callback.failCallback(new AMPSError("100001", "appId is empty"));
                return;
            }
            sConfig = config;
            callback.successCallback();
        });
    }

    public static AMPSInitConfig getInitConfig() {
        return sConfig;
    }
}
