/*
 * Turns server-supplied ADN entries into ready AdnAdapter instances, one after another or as a
 * batch on a shared ConcurrentExecutor. For each entry, createAdn first gets the network's
 * dependencies loaded, through the plugin class loader or a host ISdkCreateAdnNotify, or skips
 * that step when neither applies. initAdn then builds the adapter by reflection (buildAdn picks a
 * builder by adnId, and the builder picks a class by ad type), runs the network's static
 * checkInit, and may wait for extra dependencies from AdnDependencyLoader. Every shown path ends
 * in AdnCreateCallback.onAdnCreated, with null on failure. The thread that delivery runs on
 * depends on the executor and a whitelist config. The preInit methods warm up one network's SDK
 * before any ad request.
 */
package com.elravo.sdk.business.adn;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.elravo.api.ISdkCreateAdnNotify;
import com.elravo.api.PreIniitSdkInfo;
import com.elravo.api.SdkLoadPluginInput;
import com.elravo.apm.model.CtType;
import com.elravo.baseutil.ConcurrentExecutor;
import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.ReflectionHelper;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.PluginDownloader;
import com.elravo.sdk.service.SupportedModuleAdns;
import com.elravo.sdk.util.AdnInitCallback;
import com.elravo.sdk.util.ReflectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, and the only shared state is the id-to-helper table filled at class
 * load; everything tied to a request travels in AdRequestTask and the callbacks.
 */
public class AdnCreator {
    private static final String TAG = "ADNCreator";

    // 并发拉取 ADN 的最长等待时间
    private static final long concurrentLoadTimeout = 500;

    // adnId -> 提供 checkInit 的 Helper 类名
    private static final SparseArray<String> adnClassNames = new SparseArray<>();

    static {
        // Keys are unique, so the order of these puts does not matter; a repeated key would
        // overwrite the earlier name.
        adnClassNames.put(9, "com.elravo.adn.alimama.AlimamaAdHelper");
        adnClassNames.put(21, "com.elravo.adn.alimama.uc.AlimamaUCAdHelper");
        adnClassNames.put(7, "com.elravo.adn.baidu.BaiduAdHelper");
        adnClassNames.put(4, "com.elravo.adn.hongshun.HSAdRequestHelper");
        adnClassNames.put(10, "com.elravo.adn.huawei.HuaWeiHelper");
        adnClassNames.put(1, "com.elravo.adn.huichuan.HcAdEnv");
        adnClassNames.put(14, "com.elravo.adn.huichuan.HcAdEnv");
        adnClassNames.put(15, "com.elravo.adn.huichuan.HcAdEnv");
        adnClassNames.put(11, "com.elravo.adn.jingdong.JDAdHelper");
        adnClassNames.put(6, "com.elravo.adn.kaijia.KaiJiaAdHelper");
        adnClassNames.put(8, "com.elravo.adn.寄吧.寄吧AdHelper");
        adnClassNames.put(2, "com.elravo.adn.pangolin.PangolinHelper");
        adnClassNames.put(5, "com.elravo.adn.px.PxAdHelper");
        adnClassNames.put(3, "com.elravo.adn.tencent.TencentHelper");
        adnClassNames.put(18, "com.elravo.adn.tanx.TanxHelper");
        adnClassNames.put(20, "com.elravo.adn.leyou.LeyouHelper");
        adnClassNames.put(17, "com.elravo.adn.yky.YkyHelper");
        adnClassNames.put(22, "com.elravo.adn.ifly.IflyHelper");
        adnClassNames.put(23, "com.elravo.adn.iqy.IqyHelper");
        adnClassNames.put(25, "com.elravo.adn.vivo.VivoHelper");
        adnClassNames.put(24, "com.elravo.adn.mimo.MimoHelper");
        adnClassNames.put(26, "com.elravo.adn.oppo.OppoAdHelper");
        adnClassNames.put(27, "com.elravo.adn.qumeng.QumengHelper");
        adnClassNames.put(28, "com.elravo.adn.domob.DomobHelper");
    }

    /**
     * Concurrency needs both switches: the per-slot int should_get_ad_concurrently (default 1) and
     * the shell global flag. For example, a slot value of 0 forces the serial branch even when the
     * global flag is on. In the serial branch each entry goes through createAdnAsync with no
     * executor, so each result is delivered directly rather than through executor.callback.
     */
    public static void createAdnsConcurrentlyOrSerial(AdRequestTask task, final List<AdnInfo> adnInfos,
                                                      final AdnCreateCallback callback) {
        // Event 64 is recorded on both branches before the choice is made; event 65 is recorded
        // only when the concurrent branch is taken.
        task.recordEvent(64);
        boolean commonConcurrentSwitch = task.getAdContext().getConfigManager().getIntConfig(task.getSlotKey(), "should_get_ad_concurrently", 1) == 1;
        boolean serverConcurrentSwitch = task.getAdContext().getShellGlobalConfig().shouldLoadAdConcurrently();
        boolean isConcurrent = commonConcurrentSwitch && serverConcurrentSwitch;
        if (isConcurrent) {
            task.recordEvent(65);
            createAdnsConcurrently(task, adnInfos, callback);
        } else {
            RunLog.i(TAG, "Load dependencies serialized");
            // When the dependency loader is enabled, creation waits for its callback and then
            // works on the list it returns, not on the adnInfos passed in.
            if (AdnDependencyLoader.getInstance().isEnabled()) {
                AdnDependencyLoader.getInstance().loadDependencies(task, adnInfos, new AdnDependencyLoader.DependLoadedCallback() {
                    @Override
                    public void onDependLoaded(List<AdnInfo> originAdnInfos) {
                        // A null or empty list from the loader means no entry is created, so the
                        // caller receives no onAdnCreated calls at all.
                        if (originAdnInfos != null && originAdnInfos.size() > 0) {
                            for (AdnInfo adnInfo : originAdnInfos) {
                                createAdnAsync(adnInfo, task, callback);
                            }
                        }
                    }
                });
            } else {
                // With the loader off the given list is iterated directly, so adnInfos must be
                // non-null on this path.
                for (AdnInfo adnInfo : adnInfos) {
                    createAdnAsync(adnInfo, task, callback);
                }
            }
        }
    }

    /**
     * Derives a timeout and builds one executor for the whole batch. If
     * concurrent_adn_init_and_get_ad resolves to 1 (its default comes from the request's
     * enableConcurrentLoadDefault), the timeout is 0 and the executor is later withheld from
     * createAdn. Otherwise the timeout is concurrent_load_dependencies_time, falling back to 500.
     * Example: the flag resolves to 0 and no time is configured, so the timeout is 500; the flag
     * resolves to 1, so it is 0.
     */
    public static void createAdnsConcurrently(final AdRequestTask task, final List<AdnInfo> adnInfos,
                                              final AdnCreateCallback callback) {
        final boolean concurrentAdnInitAndGetAd = task.getAdContext().getConfigManager().getIntConfig(task.getSlotKey(),
                "concurrent_adn_init_and_get_ad", task.getRequestInfo().enableConcurrentLoadDefault) == 1;
        final long concurrentTimeout = concurrentAdnInitAndGetAd ? 0 : task.getAdContext().getConfigManager().getLongConfig(task.getSlotKey(),
                "concurrent_load_dependencies_time", concurrentLoadTimeout);
        RunLog.i(TAG, "Load dependencies concurrently, timeout = %d", concurrentTimeout);
        // Created before the dependency load so that the same instance is captured by the loader
        // callback and shared by every runnable of this batch.
        final ConcurrentExecutor executor = new ConcurrentExecutor(concurrentTimeout);

        // Same dependency gate as the serial path: the batch waits for the loader and uses its
        // returned list, and a null or empty list creates nothing.
        if (AdnDependencyLoader.getInstance().isEnabled()) {
            AdnDependencyLoader.getInstance().loadDependencies(task, adnInfos, new AdnDependencyLoader.DependLoadedCallback() {
                @Override
                public void onDependLoaded(List<AdnInfo> originAdnInfos) {
                    if (originAdnInfos != null && originAdnInfos.size() > 0) {
                        createAdnsInParallel(task, originAdnInfos, callback, executor, concurrentAdnInitAndGetAd);
                    }
                }
            });
        } else {
            createAdnsInParallel(task, adnInfos, callback, executor, concurrentAdnInitAndGetAd);
        }
    }

    /**
     * Wraps each entry in a Runnable and submits the whole list in one call. When
     * concurrentAdnInitAndGetAd is set, createAdn gets a null executor, so results are not routed
     * back through executor.callback and whitelisting has no effect.
     */
    private static void createAdnsInParallel(final AdRequestTask task, final List<AdnInfo> adnInfos,
                                             final AdnCreateCallback callback, final ConcurrentExecutor executor, final boolean concurrentAdnInitAndGetAd) {


        // One runnable per entry, built up front so the executor receives the complete batch at
        // once.
        List<Runnable> runnables = new ArrayList<Runnable>();
        for (final AdnInfo adnInfo : adnInfos) {
            runnables.add(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Passing the executor makes createAdn defer dependency results and
                        // adapter delivery through executor.callback for ids not on the whitelist.
                        createAdn(adnInfo, task, concurrentAdnInitAndGetAd ? null : executor, new AdnCreateCallback() {
                            @Override
                            public void onAdnCreated(AdnHandler newAdn) {
                                // Any exception thrown by the caller's own callback is reported
                                // and swallowed here. Without this, it would reach the outer catch
                                // and trigger a second callback with null for the same entry.
                                try {
                                    callback.onAdnCreated(newAdn);
                                } catch (Throwable e) {
                                    NHLogger.sendException(e);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        // Only exceptions from createAdn itself land here; they are reported and
                        // turned into a null result so the caller still hears back about this
                        // entry.
                        NHLogger.sendException(e);
                        callback.onAdnCreated(null);
                    }
                }
            });
        }

        // Execution and the timeout handling belong to ConcurrentExecutor; this method returns
        // once the runnables are handed over.
        executor.execute(runnables);
    }

    /**
     * Resolves dependencies and then initialises one network. Routes are tried in order: the
     * module plugin loader, if it supports the id and accepts the request; then a host-supplied
     * ISdkCreateAdnNotify; otherwise initAdn runs with no dependency step. A non-null executor
     * means a batch run, in which follow-up work is posted through executor.callback unless the id
     * is whitelisted.
     */
    public static void createAdn(final AdnInfo adnInfo, final AdRequestTask task,
                                 final ConcurrentExecutor executor, final AdnCreateCallback callback) {
        final int adnId = adnInfo.getAdnId();
        final String adnName = adnInfo.getAdnName();
        LogUtil.v("Noah-Debug", TAG, "createAdn adnId = " + adnId + " adnName = " + adnName);
        // Decides the thread on which the final adapter is delivered. It is used only after a
        // dependency result; the fallback branch without a notifier passes the caller's callback
        // straight to initAdn.
        final AdnCreateCallback innerCallback = new AdnCreateCallback() {
            @Override
            public void onAdnCreated(final AdnHandler newAdn) {
                // Example with the default whitelist "2,3,7,8,11,27": in a batch, adnId 28 is
                // delivered through executor.callback, while adnId 3 skips the executor and falls
                // to the main-thread check below.
                if (executor != null && !isConcurrentInitWhitelisted(task, adnId)) {
                    executor.callback(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAdnCreated(newAdn);
                        }
                    });
                } else {
                    // Keeps onAdnCreated off the main thread by handing it to the static
                    // ConcurrentExecutor.execute; on any other thread it runs inline.
                    if (ThreadManager.isMainThread()) {
                        ConcurrentExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAdnCreated(newAdn);
                            }
                        });
                    } else {
                        callback.onAdnCreated(newAdn);
                    }
                }
            }
        };
        // Handed to whichever loader resolves the dependencies, and invoked by that loader once it
        // has a result.
        ISdkCreateAdnNotify.ILoadAdnDependResult loadAdnDependResult = new ISdkCreateAdnNotify.ILoadAdnDependResult() {
            @Override
            public void loadDependComplete(final boolean isFailure, final boolean isComplete) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Only isFailure false together with isComplete true continues. Any other
                        // combination records event 66 and reports null without building an
                        // adapter.
                        if ((isFailure || !isComplete)) {
                            task.recordEvent(66);
                            RunLog.e(TAG, "dependency not loaded: " + adnId + " " + adnName);
                            callback.onAdnCreated(null);
                            return;
                        }
                        // Exceptions from building or initialising, including a failed String cast
                        // in a builder, become a null result and are reported.
                        try {
                            initAdn(adnInfo, task, innerCallback);
                        } catch (Throwable e) {
                            callback.onAdnCreated(null);
                            NHLogger.sendException(e);
                        }
                    }
                };

                // Same whitelist rule as innerCallback. A whitelisted id in a batch records event
                // 67 with its id text and placement, then initialises on whichever thread
                // delivered the dependency result.
                if (executor != null && !isConcurrentInitWhitelisted(task, adnId)) {
                    executor.callback(runnable);
                } else {
                    if (executor != null) {
                        task.recordEvent(67, adnInfo.getAdnIdText(), adnInfo.getPlacementId());
                    }
                    runnable.run();
                }
            }
        };
        // Only ids that SupportedModuleAdns recognises try the plugin route; all others go
        // straight to the notifier check.
        if (SupportedModuleAdns.isModuleAdnSupported(adnId)) {
            SdkLoadPluginInput sdkLoadPluginInput = new SdkLoadPluginInput();
            sdkLoadPluginInput.adnId = adnId;
            // Loading is asynchronous unless the SDK config asks for synchronous dependency
            // loading.
            sdkLoadPluginInput.async = !AdEngine.getSdkConfig().isLoadAdnDependSync();
            sdkLoadPluginInput.adnDependNotify = loadAdnDependResult;
            boolean isBusinessModuleExist = false;
            // This path always reports existBusinessModule as false to the loader.
            sdkLoadPluginInput.existBusinessModule = isBusinessModuleExist;
            sdkLoadPluginInput.executer = ThreadManager.sdkTaskExecuter;
            // A true return means the plugin loader has taken the request and will report through
            // loadAdnDependResult, so nothing more happens here. A false return falls through to
            // the host notifier route.
            if (AdEngine.getSdkClassLoader().loadDependBySdk(sdkLoadPluginInput)) {
                return;
            }
        }
        // A host-supplied notifier takes over dependency loading and answers through the same
        // loadAdnDependResult.
        ISdkCreateAdnNotify sdkCreateAdnNotify = AdEngine.getSdkConfig().getSdkCreateAdnNotify();
        if (sdkCreateAdnNotify != null) {
            sdkCreateAdnNotify.notifyCreateAdn(adnId, adnName, loadAdnDependResult);
        } else {
            // With no notifier there is no dependency step. In a batch, init is deferred through
            // executor.callback; otherwise it runs inline on the calling thread. Either way,
            // exceptions become a null result without being reported.
            if (executor != null) {
                executor.callback(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initAdn(adnInfo, task, callback);
                        } catch (Throwable e) {
                            callback.onAdnCreated(null);
                        }
                    }
                });
            } else {
                try {
                    initAdn(adnInfo, task, callback);
                } catch (Throwable e) {
                    callback.onAdnCreated(null);
                }
            }
        }
    }

    /**
     * Serial variant: with no executor, results bypass both executor.callback and the whitelist
     * check.
     */
    public static void createAdnAsync(final AdnInfo adnInfo, final AdRequestTask task, final AdnCreateCallback callback) {
        createAdn(adnInfo, task, null, callback);
    }

    /**
     * Dispatches on adnId to a builder, and the builder then picks a class by ad type. Some
     * builders share ids: 1, 13, 14 and 15; 10008 and 10009; 12, 16 and 19. Any unlisted id, and
     * any builder that has no class for the ad type, yields null, which initAdn records as event
     * 68. Builders may write the request token or session id on adn before the log line runs.
     */
    public static AdnAdapter buildAdn(AdnInfo adn, AdRequestTask task) {
        int adnId = adn.getAdnId();
        AdnAdapter adnAdapter = null;
        switch (adnId) {
            case -1:
                adnAdapter = buildDianGuanAdn(adn, task);
                break;
            case 1:
            case 13:
            case 14:
            case 15:
                adnAdapter = buildHuichuanAdn(adn, task);
                break;
            case 2:
                adnAdapter = buildPangolinAdn(adn, task);
                break;
            case 3:
                adnAdapter = buildTencentAdn(adn, task);
                break;
            case 4:
                adnAdapter = buildHongshunAdn(adn, task);
                break;
            case 5:
                adnAdapter = buildPxAdn(adn, task);
                break;
            case 6:
                adnAdapter = buildKaijiaAdn(adn, task);
                break;
            case 7:
                adnAdapter = buildBaiduAdn(adn, task);
                break;
            case 8:
                adnAdapter = buildJibaAdn(adn, task);
                break;
            case 9:
                adnAdapter = buildAlimamaAdn(adn, task);
                break;
            case 10008:
            case 10009:
                adnAdapter = buildUcAdn(adn, task);
                break;
            case 10007:
                adnAdapter = buildFacebookAdn(adn, task);
                break;
            case 10006:
                adnAdapter = buildAdmobAdn(adn, task);
                break;
            case 10:
                adnAdapter = buildHuaWeiAdn(adn, task);
                break;
            case 11:
                adnAdapter = buildJingDongAdn(adn, task);
                break;
            case 18:
                adnAdapter = buildTanxAdn(adn, task);
                break;
            case 20:
                adnAdapter = buildLeyouAdn(adn, task);
                break;
            case 12:
            case 16:
            case 19:
                adnAdapter = buildCustomAdn(adn, task);
                break;
            case 17:
                adnAdapter = buildYkyAdn(adn, task);
                break;
            case 22:
                adnAdapter = buildIflyAdn(adn, task);
                break;
            case 23:
                adnAdapter = buildIqyAdn(adn, task);
                break;
            case 24:
                adnAdapter = buildMimoAdn(adn, task);
                break;
            case 25:
                adnAdapter = buildVivoAdn(adn, task);
                break;
            case 26:
                adnAdapter = buildOppoAdn(adn, task);
                break;
            case 27:
                adnAdapter = buildQumengAdn(adn, task);
                break;
            case 21:
                adnAdapter = buildAlimamaUcAdn(adn, task);
                break;
            case 28:
                adnAdapter = buildDomobAdn(adn, task);
                break;
            case 10010:
                adnAdapter = buildUnityAdn(adn, task);
                break;
            case 10001:
                adnAdapter = buildStartAppAdn(adn, task);
                break;
            case 10000:
                adnAdapter = buildVungleAdn(adn, task);
                break;
            case 10004:
                adnAdapter = buildApplovinAdn(adn, task);
                break;
            case 10003:
                adnAdapter = buildAdcolonyAdn(adn, task);
                break;
            case 10002:
                adnAdapter = buildIronSourceAdn(adn, task);
                break;
            case 10005:
                adnAdapter = buildTapjoyAdn(adn, task);
                break;
            default:
                break;
        }
        // Logs the entry's request token and session id under the SDK version labels, since
        // several builders store their helper's getSdkVer and getSdkPluginVer results in those
        // fields. The log runs even when no adapter was built.
        RunLog.i(TAG, "Adn created, adn id = %d, adn sdk ver = %s, adn sdk plugin ver = %s",
                adnId, adn.getRequestToken(), adn.getSessionId());
        return adnAdapter;
    }

    /**
     * Splits the per-slot config on commas and compares each piece as an exact string, with no
     * trimming. For example, "2, 3" matches 2 but not 3, because the second piece is " 3". An
     * empty config, or any parse error, yields false, so no id is whitelisted.
     */
    private static boolean isConcurrentInitWhitelisted(AdRequestTask task, int adnId) {
        String adnWhiteList = task.getAdContext().getConfigManager().getStringConfig(task.getSlotKey(),
                "concurrent_adn_init_and_get_ad_white", "2,3,7,8,11,27");
        if (StringUtils.isEmpty(adnWhiteList)) {
            return false;
        }
        try {
            String[] idsInString = adnWhiteList.split(",");
            return Arrays.asList(idsInString).contains(String.valueOf(adnId));
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Builds the adapter first and stops early with event 68 if there is none. It then opens a
     * ct-monitor span, runs the network's checkInit, optionally waits for extra dependencies, and
     * finally closes the span as a child of the adapter's id-placement key before delivering. A
     * failed checkInit records event 69 and delivers null.
     */
    private static void initAdn(final AdnInfo adnInfo, final AdRequestTask task, final AdnCreateCallback callback) {
        final AdnAdapter adnAdapter = buildAdn(adnInfo, task);

        if (adnAdapter == null) {
            task.recordEvent(68, adnInfo.getAdnIdText(), adnInfo.getPlacementId());
            callback.onAdnCreated(null);
            return;
        }

        final int adnId = adnInfo.getAdnId();
        Map<String, Object> eventParam = new HashMap<>();
        eventParam.put("adn_id", adnId + "");
        // Built once and captured because the span may be closed on another thread; the start and
        // end calls must use the same string. Example: adnId 3 started on thread "pool-1" gives
        // the key "3pool-1".
        final String ctTaskKey = adnId + Thread.currentThread().getName();
        // Taken from the built adapter's own AdnInfo, for example "3-p1" for adnId 3 and placement
        // "p1".
        final String ctParentKey = adnAdapter.getAdnInfo().getAdnId() + "-" + adnAdapter.getAdnInfo().getPlacementId();
        task.getCtMonitor().start(CtType.adnInit, ctTaskKey, eventParam);

        // The helper decides when and on which thread success or error arrives; this method
        // returns without waiting for it.
        checkAdnInit(adnId, new AdnInitCallback() {
            @Override
            public void success() {
                if (AdnDependencyLoader.getInstance().hasDependency(adnId)) {
                    // Records whether success arrived on the main thread, so that the dependency
                    // result can be delivered back there.
                    final boolean isMain = ThreadManager.isMainThread();
                    AdnDependencyLoader.getInstance().loadAdnDependency(task, adnInfo, new AdnDependencyLoader.DependResultCallback() {
                        @Override
                        public void onResult(final boolean isFailure) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFailure) {
                                        task.getCtMonitor().endAsChild(ctParentKey, ctTaskKey, null);
                                        callback.onAdnCreated(adnAdapter);
                                    } else {
                                        task.recordEvent(68, adnInfo.getAdnIdText(), adnInfo.getPlacementId());
                                        callback.onAdnCreated(null);
                                    }
                                }
                            };
                            // Success was on the main thread: the result runs inline if it is
                            // still there, otherwise it is posted to the front of ThreadManager's
                            // queue so the callback returns to that thread.
                            if (isMain) {
                                if (ThreadManager.isMainThread()) {
                                    runnable.run();
                                } else {
                                    ThreadManager.postFront(2, new Runnable() {
                                        @Override
                                        public void run() {
                                            runnable.run();
                                        }
                                    });
                                }
                            } else {
                                // Success was on a worker thread, so the dependency result is
                                // delivered on whatever thread the loader used.
                                runnable.run();
                            }
                        }
                    });
                } else {
                    // With no extra dependency, the span closes and the adapter is delivered on
                    // the thread that received success.
                    task.getCtMonitor().endAsChild(ctParentKey, ctTaskKey, null);
                    callback.onAdnCreated(adnAdapter);
                }
            }

            @Override
            public void error(int code, String msg) {
                RunLog.e(TAG, "Init error on adn: %d, msg: %s", adnId, msg);
                task.recordEvent(69, adnInfo.getAdnIdText(), adnInfo.getPlacementId());
                callback.onAdnCreated(null);
            }
        });
    }

    /**
     * Looks up the helper class for the id, loads it through the SDK class loader and calls its
     * static checkInit(AdnInitCallback) by reflection, leaving success or error to the helper. A
     * missing mapping, a missing loader, a class that fails to load, or a reflection exception all
     * count as success, so this step never blocks an id the table does not know.
     */
    private static void checkAdnInit(final int adnId, final AdnInitCallback callback) {
        String adnClsName = adnClassNames.get(adnId);
        Class<?> initCls = null;
        ISdkClassLoader remoteLoader = AdEngine.getSdkClassLoader();
        // SparseArray.get gives null for an absent key, so this check also covers ids without a
        // helper.
        if (StringUtils.isNotEmpty(adnClsName) && remoteLoader != null) {
            initCls = remoteLoader.loadClass(adnClsName);
        }
        if (initCls != null) {
            try {
                // The null receiver makes this a static call on the helper class.
                ReflectUtil.invoke(null, initCls, "checkInit", new Class[]{AdnInitCallback.class}, callback);
            } catch (Throwable e) {
                NHLogger.sendException(e);
                callback.success();
            }
        } else {
            RunLog.e(TAG, "class not found: %s, adn id: %d", adnClsName, adnId);
            callback.success();
        }
    }

    /**
     * Loads the class through the SDK class loader and calls the public constructor that matches
     * paramCls; every builder here passes (AdnInfo, AdRequestTask). The result is null if the
     * class is missing, the object is not an AdnAdapter, or anything throws.
     */
    private static AdnAdapter newAdnInstance(final String className, final Class<?>[] paramCls, final Object[] paramVal) {
        try {
            Class<?> adnClass = AdEngine.getSdkClassLoader().loadClass(className);
            if (adnClass != null) {
                Object instance = adnClass.getConstructor(paramCls).newInstance(paramVal);
                if (instance instanceof AdnAdapter) {
                    LogUtil.e("Noah-Debug", TAG, "createAdnInstance success, className = " + instance.getClass().getSimpleName());

                    return (AdnAdapter) instance;
                }
            } else {
                // A plugin download starts only when loadClass returns null; a thrown exception
                // skips it and goes to the catch.
                PluginDownloader.getInstance().startDownload();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtil.e(TAG, t.getMessage());
        }
        LogUtil.e(TAG, "createAdnInstance failed, className = " + className);
        return null;
    }

    /**
     * Serves ids 10008 and 10009. Types 2, 3 and 4 share the banner class and 100 selects the
     * multi class; any other type returns null before any reflection.
     */
    private static AdnAdapter buildUcAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.ucads.UcNativeAdn";
                break;
            case 2:
                className = "com.elravo.adn.ucads.UcBannerAdn";
                break;
            case 3:
                className = "com.elravo.adn.ucads.UcBannerAdn";
                break;
            case 4:
                className = "com.elravo.adn.ucads.UcBannerAdn";
                break;
            case 100:
                className = "com.elravo.adn.ucads.UcMultiAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 10007. Types 1 to 6 are covered, with 2, 3 and 4 sharing the banner class. No
     * version token is recorded for this network.
     */
    private static AdnAdapter buildFacebookAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.facebook.FacebookNativeAdn";
                break;
            case 2:
                className = "com.elravo.adn.facebook.FacebookBannerAdn";
                break;
            case 3:
                className = "com.elravo.adn.facebook.FacebookBannerAdn";
                break;
            case 4:
                className = "com.elravo.adn.facebook.FacebookBannerAdn";
                break;
            case 5:
                className = "com.elravo.adn.facebook.FacebookInterstitialAdn";
                break;
            case 6:
                className = "com.elravo.adn.facebook.FacebookRewardedVideoAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 10006, with the same type layout as the id 10007 builder: native, three banner
     * types, interstitial and rewarded video.
     */
    private static AdnAdapter buildAdmobAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.admob.AdmobNativeAdn";
                break;
            case 2:
                className = "com.elravo.adn.admob.AdmobBannerAdn";
                break;
            case 3:
                className = "com.elravo.adn.admob.AdmobBannerAdn";
                break;
            case 4:
                className = "com.elravo.adn.admob.AdmobBannerAdn";
                break;
            case 5:
                className = "com.elravo.adn.admob.AdmobInterstitialAdn";
                break;
            case 6:
                className = "com.elravo.adn.admob.AdmobRewardedVideoAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 10005. Types 2 to 4 set an empty name, which the isEmpty check treats the same as
     * no class, so only types 5 and 6 can build.
     */
    private static AdnAdapter buildTapjoyAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 2:
                className = "";
                break;
            case 3:
                className = "";
                break;
            case 4:
                className = "";
                break;
            case 5:
                className = "com.elravo.adn.tapjoy.TapjoyInterstitialAdn";
                break;
            case 6:
                className = "com.elravo.adn.tapjoy.TapjoyRewardedVideoAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 10002 and covers only interstitial (5) and rewarded (6). It is the only
     * foreign-network builder that logs an unsupported type before returning null.
     */
    private static AdnAdapter buildIronSourceAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 5:
                className = "com.elravo.adn.ironsource.IronSourceInterstitialAdn";
                break;
            case 6:
                className = "com.elravo.adn.ironsource.IronSourceRewardedVideoAdn";
                break;
            default:
                break;
        }
        if (StringUtils.isEmpty(className)) {
            LogUtil.e(TAG, "unsupported getAdnName id, create adn failed");
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 10003, with banner for types 2 to 4 plus interstitial and rewarded; native type 1
     * is not covered.
     */
    private static AdnAdapter buildAdcolonyAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 2:
                className = "com.elravo.adn.adcolony.AdcolonyBannerAdn";
                break;
            case 3:
                className = "com.elravo.adn.adcolony.AdcolonyBannerAdn";
                break;
            case 4:
                className = "com.elravo.adn.adcolony.AdcolonyBannerAdn";
                break;
            case 5:
                className = "com.elravo.adn.adcolony.AdcolonyInterstitialAdn";
                break;
            case 6:
                className = "com.elravo.adn.adcolony.AdcolonyRewardedVideoAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 10004, with the same five-type mapping as the id 10003 builder.
     */
    private static AdnAdapter buildApplovinAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 2:
                className = "com.elravo.adn.applovin.ApplovinBannerAdn";
                break;
            case 3:
                className = "com.elravo.adn.applovin.ApplovinBannerAdn";
                break;
            case 4:
                className = "com.elravo.adn.applovin.ApplovinBannerAdn";
                break;
            case 5:
                className = "com.elravo.adn.applovin.ApplovinInterstitialAdn";
                break;
            case 6:
                className = "com.elravo.adn.applovin.ApplovinRewardedVideoAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 10000 with interstitial (5) and rewarded (6) only.
     */
    private static AdnAdapter buildVungleAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 5:
                className = "com.elravo.adn.vungle.VungleInterstitialAdn";
                break;
            case 6:
                className = "com.elravo.adn.vungle.VungleRewardedAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 10001. The chosen name is logged even when it is null, which helps trace an
     * unsupported type before the early return.
     */
    private static AdnAdapter buildStartAppAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 2:
                className = "com.elravo.adn.startapp.StartAppBannerAdn";
                break;
            case 3:
                className = "com.elravo.adn.startapp.StartAppBannerAdn";
                break;
            case 4:
                className = "com.elravo.adn.startapp.StartAppBannerAdn";
                break;
            case 5:
                className = "com.elravo.adn.startapp.StartAppInterstitialAdn";
                break;
            case 6:
                className = "com.elravo.adn.startapp.StartAppRewardedVideoAdn";
                break;
            default:
                break;
        }
        LogUtil.log(TAG, "entry.getAdType() = " + adn.getAdType() + ", createStartApp = " + className);

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 10010. Type 3 is the only banner type accepted here, so types 2 and 4 return null.
     */
    private static AdnAdapter buildUnityAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 3:
                className = "com.elravo.adn.unity.UnityBannerAdn";
                break;
            case 5:
                className = "com.elravo.adn.unity.UnityInterstitialAdn";
                break;
            case 6:
                className = "com.elravo.adn.unity.UnityRewardedVideoAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 2. It returns null on Android API levels below 24 before looking at the type. It
     * covers eleven ad types, including draw (8), full screen (9), interstitial-for-reward (14)
     * and native reward (16).
     */
    private static AdnAdapter buildPangolinAdn(AdnInfo adn, AdRequestTask task) {
        if (Build.VERSION.SDK_INT < 24) {
            return null;
        }
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.pangolin.PangolinNativeAdn";
                break;
            case 2:
                className = "com.elravo.adn.pangolin.PangolinBannerAdn";
                break;
            case 3:
                className = "com.elravo.adn.pangolin.PangolinBannerAdn";
                break;
            case 4:
                className = "com.elravo.adn.pangolin.PangolinBannerAdn";
                break;
            case 7:
                className = "com.elravo.adn.pangolin.PangolinSplashAdn";
                break;
            case 6:
                className = "com.elravo.adn.pangolin.PangolinRewardVideoAdn";
                break;
            case 16:
                className = "com.elravo.adn.pangolin.PangolinNativeRewardAdn";
                break;
            case 5:
                className = "com.elravo.adn.pangolin.PangolinInterstitialAdn";
                break;
            case 14:
                className = "com.elravo.adn.pangolin.PangolinInterstitialForRewardAdn";
                break;
            case 8:
                className = "com.elravo.adn.pangolin.PangolinDrawAdn";
                break;
            case 9:
                className = "com.elravo.adn.pangolin.PangolinFullScreenAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        // Both values are read from the helper's static methods and written to the same adn object
        // that is passed to the constructor below, so they are set before the adapter exists. A
        // non-String result fails the cast and surfaces as a null result in createAdn.
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.pangolin.PangolinHelper", "getSdkVer"));
        adn.setSessionId((String) ReflectUtil.invokeStatic("com.elravo.adn.pangolin.PangolinHelper", "getSdkPluginVer"));
        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 3. Types 2 to 4 share the banner class; 9 is full screen and 7 is splash. Only the
     * request token is recorded, not a session id.
     */
    private static AdnAdapter buildTencentAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.tencent.TencentNativeAdn";
                break;
            case 2:
            case 3:
            case 4:
                className = "com.elravo.adn.tencent.TencentBannerAdn";
                break;
            case 5:
                className = "com.elravo.adn.tencent.TencentInterstitialAdn";
                break;
            case 6:
                className = "com.elravo.adn.tencent.TencentRewardedVideoAdn";
                break;
            case 9:
                className = "com.elravo.adn.tencent.TencentFullScreenAdn";
                break;
            case 7:
                className = "com.elravo.adn.tencent.TencentSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.tencent.TencentHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves ids 1, 13, 14 and 15. Types 6 and 12 share the rewarded class. No version token is
     * recorded.
     */
    private static AdnAdapter buildHuichuanAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.huichuan.HcNativeAdn";
                break;
            case 5:
                className = "com.elravo.adn.huichuan.HcInterstitialAdn";
                break;
            case 6:
            case 12:
                className = "com.elravo.adn.huichuan.HcRewardedAdn";
                break;
            case 7:
                className = "com.elravo.adn.huichuan.HcSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 4 and reads its version from the same helper class that adnClassNames maps for id
     * 4.
     */
    private static AdnAdapter buildHongshunAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.hongshun.HSNativeAdn";
                break;
            case 2:
            case 3:
            case 4:
                className = "com.elravo.adn.hongshun.HSBannerAdn";
                break;
            case 6:
                className = "com.elravo.adn.hongshun.HSRewardedVideoAdn";
                break;
            case 7:
                className = "com.elravo.adn.hongshun.HSSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.hongshun.HSAdRequestHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 5, with native, banner for types 2 to 4, rewarded and splash.
     */
    private static AdnAdapter buildPxAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.px.PxNativeAdn";
                break;
            case 2:
            case 3:
            case 4:
                className = "com.elravo.adn.px.PxBannerAdn";
                break;
            case 6:
                className = "com.elravo.adn.px.PxRewardedVideoAdn";
                break;
            case 7:
                className = "com.elravo.adn.px.PxSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.px.PxAdHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 6. Case 7 has no break, but default only breaks, so the splash name is kept.
     */
    private static AdnAdapter buildKaijiaAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.kaijia.KaiJiaNativeAdn";
                break;
            case 6:
                className = "com.elravo.adn.kaijia.KaiJiaRewardedVideoAdn";
                break;
            case 7:
                className = "com.elravo.adn.kaijia.KaiJiaSplashAdn";
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.kaijia.KaiJiaAdHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 7. Type 14 has its own interstitial-for-reward class, separate from interstitial
     * type 5.
     */
    private static AdnAdapter buildBaiduAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.baidu.BaiduNativeAdn";
                break;
            case 5:
                className = "com.elravo.adn.baidu.BaiduInterstitialAdn";
                break;
            case 6:
                className = "com.elravo.adn.baidu.BaiduRewardedVideoAdn";
                break;
            case 7:
                className = "com.elravo.adn.baidu.BaiduSplashAdn";
                break;
            case 14:
                className = "com.elravo.adn.baidu.BaiduInterstitialForRewardAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.baidu.BaiduAdHelper", "getSdkVer"));
        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 20 and accepts only native (1) and splash (7); every other type clears the name
     * explicitly.
     */
    private static AdnAdapter buildLeyouAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.leyou.LeyouNativeAdn";
                break;
            case 7:
                className = "com.elravo.adn.leyou.LeyouSplashAdn";
                break;
            default:
                className = null;
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.leyou.LeyouHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 8 with native, interstitial, rewarded and splash. It reads its version from the
     * helper that adnClassNames maps for id 8.
     */
    private static AdnAdapter buildJibaAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.寄吧.寄吧NativeAdn";
                break;
            case 5:
                className = "com.elravo.adn.寄吧.寄吧InterstitialAdn";
                break;
            case 6:
                className = "com.elravo.adn.寄吧.寄吧RewardedVideoAdn";
                break;
            case 7:
                className = "com.elravo.adn.寄吧.寄吧SplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.寄吧.寄吧AdHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 9, which builds only splash (type 7); there is no version token.
     */
    private static AdnAdapter buildAlimamaAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 7:
                className = "com.elravo.adn.alimama.AlimamaSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 21, which is likewise splash-only and records no version token.
     */
    private static AdnAdapter buildAlimamaUcAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 7:
                className = "com.elravo.adn.alimama.uc.AlimamaUCSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 10 with native, rewarded and splash.
     */
    private static AdnAdapter buildHuaWeiAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.huawei.HuaWeiNativeAdn";
                break;
            case 6:
                className = "com.elravo.adn.huawei.HuaWeiRewardVideoAdn";
                break;
            case 7:
                className = "com.elravo.adn.huawei.HuaWeiSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.huawei.HuaWeiHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id -1 with native (1) and rewarded (6). This id has no adnClassNames entry, so
     * checkAdnInit always treats it as initialised.
     */
    private static AdnAdapter buildDianGuanAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.dianguan.DianGuanNativeAdn";
                break;
            case 6:
                className = "com.elravo.adn.dianguan.DianGuanRewardVideoAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 11. It refuses only API level 18 exactly. For splash, rawAdType picks the variant:
     * rawAdType 1 gives the native-splash class, and any other value gives the plain splash class.
     */
    private static AdnAdapter buildJingDongAdn(AdnInfo adn, AdRequestTask task) {
        if (Build.VERSION.SDK_INT == 18) {
            return null;
        }
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.jingdong.JingDongNativeAdn";
                break;
            case 7:
                if (adn.getRawAdType() == 1) {
                    className = "com.elravo.adn.jingdong.JingDongNativeSplashAdn";
                } else {
                    className = "com.elravo.adn.jingdong.JingDongSplashAdn";
                }
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.jingdong.JDAdHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves ids 12, 16 and 19 with native, draw (8) and splash. None of these ids has a helper
     * entry, so the init check passes them.
     */
    private static AdnAdapter buildCustomAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.custom.CustomNativeAdn";
                break;
            case 8:
                className = "com.elravo.adn.custom.CustomDrawAdn";
                break;
            case 7:
                className = "com.elravo.adn.custom.CustomSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 17 with native and rewarded only.
     */
    private static AdnAdapter buildYkyAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.yky.YkyNativeAdn";
                break;
            case 6:
                className = "com.elravo.adn.yky.YkyRewardedVideoAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.yky.YkyHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 18. Types 6 and 12 share a branch, and rawAdType 1 switches both rewarded and
     * splash to their native-rendered variants. Example: type 7 with rawAdType 1 gives the
     * native-splash class. Type 15 selects the custom-render splash class.
     */
    private static AdnAdapter buildTanxAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 6:
            case 12:
                if (adn.getRawAdType() == 1) {
                    className = "com.elravo.adn.tanx.nativereward.TanxNativeRewardedVideoAdn";
                } else {
                    className = "com.elravo.adn.tanx.TanxRewardedVideoAdn";
                }
                break;
            case 7:
                if (adn.getRawAdType() == 1) {
                    className = "com.elravo.adn.tanx.nativesplash.TanxNativeSplashAdn";
                } else {
                    className = "com.elravo.adn.tanx.TanxSplashAdn";
                }
                break;
            case 1:
                className = "com.elravo.adn.tanx.TanxNativeAdn";
                break;
            case 15:
                className = "com.elravo.adn.tanx.TanxCustomRenderSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }

        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.tanx.TanxHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 22. Native is split into image (10) and video (11), so plain type 1 is not
     * accepted.
     */
    private static AdnAdapter buildIflyAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 10:
                className = "com.elravo.adn.ifly.IflyNativeImgAdn";
                break;
            case 11:
                className = "com.elravo.adn.ifly.IflyNativeVideoAdn";
                break;
            case 7:
                className = "com.elravo.adn.ifly.IflySplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.ifly.IflyHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 23 with native, rewarded and splash.
     */
    private static AdnAdapter buildIqyAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.iqy.IqyNativeAdn";
                break;
            case 6:
                className = "com.elravo.adn.iqy.IqyRewardVideoAdn";
                break;
            case 7:
                className = "com.elravo.adn.iqy.IqySplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.iqy.IqyHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 25 with native, rewarded and splash.
     */
    private static AdnAdapter buildVivoAdn(AdnInfo adn, AdRequestTask task) {
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.vivo.VivoNativeAdn";
                break;
            case 6:
                className = "com.elravo.adn.vivo.VivoRewardVideoAdn";
                break;
            case 7:
                className = "com.elravo.adn.vivo.VivoSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.vivo.VivoHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 24. It returns null below API 19, and only native type 1 builds.
     */
    private static AdnAdapter buildMimoAdn(AdnInfo adn, AdRequestTask task) {
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.mimo.MimoNativeAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.mimo.MimoHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 26. It returns null below API 19, and otherwise builds native, rewarded or splash.
     */
    private static AdnAdapter buildOppoAdn(AdnInfo adn, AdRequestTask task) {
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.oppo.OppoNativeAdn";
                break;
            case 6:
                className = "com.elravo.adn.oppo.OppoRewardVideoAdn";
                break;
            case 7:
                className = "com.elravo.adn.oppo.OppoSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.oppo.OppoAdHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 27. It returns null below API 13, and otherwise builds native, rewarded or splash.
     */
    private static AdnAdapter buildQumengAdn(AdnInfo adn, AdRequestTask task) {
        if (Build.VERSION.SDK_INT < 13) {
            return null;
        }
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.qumeng.QumengNativeAdn";
                break;
            case 6:
                className = "com.elravo.adn.qumeng.QumengRewardedVideoAdn";
                break;
            case 7:
                className = "com.elravo.adn.qumeng.QumengSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.qumeng.QumengHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }

    /**
     * Serves id 28. It returns null below API 21, and otherwise builds native, rewarded or splash.
     */
    private static AdnAdapter buildDomobAdn(AdnInfo adn, AdRequestTask task) {
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        String className = null;
        switch (adn.getAdType()) {
            case 1:
                className = "com.elravo.adn.domob.DomobNativeAdn";
                break;
            case 6:
                className = "com.elravo.adn.domob.DomobRewardedVideoAdn";
                break;
            case 7:
                className = "com.elravo.adn.domob.DomobSplashAdn";
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(className)) {
            return null;
        }
        adn.setRequestToken((String) ReflectUtil.invokeStatic("com.elravo.adn.domob.DomobHelper", "getSdkVer"));

        return newAdnInstance(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adn, task});
    }


    /**
     * Acts only when sdkId is 2; every other id does nothing. The helper class is loaded and
     * initialised on the calling thread, while its static init runs later on a ThreadManager
     * thread. Load failures are printed and dropped; exceptions inside the posted runnable are not
     * caught here.
     */
    public static void preInitThirdPartySdk(final PreIniitSdkInfo info) {
        if (2 == info.sdkId) {
            try {
                String mPangolinClzPath = "com.elravo.adn.pangolin.PangolinHelper";
                // Uses the class loader that defined ISdkClassLoader rather than AdEngine's SDK
                // class loader. The true flag also runs the class's static initialisers at this
                // point.
                final Class<?> initClass = Class.forName(mPangolinClzPath, true, ISdkClassLoader.class.getClassLoader());
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        // The six argument types must match the helper's init signature in this
                        // exact order, or the reflective lookup finds no method.
                        ReflectionHelper.invokeStaticMethod(initClass, "init",
                                new Class[]{Context.class, String.class, String.class, boolean.class, String.class, String.class}, new Object[]
                                        {info.context, info.appId, info.appName, info.useLocation, info.dataSetting, info.extraDataString});
                    }
                });
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * With a notifier, pre-init waits for its dependency result and runs only when isFailed is
     * false and isComplete is true; a failed or incomplete load skips pre-init silently. Without a
     * notifier, pre-init runs at once.
     */
    public static void preInitSdk(final PreIniitSdkInfo info, ISdkCreateAdnNotify sdkCreateAdnNotify) {
        LogUtil.v("Noah-Debug", TAG, "preInitThirdPartySdk adnId = " + info.sdkId);
        if (sdkCreateAdnNotify != null) {
            sdkCreateAdnNotify.notifyCreateAdn(info.sdkId, info.sdkName, new ISdkCreateAdnNotify.ILoadAdnDependResult() {
                @Override
                public void loadDependComplete(boolean isFailed, boolean isComplete) {
                    if (!isFailed && isComplete) {
                        preInitThirdPartySdk(info);
                    }
                }
            });
        } else {
            preInitThirdPartySdk(info);
        }
    }

    /**
     * Depending on the route taken in createAdn, implementations can be called on the main thread,
     * on a worker thread, or through a ConcurrentExecutor callback, so they must not assume any
     * particular thread.
     */
    public interface AdnCreateCallback {
        /**
         * ADN 创建结果回调，创建失败时传入 null
         */
        void onAdnCreated(AdnHandler adnHandler);
    }
}
