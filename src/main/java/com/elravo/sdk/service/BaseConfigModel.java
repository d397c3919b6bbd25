/*
 * Reads ad configuration for the SDK from the process-wide RealTimeConfigManager2 singleton. Each
 * lookup first rejects an empty slot key or field name by returning null. The class keeps no
 * config values of its own: every getter asks the singleton at call time, so results follow
 * whatever the manager currently holds, and clearConfigCache empties it for every caller. URL,
 * media-type and fallback lookups go through getString, getSlotString and getSlotInt, which take
 * explicit defaults. Listeners are kept in a copy-on-write list and receive a slot key whenever
 * notifyConfigChanged is called.
 */
package com.elravo.sdk.service;

import android.content.Context;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.cache.RealTimeConfigManager2;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.engine.AdEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseConfigModel implements AdConfigProvider {
    private static final String TAG = "NoahConfigBaseModel";
    protected static final String VERSION = "2.0";


    protected static final String CONFIG_N_KEY = "noah_config_n";
    protected static final String ALL_CONFIGS_UPDATE_TIME = "all_configs_update_time";
    protected static final String SLOT_PREFIX = "slot_";
    protected static final String AD_SHOW_TEMPLATES = "ad_show_templates";
    protected static final String RENDER_TYPE = "render_type";
    public static final String ADN_ID = "adn_id";
    public static final String MEDIA_TYPE = "media_type";
    protected static final String SP_FILE_NAME = "sp_noah_config";

    protected final Context mContext;
    protected final AdEngine engine;

    /**
     * Copy-on-write, so a notification pass walks a snapshot. Listeners added or removed inside a
     * callback do not throw ConcurrentModificationException and only take effect on the next pass.
     */
    protected final List<ServerConfigListener> configListeners;
    protected final HashMap<String, ArrayList<ConfigChangeObserver>> mSlotAdnConfigs;

    public static final String SLOT_CONFIGS = "slot_configs";

    public static final String ADN_CONFIG = "adn_config";

    public static final String CONTEXT_DATA = "context_data";

    public static final String GLOBAL_CONFIG = "global_config";

    public static final String DMP_LABEL = "dmp_label";

    public static final String DMP_DATA = "dmp_data";

    public static final String THREE_IN_ONE = "three_in_one";
    public static final String MEDIATIONS = "mediations";
    public static final String REMOTE_CONFIG_S_URL = "remote_config_s_url";

    public static final String AD_TYPE = "ad_type";

    public static final String EXP_IDS = "exp_ids";

    public static final String MEDIATION_SERVER_IP = "mediation_server_ip";
    public static final String AD_BLOCK_RULES = "ad_block_rules";
    public static final String AD_REPEATED_STRATEGY = "ad_repeated_strategy";
    public static final String FLOW_ID = "flow_id";
    public static final String CONFIG_URL_BK = "config_url_bk";
    public static final String CONFIG_URL = "config_url";
    public static final String EXPIRE = "expire";
    public static final String SDK_CONFIGS = "sdk_configs";
    public static final String CONFIG = "config";
    public static final String API_VER = "api_ver";
    public static final String KV_PAIRS = "kv_pairs";
    public static final String REALTIME_KV_PAIRS = "realtime_kv_pairs";
    // mediation 配置
    public static final String MEDIATION_KV_PAIRS = "mediation_kv_pairs";

    public static final String PRICE = "price";
    public static final String ADNS = "adns";
    public static final String ADN_BID_TYPE = "adn_bid_type";
    public static final String PLACEMENT_ID = "placement_id";
    /**
     * An alias with the same string value as ADN_ID, so either constant reads the same JSON field.
     */
    public static final String ADN_ID_KEY = ADN_ID;
    public static final String FORCE_AD_CONFIG_S_URL = "force_ad_config_s_url";

    public static final String CATEGORY = "category";
    // APP 状态上报url
    private static final String APP_STATUS_UPLOAD_URL = "app_status_upload_url";

    public static final String NOAH_ADS = "noah_ads";
    public static final String SLOT_KEY_FIELD = "slot_key";

    public BaseConfigModel(Context context, AdEngine engine) {
        mContext = context;
        this.engine = engine;
        mSlotAdnConfigs = new HashMap<>();
        configListeners = new CopyOnWriteArrayList<ServerConfigListener>();
    }

    protected String getConfigValue(String slotKey, String key) {
        // Empty slot key or key returns null without touching the manager.
        if (StringUtils.isEmpty(slotKey) || StringUtils.isEmpty(key)) {
            return null;
        }
        return RealTimeConfigManager2.getInstance().getSdkConfigValue(slotKey, key);
    }

    protected String getConfigValueForAdn(String slotKey, String key, int adnId) {
        // Empty arguments give null without touching the manager.
        if (StringUtils.isEmpty(slotKey) || StringUtils.isEmpty(key)) {
            return null;
        }
        return RealTimeConfigManager2.getInstance().getAdnConfigValue(slotKey, key, adnId);
    }

    /**
     * Unlike the slot lookups, only the key is checked, because global values are not scoped to a
     * slot.
     */
    protected String getGlobalConfig(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        return RealTimeConfigManager2.getInstance().getGlobalSdkConfig(key);
    }

    protected String getKvPairValue(String slotKey, String key) {
        if (StringUtils.isEmpty(slotKey) || StringUtils.isEmpty(key)) {
            return null;
        }
        return RealTimeConfigManager2.getInstance().getSlotValue(slotKey, key);
    }

    /**
     * Returns the real-time context value for the given key.
     */
    public String getRealtimeContextValue(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        return RealTimeConfigManager2.getInstance().getContextValue(key);
    }

    /**
     * Collapses an empty array to null, so callers only ever see null or an array with at least
     * one entry. For example, a slot config holding "mediations": [] yields null, the same as a
     * missing slot.
     */
    public JSONArray getMediations(String slotKey) {
        if (StringUtils.isEmpty(slotKey)) {
            return null;
        }
        JSONObject allConfigObj = RealTimeConfigManager2.getInstance().getSlotConfig(slotKey);
        if (allConfigObj != null) {
            JSONArray mediationArray = allConfigObj.optJSONArray(MEDIATIONS);
            if (mediationArray != null && mediationArray.length() > 0) {
                return mediationArray;
            }
        }
        return null;
    }

    public String getConfigVersion() {
        return RealTimeConfigManager2.getInstance().getApiVersion();
    }

    public String getRealtimeDmpLabel() {
        return RealTimeConfigManager2.getInstance().getDmpLabel();
    }

    @Override
    public JSONObject getRealtimeConfig() {
        return RealTimeConfigManager2.getInstance().getKvPairs();
    }

    @Override
    public JSONObject getConfigForSlot(String slotKey) {
        return RealTimeConfigManager2.getInstance().getRealtimeKvPairs(slotKey);
    }

    @Override
    public JSONObject getMediationsConfig() {
        // Prefers the manager's live kv pairs and falls back to getKvPairs only when the manager
        // has none.
        JSONObject realTimeJsonObj = getRealtimeConfig();
        if (realTimeJsonObj == null) {
            realTimeJsonObj = getKvPairs();
        }
        // optJSONObject gives null both when the key is absent and when its value is not a JSON
        // object.
        return realTimeJsonObj != null ? realTimeJsonObj.optJSONObject(MEDIATIONS) : null;
    }

    @Override
    public String getMediationKvPair(String key) {
        // The caller's key is passed as the slot key, and MEDIATION_KV_PAIRS is passed as the
        // field to read within it.
        return getKvPairValue(key, MEDIATION_KV_PAIRS);
    }

    @Override
    public String getMediationKvPairOrDefault(String key) {
        String value = getMediationKvPair(key);
        // An empty string triggers the fallback just as null does. The fallback's default is "",
        // so the result can be "" but is null only if getSlotString returns null.
        if (StringUtils.isEmpty(value)) {
            value = getSlotString(key, MEDIATION_KV_PAIRS, "");
        }
        return value;
    }

    @Override
    public String getForceAdConfigUrl() {
        // Uses the fixed default address when no FORCE_AD_CONFIG_S_URL value is configured.
        return getString(FORCE_AD_CONFIG_S_URL, "https://config.example/novel_feed_config");
    }

    @Override
    public boolean isVersionTwo() {
        // The call is on the constant, so a null API version simply compares false instead of
        // throwing. Only the exact string "2.0" counts as version two.
        return VERSION.equals(getApiVer());
    }

    @Override
    public String getRemoteConfigUrl() {
        return getString(REMOTE_CONFIG_S_URL, "https://config.example/realtime_config");
    }

    @Override
    public void clearConfigCache() {
        // This clears the shared singleton, so every instance and caller loses its cached config,
        // not just this model.
        RealTimeConfigManager2.getInstance().clear();
    }


    /**
     * Observers run on the calling thread in registration order. If one throws, the later ones in
     * the snapshot are not reached.
     */
    protected void notifyConfigChanged(String slotKey) {
        if (!CollectionUtil.isEmpty(configListeners)) {
            for (ServerConfigListener observer : configListeners) {
                observer.onConfigChanged(slotKey);
            }
        }
    }

    @Override
    public void addConfigListener(ServerConfigListener listener) {
        // Duplicates are detected with equals, so registering the same listener twice still
        // delivers each change only once.
        if (!configListeners.contains(listener)) {
            configListeners.add(listener);
        }
    }

    @Override
    public void removeConfigListener(ServerConfigListener listener) {
        // Removing a listener that was never added does nothing.
        configListeners.remove(listener);
    }

    @Override
    public String getAppStatusUploadUrl() {
        // Falls back to the built-in reporting endpoint when no APP_STATUS_UPLOAD_URL value is
        // set.
        return getString(APP_STATUS_UPLOAD_URL, "https://report.example/site-public-api/appointmentDownload/reportStatus");
    }

    @Override
    public int getMediaType(String slotKey) {
        // Returns 0 when the slot has no media_type value.
        return getSlotInt(slotKey, MEDIA_TYPE, 0);
    }
}
