/*
 * Initialises the SDK from two sources started together: a stored copy of the last server config,
 * applied on a worker thread, and a fresh config request keyed by application id. Any usable
 * config goes through applyConfig, which pushes its settings into CoreSettings, the net client,
 * the thread, log and report helpers and each ad-format wrapper. After that, ad platforms are
 * initialised and their results reported. A successful reply with data replaces the stored copy,
 * while one without data clears all cached settings. Every reply or network failure queues another
 * request after refreshInterval, so the config keeps refreshing.
 */
package com.velmera.impl.ad;

import android.text.TextUtils;

import com.velmera.ResultCallback;
import com.velmera.common.log.scheduler.LogScheduler;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.core.CoreSettings;
import com.velmera.core.loader.PlatformInitializer;
import com.velmera.core.loader.processor.LoadResult;
import com.velmera.core.manager.AdManager;
import com.velmera.core.net.VelmeraNetClient;
import com.velmera.core.wrapper.AdBannerWrapper;
import com.velmera.core.wrapper.AdWrapper;
import com.velmera.core.wrapper.AppOpenAdWrapper;
import com.velmera.core.wrapper.InterstitialWrapper;
import com.velmera.core.wrapper.NativeWrapper;
import com.velmera.core.wrapper.RewardedWrapper;
import com.velmera.media.VelmeraAdInit;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraError;
import com.velmera.media.model.BaseBean;
import com.velmera.media.model.config.ConfigBean;
import com.velmera.sdk.VelmeraInitConfig;
import com.velmera.sdk.VelmeraSdkConfiguration;
import com.velmera.sdk.VelmeraSdkInitListener;
import com.velmera.utils.VelmeraReportUtils;
import com.velmera.utils.GsonUtils;
import com.velmera.utils.sp.VelmeRaSpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VelmeraInitImpl implements VelmeraAdInit {
    /**
     * Shared across instances. It starts at 60 * 1000 = 60000 and is replaced by any non-zero
     * refresh interval from an applied config, which sets the delay of every later re-request.
     */
    private static long refreshInterval = 60 * 1000L;

    private void loadConfigFromNet() {
        // Each platform's init result is passed on to reportInitResult.
        PlatformInitializer.initPlatforms(VelmeraSdkConfiguration.Instance.logger,
                VelmeraInitImpl::reportInitResult);
    }

    private static void applyConfig(ConfigBean data, VelmeraSdkInitListener listener,
                                    Boolean isHasCache) {
        if (CoreSettings.initParams.isEmpty()) {
            VelmeraSdkConfiguration.Instance.logger.iLog("VelmeraInitImpl", "sdk init success" + (isHasCache ? " with cache" : ""));
        }
        // A zero interval keeps the previous value. A config with 30000 makes the next re-request
        // wait 30000; one with 0 leaves 60000 in place on first use.
        if (data.getRefreshInterval() != 0) {
            refreshInterval = data.getRefreshInterval();
        }
        // Core settings go first, then the extra map to each component; the listener hears success
        // only after all of them have the config.
        CoreSettings.applyConfig(data);
        VelmeraNetClient.applyRemoteConfig(data.getExtra());
        ThreadUtils.updateConfig(data.getExtra());
        LogScheduler.updateConfig(data.getExtra());
        VelmeraReportUtils.initParams(data.getExtra());
        AdManager.updateConfig(data.getExtra());
        AppOpenAdWrapper.setBiddingConfig(data.getExtra());
        NativeWrapper.updateBidingConfig(data.getExtra());
        InterstitialWrapper.updateLbConfig(data.getExtra());
        RewardedWrapper.updateConfig(data.getExtra());
        AdBannerWrapper.parseLbConfig(data.getExtra());
        AdWrapper.updateHttpErrorConfig(data.getExtra());
        if (listener != null) {
            listener.onSdkInitCallback(true, null);
        }
    }

    private void requestConfig(VelmeraInitConfig config, final VelmeraSdkInitListener listener) {
        Map<String, String> params = new HashMap<>();
        // A missing application id fails at once and schedules no re-request, so no refresh loop
        // starts.
        if (config.getApplicationId() == null) {
            if (listener != null) {
                listener.onSdkInitCallback(false, VelmeraAdapterError.BAD_REQUEST);
            }
            return;
        }
        params.put("application_id", config.getApplicationId());
        VelmeraNetClient.requestConfig(params, new ResultCallback<BaseBean<ConfigBean>>() {
            @Override
            public void onSuccess(BaseBean<ConfigBean> result) {
                try {
                    // A null reply is reported with code 1000 and the message "network error
                    // error"; any other non-200 code is passed through with the server's message.
                    if (result == null || result.getCode() != 200) {
                        VelmeraSdkConfiguration.Instance.logger.iLog("VelmeraInitImpl", "startInit fail code " + (result == null ? 1000 : result.getCode()));
                        if (listener != null) {
                            listener.onSdkInitCallback(false, new VelmeraAdapterError(result == null ? 1000 : result.getCode(),
                                    "network error " + (result == null ? "error" : result.getMessage())));
                        }
                    } else {
                        if (result.getData() != null) {
                            // saveConfigCache parses the whole reply as JSON and stores only its
                            // data field.
                            saveConfigAsync(GsonUtils.toJson(result));
                            // Applied straight from the reply while the save runs on the
                            // background executor.
                            applyConfig(result.getData(), listener, false);
                            // Platforms are initialised only after the new config has been
                            // applied.
                            loadConfigFromNet();
                        } else {
                            // A successful reply with no data wipes the stored and in-memory
                            // config, yet the listener still hears success.
                            clearCache();
                            VelmeraSdkConfiguration.Instance.logger.iLog("VelmeraInitImpl", "sdk init getData null");

                            if (listener != null) {
                                listener.onSdkInitCallback(true, null);
                            }
                        }
                    }

                } catch (Throwable e) {
                    // Exceptions while handling a reply are logged and reported but never reach
                    // the listener; the re-request below is still scheduled.
                    VelmeraSdkConfiguration.Instance.logger.eLog("VelmeraInitImpl", "http init error: " + e.getMessage());
                    VelmeraReportUtils.adError(new VelmeraAdapterError(2008, e.getMessage()), e);
                }
                // Runs after every reply, good or bad, and reads refreshInterval now, so an
                // interval applied just above already sets this delay.
                ThreadUtils.executeDelayed("VelmeraInitImpl init again", () -> retryFromSuccess(config), refreshInterval);//间隔 refreshInterval 后重新请求配置接口

            }

            @Override
            public void onFailure(int code, String message) {
                VelmeraSdkConfiguration.Instance.logger.iLog("VelmeraInitImpl",
                        "startInit fail code: " + code + "; message: " + message);
                // Network failures never reach the listener; they only schedule another request.
                ThreadUtils.executeDelayed("VelmeraInitImpl init again", () -> retryFromFailure(config), refreshInterval);

            }

            private void retryFromSuccess(VelmeraInitConfig config) {
                // Re-requests pass a null listener, so later refreshes never call the caller's
                // init listener again.
                requestConfig(config, null);
            }

            private void retryFromFailure(VelmeraInitConfig config) {
                requestConfig(config, null);
            }
        });
    }

    private void initFromCacheAsync(VelmeraSdkInitListener listener, VelmeraError error) {
        // Runs initFromCache on the worker executor, off the calling thread.
        ThreadUtils.getWorkerExecutor().execute(() -> initFromCache(listener, error));
    }

    private static void notifyCallback(
            VelmeraSdkInitListener listener,
            boolean isSuccess,
            VelmeraError error) {
        // Only success is forwarded. In initAd a failed cache step therefore never reaches the
        // caller, who hears from requestConfig instead.
        if (isSuccess && listener != null) {
            listener.onSdkInitCallback(true, error);
        }
    }

    private static void saveConfigCache(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            // Stores only the text of the data field, the form that preloadCache and initFromCache
            // parse back into a ConfigBean.
            VelmeRaSpUtil.put(CACHE_KEY, json.getString("data"));
        } catch (Exception e) {
            VelmeraSdkConfiguration.Instance.logger.eLog("VelmeraInitImpl", "saveConfig error: " + e.getMessage());
        }
    }

    private static void reportInitResult(List<LoadResult> results) {
        try {
            if (results != null && !results.isEmpty()) {
                List<String> successList = new ArrayList<>();
                Map<String, Object> initResultMap = new HashMap<>();

                for (LoadResult result : results) {
                    // Entries with a null result are skipped. The others are cast to
                    // PlatformInitializer.InitResult, and a cast failure lands in the catch below.
                    if (result.getResult() != null) {
                        if (((PlatformInitializer.InitResult) result.getResult()).isSuccess()) {
                            successList.add(((PlatformInitializer.InitResult) result.getResult()).getPlatformName());
                        }
                        VelmeraError error = ((PlatformInitializer.InitResult) result.getResult()).getError();
                        // Each platform maps to "success" when it has no error and to the error
                        // message otherwise, whatever isSuccess returned.
                        initResultMap.put(((PlatformInitializer.InitResult) result.getResult()).getPlatformName(),
                                error == null ? "success" : error.getMessage());
                    }
                }
                // If platforms named A and B both succeeded, the log reads "sdk initPlatform
                // success: A,B".
                String successLog = String.join(",", successList);
                VelmeraSdkConfiguration.Instance.logger.iLog("VelmeraInitImpl", "sdk initPlatform success: " + successLog);
                VelmeraReportUtils.allInit(initResultMap);
            }
        } catch (Throwable e) {
            VelmeraSdkConfiguration.Instance.logger.eLog("VelmeraInitImpl", "initConfig error: " + e.getMessage());
            VelmeraReportUtils.adError(new VelmeraAdapterError(2009, e.getMessage()), e);
        }
    }

    private static void preloadCache() {
        try {
            String content = VelmeRaSpUtil.getString(CACHE_KEY);

            // An empty store only logs. A parse that yields null skips applyConfig, which here
            // gets no listener.
            if (!TextUtils.isEmpty(content)) {
                ConfigBean data = GsonUtils.fromJson(content, ConfigBean.class);
                if (data != null) {
                    applyConfig(data, null, true);
                }
            } else {
                VelmeraSdkConfiguration.Instance.logger.iLog("preloadInitCache", "initCacheConfig no cache");

            }
        } catch (Exception e) {
            VelmeraSdkConfiguration.Instance.logger.eLog("preloadInitCache", "initCacheConfig error: " + e.getMessage());
        }
    }

    private void initFromCache(VelmeraSdkInitListener listener, VelmeraError error) {
        try {
            // The stored config is read only while no init params are loaded; otherwise success is
            // reported directly.
            if (CoreSettings.initParams.isEmpty()) {
                String content = VelmeRaSpUtil.getString(CACHE_KEY);
                if (!TextUtils.isEmpty(content)) {
                    ConfigBean data = GsonUtils.fromJson(content, ConfigBean.class);
                    // With an empty store nothing is applied and this branch makes no callback.
                    applyConfig(data, listener, true);
                }
            } else {
                if (listener != null) {
                    listener.onSdkInitCallback(true, null);
                }
            }
            // Checked again after the cache step, so platforms initialise here only when init
            // params are present by then.
            if (!CoreSettings.initParams.isEmpty()) {
                loadConfigFromNet();
            }
        } catch (Exception e) {
            VelmeraSdkConfiguration.Instance.logger.eLog("VelmeraInitImpl", "initCacheConfig error: " + e.getMessage());
            if (listener != null) {
                // Reports failure with the error passed in; through initAd's notifyCallback
                // wrapper this failure is dropped.
                listener.onSdkInitCallback(false, error);
            }
        }
    }

    private void saveConfigAsync(String result) {
        if (!TextUtils.isEmpty(result)) {
            // Empty results are not saved; saving runs on the background executor so the reply
            // handler doesn't wait on storage.
            ThreadUtils.getBackgroundExecutor().execute(() -> saveConfigCache(result));
        }
    }

    private static final String CACHE_KEY = "velmera_config";

    /**
     * Preloads the cached configuration asynchronously
     */
    public static void startPreload() {
        // Runs on a new plain thread rather than on the shared executors.
        new Thread(VelmeraInitImpl::preloadCache).start();
    }

    @Override
    public void clearCache() {
        VelmeraSdkConfiguration.Instance.logger.iLog("VelmeraInitImpl", "clear ad cache");
        // Afterwards loads for any unit fail with BAD_REQUEST until a config refills
        // positionConfigs, since VelmeraAdImpl and VelmeraBannerImpl look units up there.
        CoreSettings.positionConfigs.clear();
        CoreSettings.initParams.clear();
        CoreSettings.adapterCache.clear();
        VelmeRaSpUtil.remove(CACHE_KEY);
    }


    @Override
    public void initAd(VelmeraInitConfig config, VelmeraSdkInitListener listener) {
        // The cache path and the network request start together, so the listener can hear success
        // twice, once per source. The 1000 "initError" is used only if the cache step throws, and
        // notifyCallback then drops it.
        initFromCacheAsync((success, error) -> notifyCallback(listener, success, error), new VelmeraAdapterError(1000, "initError"));
        requestConfig(config, listener);
    }
}
