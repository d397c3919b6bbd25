package com.velmera.adx.sdk;

import android.content.Context;

import com.velmera.SdkInitializer;
import com.velmera.adx.core.SdkConfigManager;
import com.velmera.adx.util.AdxReportUtils;
import com.velmera.adx.util.LogUtil2;

/**
 * Entry point of the adx SDK. {@link #initialize} keeps the config and the application context, then
 * runs the start steps: the cached config and the remote config fetch (each readies the WeChat
 * mini-program handler when it names a wxAppId), the event reporter and the image loader.
 */
public class AxAdSdk {

    private static final AxAdSdk INSTANCE = new AxAdSdk();

    private volatile AxInitConfig axInitConfig;

    private AxAdSdk() {
    }

    public static AxAdSdk getInstance() {
        return INSTANCE;
    }

    public AxInitConfig getAxInitConfig() {
        return axInitConfig;
    }

    public void initialize(Context context, AxInitConfig config) {
        this.axInitConfig = config;
        ContextHolder.setGlobalAppContext(context);
        if (config != null && config.isDebug()) {
            LogUtil2.getInstance().setEnabled(true);
        }
        SdkConfigManager.getInstance().init();
        AdxReportUtils.initReporter();
        SdkInitializer.initialize(context);
    }
}
