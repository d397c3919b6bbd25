package com.elravo.api;

import android.app.Application;

import com.elravo.baseutil.ThreadManager;
import com.elravo.hook.HookConfig;
import com.elravo.logger.util.RunLog;
import com.elravo.remote.LocalSdkClassLoader;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.remote.RemoteNoahSdk;
import com.elravo.sdk.service.NoahAdContext;
import com.elravo.sdk.service.PluginDownloader;
import com.elravo.sdk.service.ServiceManager;

/**
 * The SDK's entry: start it once, then load ads through {@link SplashAd}, {@link NativeAd} ...
 */
public class NoahSdk {
    private static final String TAG = "NoahSdk";
    private static volatile IAdEngineBridge sEngineBridge;

    /**
     * Starts the engine in the background: the engine context and its config, the services (rule
     * engine ...), the hook settings and the plugin check. The callback hears on the main thread.
     */
    public static void initAsync(final Application app, final NoahSdkConfig config, final GlobalConfig globalConfig,
                                 final InitCallback callback) {
        GlobalConfig.apply(globalConfig);
        config.attach(app);
        AdEngine.setApplication(app);
        if (AdEngine.getSdkClassLoader() == null) {
            AdEngine.setSdkClassLoader(new LocalSdkClassLoader());
        }
        final AdEngine engine = NoahAdContext.getAdContext();
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    engine.setInitCallback(callback);
                    engine.init(config);
                    ServiceManager.initAll();
                    HookConfig.init(app);
                    PluginDownloader.getInstance().scheduleDownload();
                    finish(true, 0, null);
                } catch (Throwable t) {
                    RunLog.e(TAG, "init error", t);
                    finish(false, AdError.ERROR_CODE_NOT_INIT, String.valueOf(t.getMessage()));
                }
            }
        });
    }

    private static void finish(final boolean success, final int code, final String message) {
        ThreadManager.post(ThreadManager.THREAD_MAIN, new Runnable() {
            @Override
            public void run() {
                RemoteNoahSdk.onInitFinish(success, code, message);
            }
        });
    }

    /** Installed by the engine when it starts. */
    public static void setEngineBridge(IAdEngineBridge bridge) {
        sEngineBridge = bridge;
    }

    static IAdEngineBridge getEngineBridge() {
        return sEngineBridge;
    }
}
