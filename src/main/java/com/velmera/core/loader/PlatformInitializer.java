/*
 * Creates platform adapters by reflection and initializes them. initPlatforms checks
 * CoreSettings.initParams. When that map is null or empty, it reports null at once; otherwise, on
 * an executor thread, it wraps each platform key in an AdProcessor and passes the list to
 * LoadProcessor together with CoreSettings.initTimeout. Created adapters go into
 * CoreSettings.adapterCache, which preloadPlatforms also fills, so an adapter preloaded earlier is
 * reused rather than created again. Each processor reports an InitResult for its platform through
 * LoadProcessor's result callback.
 */
package com.velmera.core.loader;

import com.velmera.common.utils.ThreadUtils;
import com.velmera.core.CoreSettings;
import com.velmera.core.loader.processor.AdProcessor;
import com.velmera.core.loader.processor.LoadProcessor;
import com.velmera.impl.params.VelmeraInitAdapterParamsImpl;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.AdapterFactory;
import com.velmera.sdk.VelmeraSdkConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlatformInitializer {
    /**
     * Adapter class names are built as package + platform key + suffix, so a key "Foo" loads
     * com.velmera.platform.adapters.FooPlatformAdapter; the key must match that part of the class
     * name exactly.
     */
    private static final String adapterPackage = "com.velmera.platform.adapters.";
    private static final String adapterSuffix = "PlatformAdapter";
    private static final String logTag = "VelmeraPlatformInit";

    /**
     * 适配器初始化
     */
    public static void initPlatforms(Logger logger, LoadProcessor.LoadCallback<InitResult> callback) {
        // 是否需要进行适配器初始化
        Map<String, VelmeraInitAdapterParamsImpl> initParams = CoreSettings.initParams;
        // A null result tells the callback that nothing was configured, so callers must handle a
        // null InitResult.
        if (initParams == null || initParams.isEmpty()) {
            callback.onResult(null);
            return;
        }

        // 初始化多个适配器
        ThreadUtils.getExecutor().execute(() -> runInit(logger, callback));
    }

    /**
     * 适配器预加载
     */
    public static void preloadPlatforms(List<String> platforms) {
        Logger.iInner("VelmeraSdk", "preloadPlatform");
        // The list itself must not be null; an empty list returns before any thread is started.
        if (platforms.isEmpty()) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                StringBuilder existAdapter = new StringBuilder();
                for (String platform : platforms) {
                    try {
                        // Platforms already in the cache are skipped, so only missing adapters are
                        // created.
                        if (!CoreSettings.adapterCache.containsKey(platform)) {
                            VelmeraAdapter adapter = AdapterFactory.createInstance(
                                    VelmeraSdkConfiguration.Instance.logger, VelmeraAdapter.class,
                                    adapterPackage + platform + adapterSuffix,
                                    VelmeraSdkConfiguration.Instance.logger
                            );
                            // A failed creation is not cached, so a later initAdapters call tries
                            // to create that platform again.
                            if (adapter != null) {
                                CoreSettings.adapterCache.put(platform, adapter);
                                existAdapter.append(platform).append(" ");
                            }
                        }
                    } catch (Exception e) {
                        // The try sits inside the loop, so one platform's failure does not stop
                        // creation of the rest.
                        System.err.println(e.getMessage());
                    }
                }
                // Only platforms created by this call are listed; ones skipped because they were
                // already cached do not appear.
                Logger.iInner("VelmeraSdk", "check adapter " + existAdapter + " exist");
            }
        }.start();
    }

    /**
     * 适配器并行初始化
     * @param initParams 初始化参数
     * @param logger     logger
     * @param callback   最总回调
     */
    private static void initAdapters(
            Map<String, VelmeraInitAdapterParamsImpl> initParams,
            Logger logger,
            LoadProcessor.LoadCallback<InitResult> callback) {
        List<AdProcessor<InitResult>> processorList = new ArrayList<>();
        // 按平台名称构建加载流程的初始化时获取
        for (Map.Entry<String, VelmeraInitAdapterParamsImpl> entry : initParams.entrySet()) {
            // The key is held in a local so the anonymous processor and its completion lambda
            // report the right platform.
            String platformKey = entry.getKey();
            processorList.add(
                    new AdProcessor<InitResult>() {
                        @Override
                        public ThreadMode getThreadMode() {
                            return null;
                        }

                        @Override
                        public void process(final ResultCallback<InitResult> resultCallback) {
                            VelmeraAdapter adapter;
                            // A cached adapter, for example one created by preloadPlatforms, is
                            // reused, and the creation log line below is skipped.
                            if (CoreSettings.adapterCache.containsKey(platformKey)) {
                                adapter = CoreSettings.adapterCache.get(platformKey);
                            } else {
                                adapter = AdapterFactory.createInstance(
                                        logger, VelmeraAdapter.class,
                                        adapterPackage + platformKey + adapterSuffix,
                                        logger);
                                if (adapter != null) {
                                    CoreSettings.adapterCache.put(platformKey, adapter);
                                }
                                logger.iLog(logTag, "create adapter " + platformKey + " state " + (adapter != null));
                            }

                            if (adapter != null) {
                                // 获取初始化平台实体
                                final VelmeraAdapter finalAdapter = adapter;

                                // 创建初始化回调
                                VelmeraAdapter.OnCompletionListener onCompletionListener =
                                        (initializationState, errorMsg) -> {
                                            // Only INITIALIZED_SUCCESS counts as success; any
                                            // other state fails with code 1000 and the adapter's
                                            // errorMsg.
                                            boolean successState = initializationState == VelmeraAdapter.InitializationStatus.INITIALIZED_SUCCESS;
                                            if (successState) {
                                                resultCallback.onSuccess(new InitResult(platformKey, true, null));
                                            } else {
                                                resultCallback.onFailure(
                                                        new InitResult(platformKey, false, new VelmeraAdapterError(1000, errorMsg)),
                                                        new VelmeraAdapterError(1000, errorMsg));
                                            }
                                            logger.iLog(logTag, "initPlatform init: " + platformKey + ", initState:" + initializationState.name());
                                        };

                                // Only a result identical to Boolean.TRUE moves initialization to
                                // the main thread; null or FALSE initializes on the current worker
                                // thread.
                                if (finalAdapter.shouldInitializeOnUiThread() == Boolean.TRUE) {
                                    ThreadUtils.runOnMainThread("VelmeraPlatformInit main init", () -> finalAdapter.initializes(entry.getValue(), null, onCompletionListener));
                                } else {
                                    adapter.initializes(entry.getValue(), null, onCompletionListener);
                                }
                            } else {
                                // 通知失败
                                VelmeraAdapterError error = new VelmeraAdapterError(1000, "no such class");
                                // A class that cannot be created is reported as a failure with
                                // code 1000 rather than being skipped, so every platform key
                                // yields a result.
                                resultCallback.onFailure(
                                        new InitResult(platformKey, false, error),
                                        error);
                            }
                        }

                        @Override
                        public InitResult onException(Throwable throwable) {
                            // A throwable is turned into a failed InitResult carrying the
                            // throwable's message instead of propagating.
                            logger.eLog(logTag, "initPlatform reflect or init error: " + throwable.getMessage());
                            return new InitResult(platformKey, false,
                                    new VelmeraAdapterError(1000, throwable.getMessage()));
                        }
                    });
        }

        // 构建初始化流程
        LoadProcessor.getInstance().process(
                processorList,
                CoreSettings.initTimeout,
                callback
        );
    }

    /**
     * initParams is read again here, so if applyConfig swaps the map between initPlatforms and
     * this call, the newer map is the one that gets initialized.
     */
    private static void runInit(Logger logger, LoadProcessor.LoadCallback callback) {
        logger.iLog(logTag, "initPlatform start");
        initAdapters(CoreSettings.initParams, logger, callback);
    }

    /**
     * Holds one platform's outcome; error is null on success and carries code 1000 on every
     * failure produced in this class.
     */
    public static class InitResult {
        String platformName;
        boolean success;
        VelmeraAdapterError error;

        public InitResult(String platformName, boolean success, VelmeraAdapterError error) {
            this.platformName = platformName;
            this.success = success;
            this.error = error;
        }

        public VelmeraAdapterError getError() {
            return error;
        }

        public String getPlatformName() {
            return platformName;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
