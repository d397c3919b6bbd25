/*
 * Fetches the real-time config for an ad slot over HTTP and fans the response out to per-feature
 * caches, then keeps the slot, global, context, label, API version and kv-pair parts for the
 * getters. requestRealTimeConfig runs on a ThreadManager task, checks the slot switch, sends the
 * request and, in the callback, parses the body, loads every feature cache, stores the rest
 * through applyRealTimeConfig and notifies the registered listeners. The disabled flag makes
 * applyRealTimeConfig skip storing and makes most getters return null, but the feature caches
 * still load. One shared instance is reached through getInstance.
 */
package com.elravo.sdk.business.cache;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.elravo.api.SdkDebugEnvoy;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.external.newsharedpreferences.SharedPreferencesUtils;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.FetchConfigManager;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.net.request.HttpClient;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.config.IRealTimeConfigListener;
import com.elravo.sdk.service.AdInfo;
import com.elravo.sdk.service.NoahAdContext;
import com.elravo.sdk.stats.analytics.WaStatsHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时配置服务
 */
public class RealTimeConfigManager2 {

    private static final String TAG = "AdConfigService";

    private static final String KV_PAIRS_PREFS = "noah_sdk_real_time_kvpairs";
    private static final String LAST_RTN_KV_KEY = "noah_sdk_last_rtn_kvlairs"; // 上一个请求到的实时环境变量数据

    private ShakeConfigCache unitService;                                           // 实时配置 -> 一键控制
    private HorizontalScrollService scrollService;                                  // 实时配置 -> 横切屏联动
    private AdFilterService filterService;                                          // 实时配置 -> 广告场景过滤
    private PriceDiscountService priceDiscountService;                              // 实时配置 -> 返点力度
    private BigBannerService bigBannerService;                                      // 实时配置 -> 大图
    private TemplateService templateService;                                        // 实时配置 -> 模版化
    private GiftBoxService giftBoxService;                                          // 实时配置 -> 超级礼盒

    private volatile boolean disabled;                                              // 是否停用实时配置功能
    private volatile JSONObject globalConfig;                                       // 公共配置组
    private volatile JSONObject contextData;                                        // 环境变量
    private volatile String dmpLabel;                                               // 人群标签
    private volatile String apiVersion;                                             // API 版本
    /**
     * CopyOnWriteArrayList lets the notify loops iterate while other threads register or
     * unregister listeners.
     */
    private List<IRealTimeConfigListener> listeners = new CopyOnWriteArrayList<>(); // 实时配置请求监听器

    /**
     * The instance is created when Holder is first loaded on the first getInstance call, and class
     * initialisation makes that construction happen once across threads.
     */
    private static class Holder {
        static RealTimeConfigManager2 instance = new RealTimeConfigManager2();
    }

    public static RealTimeConfigManager2 getInstance() {
        return Holder.instance;
    }

    private RealTimeConfigManager2() {
        unitService = new ShakeConfigCache();
        scrollService = new HorizontalScrollService();
        filterService = new AdFilterService();
        priceDiscountService = new PriceDiscountService();
        bigBannerService = new BigBannerService();
        templateService = new TemplateService();
        giftBoxService = new GiftBoxService();
    }

    /**
     * 开启请求
     *
     * @param task 请求信息
     */
    public void requestRealTimeConfig(final AdRequestTask task, final String contextData) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // With debug enabled the disabled flag is not reloaded, so a value set through
                // setDisabled stays in effect.
                if (!SdkDebugEnvoy.getInstance().isDebugEnable()) {
                    loadDisabledFlag();
                }

                final String slotKey = task.getSlotKey();
                // The slot switch defaults to 1, so slots without the key do request; any other
                // value, such as 0, stops here before any stats or network call.
                boolean realTimeRequestable = task.getAdContext().getServerConfig().getSlotIntConfig(slotKey, "request_realtime_config_enable", 1) == 1;
                if (!realTimeRequestable) {
                    // 检查是否能请求
                    return;
                }

                String defaultUrl = task.getAdContext().getServerConfig().getRealtimeConfigUrl();
                // Status 0 marks the request start; the callbacks later report -1 for failure or 1
                // for success together with the elapsed time.
                WaStatsHelper.statAdnRemote(task, 0, -1L);

                // 构建请求
                NetRequest request = buildRequest(task, defaultUrl, contextData);
                new HttpClient().send(request).enqueue(new RequestCallback() {

                    @Override
                    public void onNetError(final NetRequest request, final NetError error) {
                        long requestTime = computeElapsedTime(request);
                        notifyFail(task.getSlotKey(), -1, String.valueOf(error), requestTime);
                        WaStatsHelper.statAdnRemote(task, -1, requestTime);
                    }

                    @Override
                    public void onResponse(final NetResponse response) {
                        // parseResponse returns null for a non-200 status, an empty or unreadable
                        // body, unparsable JSON or a rejected code or msg.
                        final JSONObject json = parseResponse(response);

                        // The caches load before the null check, so a failed response still
                        // overwrites them; for the scroll, price discount, big banner and gift box
                        // caches a null json stores an empty list, and the template cache drops
                        // the slot.
                        filterService.putConfig(task.getSlotKey(), json);                           // 缓存广告场景过滤数据
                        unitService.loadConfigs(task.getSlotKey(), json);                           // 缓存实时配置 -> 一键控制数据
                        scrollService.loadScrollConfigs(task.getSlotKey(), json);                   // 缓存实时配置 -> 横切屏联动的数据
                        priceDiscountService.loadPriceDiscountConfigs(task.getSlotKey(), json);     // 缓存实时配置 -> 返点力度数据
                        bigBannerService.loadBigBannerConfigs(task.getSlotKey(), json);             // 缓存实时配置 -> 大图数据
                        templateService.loadTemplates(task.getSlotKey(), json);                     // 缓存实时配置 -> 模版化数据
                        giftBoxService.loadGiftBoxConfigs(task.getSlotKey(), json);                 // 缓存实时配置 -> 超级礼盒数据

                        // 实时配置
                        if (json != null) {
                            // Runs before the listeners are notified, so getters called from a
                            // listener already return the newly stored values.
                            applyRealTimeConfig(task, response.getRequest(), json);
                        }
                        // 请求完成后通知监听器
                        long requestTime = computeElapsedTime(response.getRequest());
                        // A null json is reported as a failure, the same way as a network error.
                        if (json == null) {
                            notifyFail(task.getSlotKey(), -1, "invalid response", requestTime);
                            WaStatsHelper.statAdnRemote(task, -1, requestTime);
                            return;
                        }
                        notifySuccess(task.getSlotKey(), json, requestTime);

                        // 统计实时配置接口
                        WaStatsHelper.statAdnRemote(task, 1, requestTime);
                    }
                });
            }
        });
    }

    private void loadDisabledFlag() {
        // The global switch defaults to 1, so only an explicit 0 disables the feature; any other
        // value re-enables it on the next request.
        disabled = NoahAdContext.getAdContext().getServerConfig().getGlobalIntConfig("noah_real_time_config", 1) == 0;
    }

    /**
     * 是否停用实时配置功能
     */
    public void setDisabled(boolean disabled) {
        // Overwritten by loadDisabledFlag on the next request unless debug mode is enabled.
        this.disabled = disabled;
    }

    /**
     * 构建实时配置的请求
     */
    private NetRequest buildRequest(AdRequestTask task, String defaultUrl, String contextData) {
        String debugUrl = task.getRequestInfo().debugFetchConfigRealTimeUrl;
        boolean useDebugUrl = StringUtils.isNotEmpty(debugUrl);
        // A non-empty debug URL on the request info overrides the server-configured URL.
        String url = useDebugUrl ? debugUrl : defaultUrl; //优先使用本地调试地址

        FetchConfigManager configManager = new FetchConfigManager(task, null);

        return configManager.fetchConfig(url, false, contextData, true);
    }

    /**
     * 统计请求耗时
     */
    private long computeElapsedTime(final NetRequest request) {
        long startTime = -1L;

        // Anything other than a Long under key_start_time leaves startTime at -1.
        Object obj = request.getRequestData().get("key_start_time");
        if (obj instanceof Long) {
            startTime = (Long) obj;
        }
        // Elapsed time uses the uptime clock, so wall-clock changes do not affect it.
        return SystemClock.uptimeMillis() - startTime;
    }

    /**
     * 解析请求的数据
     */
    private JSONObject parseResponse(NetResponse response) {
        if (response.getStatusCode() != 200) {
            return null;
        }

        String result = null;
        try {
            // An IOException while reading leaves result null, which the next check treats as an
            // empty body.
            result = response.getBody().readString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (StringUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONObject orgJsObj = new JSONObject(result);
            // A missing code defaults to -1 and is rejected, while a missing msg defaults to OK
            // and passes; for example {"code":0,"data":{}} is accepted, but {"code":0,"msg":"ERR"}
            // is not.
            if (orgJsObj.optInt("code", -1) != 0 || !"OK".equals(orgJsObj.optString("msg", "OK"))) {
                return null;
            }
            // Only the data object is returned; a response without one yields null.
            return orgJsObj.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检查广告是否过滤（广告场景过滤）
     */
    public boolean isFiltered(AdnAdapter adapter) {
        return filterService.isFiltered(adapter);
    }

    /**
     * 过滤广告（广告场景过滤）
     */
    public List<AdnAdapter> filterAds(List<AdnAdapter> adapters) {
        return filterService.filterAds(adapters);
    }

    /**
     * 获取匹配到的实时配置值
     *
     * @param slotKey    ad slot key
     * @param conditions 匹配条件(操作系统、channel、类型...)
     */
    public String getRemoteValue(final String slotKey, final Map<String, String> conditions) {
        if (conditions != null) {
            // remoteTag selects the feature cache: 1 shake config, 2 horizontal scroll, 3 price
            // discount, 4 big banner, 5 gift box. A missing or unparsable tag becomes -1 and, like
            // 0 or values above 5, gives null.
            int tag = StringUtils.parseInt(conditions.get("remoteTag"), -1);
            if (tag > 0) {
                if (tag == 1) {
                    // 一键关断
                    return unitService.getShakeConfig(slotKey, conditions);

                } else if (tag == 2) {
                    // 横切屏联动
                    return scrollService.getScrollValue(slotKey, conditions);
                } else if (tag == 3) {
                    // 返点力度
                    return priceDiscountService.getPriceDiscountValue(slotKey, conditions);
                } else if (tag == 4) {
                    // 大图
                    return bigBannerService.getBigBannerValue(slotKey, conditions);
                } else if (tag == 5) {
                    // 超级礼盒
                    return giftBoxService.getGiftBoxValue(slotKey, conditions);
                }
            }
        }
        return null;
    }

    /**
     * 获取匹配到的实时配置项
     *
     * @param slotKey    ad slot key
     * @param conditions 匹配条件(操作系统、channel、类型...)
     */
    public CacheEntry2 getRemoteMatch(final String slotKey, final Map<String, String> conditions, final AdInfo adInfo) {
        if (conditions != null) {
            // Only tags 2, 4 and 5 have full-entry matching; tags 1 and 3 and any other value
            // return null here.
            int tag = StringUtils.parseInt(conditions.get("remoteTag"), -1);
            if (tag > 0) {
                if (tag == 2) {
                    // 横切屏联动
                    return scrollService.matchScroll(slotKey, conditions, adInfo);
                } else if (tag == 4) {
                    // 大图
                    return bigBannerService.matchBigBanner(slotKey, conditions, adInfo);
                } else if (tag == 5) {
                    // 超级礼盒
                    return giftBoxService.matchGiftBox(slotKey, conditions, adInfo);
                }
            }
        }
        return null;
    }

    /**
     * (实时配置) 缓存数据
     */
    protected void applyRealTimeConfig(final AdRequestTask task, final NetRequest request, final JSONObject json) {
        // When disabled, the response has still reached the feature caches, but slot, global and
        // context data keep their previous values.
        if (json == null || disabled) {
            return;
        }
        storeConfig(task.getSlotKey(), json);
    }

    /**
     * (实时配置) 缓存数据
     */
    public void storeConfig(String slotKey, JSONObject json) {
        // global_config and context_data replace the cached objects only when present, so a
        // response without them keeps the earlier ones.
        JSONObject global = json.optJSONObject("global_config");
        if (global != null) {
            globalConfig = global;
        }
        JSONArray slotConfigs = json.optJSONArray("slot_configs");
        if (slotConfigs != null) {
            for (int i = 0; i < slotConfigs.length(); i++) {
                JSONObject slotConfig = slotConfigs.optJSONObject(i);
                if (slotConfig == null) {
                    continue;
                }
                // Only entries whose slot_key equals the requested slot are kept, and if several
                // match the last one wins; slotKey must be non-null because equals is called on
                // it.
                if (!slotKey.equals(slotConfig.optString("slot_key"))) {
                    continue;
                }
                this.slotConfigs.put(slotKey, slotConfig);
            }
        }
        JSONObject context = json.optJSONObject("context_data");
        if (context != null) {
            contextData = context;
        }
        // A missing api_ver becomes 2.0, while an explicitly empty value keeps the previous
        // version.
        String ver = json.optString("api_ver", "2.0");
        if (StringUtils.isNotEmpty(ver)) {
            apiVersion = ver;
        }
        // Unlike the fields above, these two are always overwritten: a missing dmp_label becomes
        // an empty string and a missing kv_pairs becomes null.
        dmpLabel = json.optString("dmp_label");
        kvPairs = json.optJSONObject("kv_pairs");
        // Each stored response also removes the persisted last-returned kv entry from shared
        // preferences.
        clearSharedKvPairs();
    }

    private volatile JSONObject kvPairs;

    /**
     * Slot key to that slot's entry from slot_configs; filled only by storeConfig and emptied by
     * clear.
     */
    private final ConcurrentHashMap<String, JSONObject> slotConfigs = new ConcurrentHashMap<>();

    /**
     * Unlike the value getters, this one ignores the disabled flag.
     */
    public JSONObject getSlotConfig(String slotKey) {
        return slotConfigs.get(slotKey);
    }

    /**
     * 获取对应广告位的配置值
     */
    public String getSlotValue(String slotKey, String key) {
        if (StringUtils.isEmpty(slotKey) || StringUtils.isEmpty(key) || disabled) {
            return null;
        }

        JSONObject slotConfig = getSlotConfig(slotKey);
        if (slotConfig == null) {
            return null;
        }
        // optString returns an empty string, not null, for a missing key, so an absent key on a
        // known slot gives "".
        return slotConfig.optString(key);
    }

    /**
     * 获取对应广告位的功能开关
     */
    public String getSdkConfigValue(String slotKey, String key) {
        if (StringUtils.isEmpty(slotKey) || StringUtils.isEmpty(key) || disabled) {
            return null;
        }

        JSONObject slotConfig = getSlotConfig(slotKey);
        if (slotConfig == null) {
            return null;
        }

        // Feature switches live under the slot's sdk_configs object; a slot without it yields
        // null.
        JSONObject sdkConfigs = slotConfig.optJSONObject("sdk_configs");
        if (sdkConfigs == null) {
            return null;
        }

        return sdkConfigs.optString(key);
    }

    /**
     * 获取全局公共配置组中的配置值
     */
    public String getGlobalSdkConfig(String key) {
        if (globalConfig == null || StringUtils.isEmpty(key) || disabled) {
            return null;
        }
        return globalConfig.optString(key);
    }

    public String getDmpLabel() {
        if (disabled) {
            return null;
        }
        // Null before any store, but an empty string after a response that had no dmp_label.
        return dmpLabel;
    }

    public JSONObject getKvPairs() {
        if (disabled) {
            return null;
        }
        return kvPairs;
    }

    /**
     * 获取对应广告位实时配置 realtime_kv_pairs 的配置值
     */
    public JSONObject getRealtimeKvPairs(String slotKey) {
        if (disabled) {
            return null;
        }

        JSONObject slotConfig = slotConfigs.get(slotKey);
        if (slotConfig != null) {
            // Null when the slot's entry has no realtime_kv_pairs object, the same as for an
            // unknown slot.
            return slotConfig.optJSONObject("realtime_kv_pairs");
        }
        return null;
    }

    public String getApiVersion() {
        if (disabled) {
            return null;
        }
        return apiVersion;
    }

    /**
     * 获取模版化数据
     *
     * @param slotKey 广告位 ID
     */
    public JSONArray takeTemplates(String slotKey) {
        // Taking removes the slot's templates, so a second call before the next response returns
        // null.
        return templateService.takeTemplates(slotKey);
    }

    /**
     * 获取广告的配置值
     */
    public String getAdnConfigValue(String slotKey, String key, int adnId) {
        if (StringUtils.isEmpty(slotKey) || StringUtils.isEmpty(key) || disabled) {
            return null;
        }

        JSONObject slotConfig = slotConfigs.get(slotKey);
        if (slotConfig == null) {
            return null;
        }
        JSONArray adnConfigs = slotConfig.optJSONArray("adn_config");
        if (adnConfigs == null || adnConfigs.length() <= 0) {
            return null;
        }
        for (int i = 0; i < adnConfigs.length(); i++) {
            JSONObject dspConfig = adnConfigs.optJSONObject(i);
            if (dspConfig == null) {
                continue;
            }
            // A missing adn_id reads as 0. The first entry with a matching id decides: if it lacks
            // a config object the result is null, even when a later entry for the same id has one.
            if (dspConfig.optInt("adn_id") != adnId) {
                continue;
            }
            JSONObject configData = dspConfig.optJSONObject("config");
            if (configData == null) {
                return null;
            }
            return configData.optString(key);
        }
        return null;
    }

    /**
     * 获取环境变量中的配置值
     */
    public String getContextValue(String key) {
        if (contextData == null || disabled) {
            return null;
        }
        return contextData.optString(key);
    }

    /**
     * 清除本地 kv [noah_sdk_last_rtn_kvlairs] 数据(但是不清除 [noah_sdk_real_time_kvpairs])
     */
    private void clearSharedKvPairs() {
        SharedPreferences prefs = SharedPreferencesUtils.getSharedPreferences(AdEngine.getApplicationContext(), KV_PAIRS_PREFS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(LAST_RTN_KV_KEY);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 清除实时环境变量缓存
     */
    public void clear() {
        // dmpLabel and apiVersion are not reset here, so getDmpLabel and getApiVersion keep
        // returning the last stored values.
        slotConfigs.clear();
        globalConfig = null;
        contextData = null;
        kvPairs = null;
    }

    private void notifySuccess(String slotKey, JSONObject jsonObject, long requestTime) {
        for (final IRealTimeConfigListener listener : listeners) {
            listener.onSuccess(slotKey, jsonObject, requestTime, -1);
        }
    }

    private void notifyFail(String slotKey, final int errorCode, final String errorMsg, long requestTime) {
        for (final IRealTimeConfigListener listener : listeners) {
            listener.onFail(slotKey, errorCode, errorMsg, requestTime, -1);
        }
    }

    public void registerRealTimeConfigListener(IRealTimeConfigListener listener) {
        // Registering the same listener twice is ignored, so each listener is notified once per
        // request.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterRealTimeConfigListener(IRealTimeConfigListener listener) {
        listeners.remove(listener);
    }
}
