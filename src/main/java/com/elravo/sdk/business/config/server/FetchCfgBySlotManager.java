/*
 * Fetches the ad-slot configuration for an AdRequestTask and reports the outcome to a one-shot
 * listener. fetchConfigBySlot answers at once from stored config when it exists, and refreshes it
 * in the background only when it has expired. When no config is stored, it starts an HTTP request:
 * asynchronous on the main thread, blocking on any other thread. handleTokenResponse saves a
 * successful response, applies it and notifies the listener, while onRequestFailed either
 * re-enters fetchConfigBySlot or reports failure. The listener field and the "ssp_from" tag map
 * are shared across these paths.
 */
package com.elravo.sdk.business.config.server;

import com.elravo.api.IAdCommonParamProvider;
import com.elravo.api.SdkDebugEnvoy;
import com.elravo.api.SdkTestPlug;
import com.elravo.api.SplashAdStrategyCacheManager;
import com.elravo.apm.model.CtType;
import com.elravo.baseutil.ConcurrentExecutor;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.SplashCacheHelper;
import com.elravo.sdk.business.component.base.BizCompConfig;
import com.elravo.sdk.business.dai.DeviceInfo2;
import com.elravo.sdk.business.dai.DeviceInfoManager;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.engine.FetchConfigComponent;
import com.elravo.sdk.business.fetchad.FetchAdCounter;
import com.elravo.sdk.common.net.request.HttpClient;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.service.PluginDownloader;
import com.elravo.sdk.stats.analytics.WaStatsHelper;
import com.elravo.dev.DevModeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取代码位配置
 * */
public class FetchCfgBySlotManager extends BaseFetchConfigManager {

    public static final String TAG = "FetchCfgBySlotManager";

    /**
     * One-shot: both notify methods clear it, so only the first outcome reaches the caller and any
     * later notification finds it null.
     */
    private FetchConfigComponent.ConfigListener listener;
    /**
     * Tag map passed when the ssp timing monitor is ended; "ssp_from" is reset to "net" on every
     * fetch and switched to "local" only when stored config is served without a refresh.
     */
    private Map<String, String> sspFromMap = new HashMap<>();

    public FetchCfgBySlotManager(AdRequestTask task, FetchConfigComponent.ConfigListener listener) {
        super(task, task.getAdContext());
        this.listener = listener;
    }

    /**
     * Synchronized, so a fetch on a non-main thread holds this object's lock for the whole
     * blocking request. The same lock applies when onRequestFailed re-enters this method.
     */
    public synchronized void fetchConfigBySlot(final AdRequestTask task, final boolean realtime) {
        task.recordEvent(14, new String[0]);
        slot.getCtMonitor().start(CtType.ssp);
        sspFromMap.put("ssp_from", "net");
        if (SdkDebugEnvoy.getInstance() != null) {
            task.logInfo("fetchConfigBySlot: hookMockkUrl, 场景:%s, 内容: %s", task.getRequestInfo().trafficType, task.getRequestInfo().trafficInfo);
            SdkDebugEnvoy.getInstance().hookMockkUrl(task);
        }

        AdConfigProvider slotConfigManager = task.getAdContext().getConfigProvider();

        if (slotConfigManager.hasSlotConfig(task.getSlotKey())) {
            task.logInfo("fetchConfigBySlot: config exists", new Object[0]);
            task.recordEvent(15, new String[0]);
            BizCompConfig.getInstance().applyConfig(slot);

            // Expired config is still used immediately; the refresh is skipped while
            // isInDepeakWindow reports true. Example: expired and not in the window gives
            // needRefresh true, so "ssp_from" stays "net".
            boolean needRefresh = slotConfigManager.isSlotConfigExpired(task.getSlotKey()) && !isInDepeakWindow();
            if (!needRefresh) {
                sspFromMap.put("ssp_from", "local");
            }
            // The listener is notified before any refresh starts, so its caller proceeds on the
            // stored config. The refresh's own notifyListenerSuccess later finds the listener null
            // and only ends the monitor.
            notifyListenerSuccess(task, task.getAppKey(), task.getSlotKey());
            if (needRefresh) {
                task.logInfo("fetchConfigBySlot: mediations:过期，发起请求", new Object[0]);
                // A refresh is always asynchronous, whatever thread the caller is on, because the
                // caller already has its answer.
                requestAsync(task, realtime, this);
            } else {
                task.logInfo("fetchConfigBySlot: mediations:未过期，无需请求", new Object[0]);
            }
        } else {
            task.logInfo("fetchConfigBySlot: mediations:为空，发起请求", new Object[0]);
            // With nothing stored, the caller must wait for the network, so the request path
            // depends on the current thread.
            dispatchRequest(task, realtime, this);
        }
    }

    private void dispatchRequest(final AdRequestTask task, final boolean realtime, RequestCallback callback) {

        // The main thread must not block on network I/O, so it enqueues. Other threads run the
        // call inline, and the result arrives before fetchConfigBySlot returns.
        if (ThreadManager.isMainThread()) {
            requestAsync(task, realtime, callback);
        } else {
            requestSync(task, realtime);
        }
    }

    private void requestAsync(final AdRequestTask task, final boolean realtime, RequestCallback callback) {
        ConcurrentExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 获取请求地址
                String urlStr = getRequestUrl(task, realtime);
                WaStatsHelper.statAdMedia(task, realtime, false, false);
                task.logInfo("requestConfigAsync: url:" + urlStr, new Object[0]);
                slot.getCtMonitor().start(CtType.fetchHttpSsp);
                task.recordEvent(16, new String[0]);
                // Http请求器
                HttpClient httpClient = new HttpClient();
                // createRequestId gives each attempt its own id; the final false is passed the
                // same way in both request paths.
                NetRequest request = fetchConfig(urlStr, realtime, createRequestId(task), false);
                // 发送请求
                httpClient.newCall(request).enqueue(callback);
            }
        });
    }

    private void requestSync(AdRequestTask task, boolean realtime) {
        String urlStr = getRequestUrl(task, realtime);
        WaStatsHelper.statAdMedia(task, realtime, false, false);
        task.logInfo("requestConfigSync: url:" + urlStr, new Object[0]);
        slot.getCtMonitor().start(CtType.fetchHttpSsp);
        task.recordEvent(16, new String[0]);
        NetRequest request = fetchConfig(urlStr, realtime, createRequestId(task), false);
        HttpClient httpClient = new HttpClient();
        // Blocks the current thread until the response or an error is available.
        NetResponse response = httpClient.newCall(request).execute();
        // A null response is turned into a NetError with code -1, so the synchronous path reaches
        // the same failure handling as the asynchronous one.
        if (response == null) {
            onNetError(request, new NetError(-1, "response is null"));
        } else {
            onResponse(response);
        }
    }

    @Override
    protected void onRequestFailed(final NetRequest request, String failMsg) {
        slot.recordEvent(18, new String[0]);
        //测试插件 回显请求
        SdkTestPlug.getInstance().onMediationResponseFail();
        // Only a false result triggers a new fetch. It goes through fetchConfigBySlot with
        // realtime forced to true and runs the stored-config check again; a true result ends with
        // the failure callback.
        boolean useBackupUrl = isUseBackupUrl(request);
        if (!useBackupUrl) {
            // 使用备份的任务进行请求
            fetchConfigBySlot(slot, true);
        } else {
            // 否则返回失败
            notifyListenerFail(slot, failMsg);
        }

        // Reporting happens after the retry or fail decision, and in the synchronous case after
        // any nested retry has returned.
        reportFetchStatus(request, failMsg, useBackupUrl, false, false);
    }

    @Override
    protected void handleTokenResponse(final NetRequest request, final JSONObject response) {
        slot.logInfo("mediationRequest handleResponseSuccess SlotKey: %s", slot.getSlotKey());
        slot.recordEvent(17, new String[0]);

        super.handleTokenResponse(request, response);
        SplashCacheHelper.handleConfigResponse(slot, request);
        // 测试插件 回显mediation模拟数据
        SdkDebugEnvoy.getInstance().hookMediationData(response);
        SdkTestPlug.getInstance().hookMediationData(response);

        // 缓存到仓库中
        AdConfigProvider adConfigProvider = adEngine.getConfigProvider();
        slot.getCtMonitor().start(CtType.saveHttpSspResp);

        // The response is saved before applyConfig and the "sdk_plug_enable" read, which both run
        // afterwards against the updated provider.
        adConfigProvider.saveSlotConfig(slot.getSlotKey(), response);
        slot.getCtMonitor().end(CtType.saveHttpSspResp.type);
        updateSplashStrategyCache();
        // 更新配置到私有缓存变量
        BizCompConfig.getInstance().applyConfig(slot);

        // 测试插件开关
        SdkTestPlug.sConfigSwitch = adEngine.getConfigProvider().getString("sdk_plug_enable", "0").equals("1");
        // 完成回调信息设置
        notifyListenerSuccess(slot, extractAppKey(response), extractSlotKey(response));

        reportFetchResult(request, false, false);
        //触发插件下载
        PluginDownloader.getInstance().startDownload();
        // Initializes dev mode on the first successful fetch, and again on every later one while
        // debug is enabled.
        if (!DevModeHelper.isInitialized() || SdkDebugEnvoy.getInstance().isDebugEnable()) {
            DevModeHelper.initialize();
        }
    }

    /**
     * 更新splash的缓存策略
     */
    private void updateSplashStrategyCache() {
        // Only caller type 5 keeps a splash strategy; every other caller returns without touching
        // the strategy cache.
        if (slot.getAdCallerType() != 5) {
            return;
        }
        // -1 stands in for "not configured"; a negative value is left out of the strategy.
        // Example: hot=30 and show=-1 gives {"splash_hot_req_min_interval":30}.
        int splashHotReqMinInterval = adEngine.getConfigProvider().getInt("splash_hot_req_min_interval", -1);
        int splashShowMinInterval = adEngine.getConfigProvider().getInt("splash_show_min_interval", -1);

        JSONObject adStrategy = null;
        try {
            adStrategy = new JSONObject();

            if (splashHotReqMinInterval >= 0) {
                adStrategy.put("splash_hot_req_min_interval", splashHotReqMinInterval);
            }
            if (splashShowMinInterval >= 0) {
                adStrategy.put("splash_show_min_interval", splashShowMinInterval);
            }
        } catch (Throwable t) {
            RunLog.e("Noah-Ad", "updateAdStrategyCacheIfNeed error", t, new Object[0]);
        }

        // Called even when both intervals are absent, in which case an empty JSONObject is passed.
        SplashAdStrategyCacheManager.getInstance().onGetConfigSuccess(AdEngine.getApplicationContext(), adStrategy);
    }

    public void notifyListenerSuccess(AdRequestTask task, String appKey, String slotKey) {
        // The monitor is ended on every call, including calls made after the listener was already
        // cleared.
        slot.getCtMonitor().end(CtType.ssp.type, sspFromMap);
        final FetchConfigComponent.ConfigListener listener = this.listener;
        if (listener != null) {
            listener.onSuccess(task, appKey, slotKey);
        }
        this.listener = null;
    }

    public void notifyListenerFail(AdRequestTask task, String failMsg) {
        final FetchConfigComponent.ConfigListener listener = this.listener;
        if (listener != null) {
            listener.onFail(task, failMsg);
        }
        this.listener = null;
    }

    @Override
    protected JSONObject buildRequestParams(String sid, boolean realTime) {

        JSONObject param = new JSONObject();

        try {
            // mediation 公共参数
            Map<String, String> commonParams = adEngine.getCommonParamBuilder().getCommonParams();

            for (Map.Entry<String, String> nextParams : commonParams.entrySet()) {
                param.put(nextParams.getKey(), nextParams.getValue());
            }
            // 是Ad 的API版本
            param.put("api_ver", "2.0");
            // id对应为session的唯一ID
            param.put("sid", sid);
            // 代码位ID
            param.put("slot_key", slot.getSlotKey());
            // 代码位上设置的appKey
            String slotAppKey = slot.getRequestInfo().requestAppKey;
            // The slot's own requestAppKey takes precedence; an empty one falls back to the
            // SDK-wide app key. Either way, the key is sent as "app_key".
            if (StringUtils.isEmpty(slotAppKey)) {
                // 设置sdk的appKey
                slotAppKey = adEngine.getSdkConfig().getAppKey();
                param.put("app_key", slotAppKey);
            } else {
                // 设置代码位
                param.put("app_key", slotAppKey);

            }
            String userId = adEngine.getSdkConfig().getUserId();
            if (StringUtils.isNotEmpty(userId)) {
                param.put("user_id", userId); // 注意这里是user_id，不是userId
            }
            param.put("traffic_type", slot.getRequestInfo().trafficType);
            param.put("traffic_info_4_slot", slot.getRequestInfo().trafficInfo);

            // 透传给服务端
            Map<String, String> appCommonParamPairs = AdEngine.getInstance().getAppCommonParams();
            JSONObject appCommonParamsObject = null;
            if (appCommonParamPairs != null && !appCommonParamPairs.isEmpty()) {
                appCommonParamsObject = new JSONObject(appCommonParamPairs);
            }
            // This may still be null when the host provides no common params and no user tag map.
            // org.json's put with a null value then leaves "app_common_params" out.
            appCommonParamsObject = addUserInfoParam(appCommonParamsObject);
            param.put("app_common_params", appCommonParamsObject);
            // 机器性能等级
            DeviceInfo2 deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();
            if (deviceInfo != null) {
                int level = deviceInfo.getPerfLevel();
                // A negative performance level is not sent.
                if (level >= 0) {
                    param.put("device_perf_level", level);
                }
            }
            param.put("req_num", FetchAdCounter.getInstance().getRequestCount(slot));

            // Only realtime requests carry the slot's current config, as "realtime_kv_pairs".
            if (realTime) {
                JSONObject realTimeKvPairs = getSlotConfig(slot.getSlotKey());
                if (realTimeKvPairs != null) {
                    param.put("realtime_kv_pairs", realTimeKvPairs);
                }
            }
            JSONObject kvPairs = slot.getAdContext().getConfigProvider().getKvPairs();
            if (kvPairs != null) {
                param.put("kv_pairs", kvPairs);
            }
            String mediationKvPairsStr = slot.getAdContext().getConfigProvider().getMediationKvPairs(slot.getSlotKey());
            if (StringUtils.isNotEmpty(mediationKvPairsStr)) {
                // A malformed mediation kv string is logged and skipped, so the rest of the body
                // is still sent.
                try {
                    JSONObject mediationKvPairs = new JSONObject(mediationKvPairsStr);
                    param.put("mediation_kv_pairs", mediationKvPairs);
                } catch (Throwable e) {
                    RunLog.e("Noah-Debug", "getMediationKvPairs error", e, new Object[0]);
                }
            }
            // 测试插件 回显
            SdkDebugEnvoy.getInstance().hookMediationRequestBody(param);
            RunLog.d("Noah-Core", "mediationRequest getRequestBody appKey:" + slotAppKey + " slotKey:" + slot.getSlotKey() + param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }


    /**
     * Adds "user_tag" and "user_level" only when the host returns a HashMap. It creates the object
     * if needed; any other result, or an exception, returns the input unchanged.
     */
    private JSONObject addUserInfoParam(JSONObject appCommonParams) {

        try {
            Object result = AdEngine.invokeAppCommonParamsMethod(IAdCommonParamProvider.AppCommonParamsMethod.GET_UC_USER_TAG.toString());
            if (result instanceof HashMap) {
                Map<String, String> userTagLevelMap = (HashMap<String, String>) result;
                if (appCommonParams == null) {
                    appCommonParams = new JSONObject();
                }
                String userTag = userTagLevelMap.get(IAdCommonParamProvider.AppCommonParamsKey.UC_USER_TAG.toString());
                String userLevel = userTagLevelMap.get(IAdCommonParamProvider.AppCommonParamsKey.UC_USER_LEVEL.toString());
                appCommonParams.put("user_tag", userTag);
                appCommonParams.put("user_level", userLevel);
                RunLog.d("Noah-Debug", "request config add user info params, user_tag:" + userTag + " ,userLevel: " + userLevel);
            }

        } catch (Throwable e) {
            RunLog.e("Noah-Core", "addUserInfoParam error", e, new Object[0]);
        }
        return appCommonParams;
    }

    private String getRequestUrl(AdRequestTask task, boolean realTime) {
        // A non-empty debug URL on the request overrides the configured mediation URL.
        String url = task.getRequestInfo().debugFetchConfigUrl;
        if (StringUtils.isNotEmpty(url)) {
            return url;
        }
        return task.getAdContext().getConfigProvider().getMediationUrl(realTime);
    }

    /**
     * Returns the first non-empty "slot_key" across "slot_configs", or "" when there is none.
     * Example: [{"slot_key":""},{"slot_key":"b"}] gives "b", since optString yields "" for missing
     * keys.
     */
    private String extractSlotKey(JSONObject response) {
        JSONArray slotConfigs = response.optJSONArray("slot_configs");
        if (slotConfigs != null) {
            for (int i = 0; i < slotConfigs.length(); i++) {
                JSONObject slotConfig = slotConfigs.optJSONObject(i);
                if (slotConfig != null) {
                    String slotKey = slotConfig.optString("slot_key");
                    if (StringUtils.isNotEmpty(slotKey)) {
                        return slotKey;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Same scan as extractSlotKey, applied to "app_key"; entries that are not JSON objects are
     * skipped.
     */
    private String extractAppKey(JSONObject response) {
        JSONArray slotConfigs = response.optJSONArray("slot_configs");
        if (slotConfigs != null) {
            for (int i = 0; i < slotConfigs.length(); i++) {
                JSONObject slotConfig = slotConfigs.optJSONObject(i);
                if (slotConfig != null) {
                    String appKey = slotConfig.optString("app_key");
                    if (StringUtils.isNotEmpty(appKey)) {
                        return appKey;
                    }
                }
            }
        }
        return "";
    }
}
