/*
 * Process-wide entry point. The first getInstance call records the application in the shared
 * configuration and creates one core, and the remaining methods forward to that core.
 * Initialization is moved off the calling thread, so its outcome arrives only through the
 * listener.
 */
package com.velmera.sdk;

import android.app.Application;
import android.content.Context;

import com.velmera.common.utils.ThreadUtils;
import com.velmera.media.Logger;
import com.velmera.utils.Utils;

public class VelmeraSdk {
    public static final String VERSION = getVersion();
    public static final int VERSION_CODE = getVersionCode();
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile VelmeraSdk instance;
    private final VelmeraSdkCore velmeraSdkCore;

    private VelmeraSdk(Context context) {
        // Fails before anything is stored when the application context is not an Application.
        if(!(context.getApplicationContext() instanceof Application)) {
            throw new ClassCastException("The context getApplicationContext input is incorrect");
        }
        VelmeraSdkConfiguration.Instance.setApplication((Application) context.getApplicationContext());
        Logger.i("VelmeraSdk", "init application set success");
        velmeraSdkCore = new VelmeraSdkCore();
    }

    /**
     * Only the first successful call uses its context; later calls return the same instance
     * whatever they pass.
     */
    public static VelmeraSdk getInstance(Context context) {
        if (instance == null) {
            synchronized (VelmeraSdk.class) {
                if (instance == null) {
                    instance = new VelmeraSdk(context);
                }
            }
        }
        return instance;
    }

    private static String getVersion() {
        return "2.1.0.10";
    }

    private static int getVersionCode() {
        return 20100010;
    }

    public void clearAdCache() {
        velmeraSdkCore.clearAdCache();
    }

    public VelmeraSdkCore getVelmeraCore() {
        return velmeraSdkCore;
    }

    public VelmeraSdkSetting getSetting() {
        return velmeraSdkCore.getSetting();
    }

    /**
     * 初始化 Sdk
     * @param initConfig
     */
    public void initialize(VelmeraInitConfig initConfig) {
        // With no listener, the outcome of initialization is not reported back to the caller.
        initialize(initConfig, null);
    }

    /**
     * 初始化 Sdk
     * @param initConfig
     * @param listener
     */
    public void initialize(VelmeraInitConfig initConfig, VelmeraSdkInitListener listener) {
        // The work runs on a ThreadUtils thread, so this method returns at once. Utils is set up
        // with the stored application before the core starts.
        ThreadUtils.execute("VelmeraSdk initialize", () -> {
            Utils.init(VelmeraSdkConfiguration.getApplication());
            velmeraSdkCore.initialize(initConfig, listener);
        });
    }

    /**
     * 设置调试模式
     * @param isVerbose true开启调试模式
     */
    public void setDebugMode(boolean isVerbose) {
        velmeraSdkCore.setDebugMode(isVerbose);
    }
}
