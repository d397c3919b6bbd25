/*
 * Holds process-wide SDK state shared by every component: the application and context, a logger,
 * and the initialization state. The single instance is created in the nested Build class and
 * exposed through the static Instance field.
 */
package com.velmera.sdk;

import android.app.Application;
import android.content.Context;

import com.velmera.core.loader.PlatformInitializer;
import com.velmera.impl.ad.VelmeraInitImpl;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class VelmeraSdkConfiguration {
    private static final String TAG = "VelmeraSdkConfiguration";

    public static VelmeraSdkConfiguration Instance = Build.velmeraSdkConfiguration;
    private Context context;
    private Application application;
    public Logger logger = new Logger();
    /**
     * sdk 初始化模式
     * -1 未初始化，0 初始化中，1 初始化成功
     */
    public AtomicInteger initSdkState = new AtomicInteger(-1);

    /**
     * Prefers an application set explicitly, and otherwise derives it from the stored context.
     * setApplication or initContext must therefore have run first, or the context lookup fails.
     */
    public static Application getApplication() {
        VelmeraSdkConfiguration instance = Instance;
        Application application = instance.application;
        if (application == null) {
            return (Application) instance.context.getApplicationContext();
        } else {
            return application;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * The context is always stored and the platforms preloaded. The application is recorded, and
     * ad preloading started, only when the application context is an Application.
     */
    public void initContext(Context context) {
        this.context = context;
        PlatformInitializer.preloadPlatforms(VelmeRaPlatform.getPlatformLabel(VelmeRaPlatform.values()));
        if(context.getApplicationContext() instanceof Application) {
            Logger.iInner(TAG, "service setApplication success");
            setApplication((Application) context.getApplicationContext());
            VelmeraInitImpl.startPreload();
        }
    }

    /**
     * Reads the shared Instance rather than this object, so every caller gets the same answer.
     */
    public boolean isInit() {
        return Instance.initSdkState.get() == 1;
    }

    public static class Build {
        public static VelmeraSdkConfiguration velmeraSdkConfiguration = new VelmeraSdkConfiguration();

        private Build() {
        }
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
