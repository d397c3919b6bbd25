/*
 * Runs one SDK initialization attempt at a time and fans its result out to every listener that
 * asked for it. The shared initSdkState moves from -1 to 0 when an attempt starts, then to 1 or
 * back to -1 when the ad layer reports. A 3000 ms timer fails the attempt if no result comes
 * first. Listeners collect in a synchronized list that is drained once per outcome, and the
 * initRun token stops a late timer from acting on a newer attempt.
 */
package com.velmera.sdk;

import com.velmera.common.device.DeviceCommon;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.impl.ad.VelmeraInitImpl;
import com.velmera.media.VelmeraAdInit;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.utils.VelmeraReportUtils;
import com.velmera.utils.VelmeraUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VelmeraSdkCore {
    private boolean debugMode = false;
    private VelmeraInitConfig initConfig;
    private final VelmeraAdInit velmeraAdInit = new VelmeraInitImpl();
    private final List<VelmeraSdkInitListener> velmeraSdkInitListeners = Collections.synchronizedList(new ArrayList<>());
    private final VelmeraSdkConfiguration velmeraSdkConfiguration = VelmeraSdkConfiguration.Instance;
    private final VelmeraSdkSetting setting = new VelmeraSdkSetting();
    /**
     * Token for the current attempt. The timeout compares the token it captured with this field
     * and does nothing once a newer attempt has started.
     */
    private volatile Object initRun;

    public VelmeraSdkCore() {

    }

    public void clearAdCache() {
        velmeraAdInit.clearCache();
    }

    public VelmeraSdkConfiguration getVelmeraSdkConfiguration() {
        return velmeraSdkConfiguration;
    }

    public VelmeraInitConfig getInitConfig() {
        return initConfig;
    }

    public VelmeraSdkSetting getSetting() {
        return setting;
    }

    public void initialize(VelmeraInitConfig initConfig, VelmeraSdkInitListener listener) {
        // The config is replaced on every call, even one answered at once because initialization
        // already succeeded.
        this.initConfig = initConfig;
        if (velmeraSdkConfiguration.isInit()) {
            if(listener != null) {
                listener.onSdkInitCallback(true, null);
            }
            return;
        }
        // Only the caller that moves the state from -1 to 0 starts an attempt; callers that lose
        // the swap fall through to the else branch.
        if (velmeraSdkConfiguration.initSdkState.compareAndSet(-1, 0)) {
            VelmeraSdkConfiguration.Instance.logger.iLog("VelmeraSdkInit", "startInit");
            final Object run = new Object();
            initRun = run;
            VelmeraReportUtils.initSQL();
            if(listener != null) {
                velmeraSdkInitListeners.add(listener);
            }
            DeviceCommon.Instance.initDeviceCommon(VelmeraSdkConfiguration.getApplication(), VelmeraUtils.getCommonController(initConfig.getCustomController()));
            velmeraAdInit.initAd(initConfig, (success, error) -> {
                // 上报上游是否初始化成功
                Map<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("application_id", initConfig.getApplicationId());
                VelmeraReportUtils.init(eventProperties, error);
                // A failure puts the state back to -1, so the next initialize call starts a fresh
                // attempt.
                velmeraSdkConfiguration.initSdkState.set(success ? 1 : -1);
                ThreadUtils.execute("VelmeraSdkCore init", () -> {
                    synchronized (velmeraSdkInitListeners) {
                        for (int i=0; i<velmeraSdkInitListeners.size(); i++) {
                            velmeraSdkInitListeners.get(i).onSdkInitCallback(success, error);
                        }
                        velmeraSdkInitListeners.clear();
                    }
                });
                ThreadUtils.shutdown();
            });
            // 间隔 3s 触发是否成功回调
            ThreadUtils.executeDelayed("VelmeraSdkCore init", () -> {
                synchronized (velmeraSdkInitListeners) {
                    // Acts only while this attempt is still the latest and has not succeeded. The
                    // 0 to -1 swap leaves a state that the result has already set untouched.
                    if(initRun == run && !velmeraSdkConfiguration.isInit()) {
                        velmeraSdkConfiguration.initSdkState.compareAndSet(0, -1);
                        VelmeraAdapterError adapterError = VelmeraAdapterError.LOAD_TIMEOUT;
                        for (int i=0; i<velmeraSdkInitListeners.size(); i++) {
                            velmeraSdkInitListeners.get(i).onSdkInitCallback(false, adapterError);
                        }
                        velmeraSdkInitListeners.clear();
                    }
                }
            }, 3000L);
        } else if(listener != null) {
            // The check and the add share the list's lock with the draining passes, so a listener
            // added while the state reads 0 is included in that attempt's drain.
            synchronized (velmeraSdkInitListeners) {
                if (velmeraSdkConfiguration.initSdkState.get() == 0) {
                    velmeraSdkInitListeners.add(listener);
                    return;
                }
            }
            // The state changed between the failed swap and the check above, so the call starts
            // over: it either reports success at once or begins a new attempt. A null listener in
            // this branch gets no callback.
            initialize(initConfig, listener);
        }
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Verbosity is set on Logger as a whole, not only for this core.
     */
    public void setDebugMode(boolean isVerbose) {
        Logger.setVerbose(isVerbose);
        this.debugMode = isVerbose;
    }
}
