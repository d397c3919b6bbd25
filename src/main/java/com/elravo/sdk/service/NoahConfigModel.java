/*
 * Stores and resolves ad configuration made of one shared record and one JSON object per slot,
 * each kept as a UTF-8 file under filesDir/noah_ads/noah_config_n, with the slot objects also
 * cached in memory. The constructor restores the shared fields from the "three_in_one" file. Slot
 * files are read lazily through getSlotConfigJson the first time a slot is queried.
 * updateConfigBySlot replaces the shared fields from a server response, rewrites the files and
 * stamps the slot's time in the "sp_noah_config" preferences, which isSlotExpired later compares
 * with the slot's expire value. Typed getters resolve values through layers: per-adn entries, then
 * slot sdk_configs, then global config, and inherited lookups are checked first at each layer.
 * Static migrateOldConfig splits the older single noah_config file into this layout and writes the
 * flag file that isNewConfigModelEnabled tests.
 */
package com.elravo.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.external.newsharedpreferences.SharedPreferencesUtils;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.CacheEntry2;
import com.elravo.sdk.business.cache.CacheManager2;
import com.elravo.sdk.business.config.server.AdConfigProvider.ConfigChangeObserver;
import com.elravo.sdk.business.engine.AdEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoahConfigModel extends BaseConfigModel {
    private static final String TAG = "NoahConfigModelNew";
    /**
     * Process-wide; isNewConfigModelEnabled overwrites it with its latest check each time it runs.
     */
    private static boolean useNewConfigModel = false;

    // 媒介服务器请求的原始数据
    private String apiVersion;
    /**
     * Restored from three_in_one, overwritten on every updateConfigBySlot, and replaced by
     * getDmpLabel whenever a realtime label exists.
     */
    private String dmpLabel;
    private String dmpData;
    /**
     * An update replaces this only with a non-null kv_pairs object, so an older value survives
     * responses that omit it.
     */
    private JSONObject kvPairs;
    /**
     * Same rule as kvPairs: kept when an update carries no context_data object.
     */
    private JSONObject contextData;
    /**
     * Kept when an update omits global_config; the previous value is handed to notifyConfigChanges
     * before being replaced.
     */
    private JSONObject globalConfig;
    /**
     * Unlike the fields above, model and newModel become null when an update does not carry them.
     */
    private JSONObject model;
    private JSONObject newModel;

    /**
     * In-memory copy of slot objects keyed by slot key, filled by loadSlotConfig or
     * updateConfigBySlot and emptied by clearConfigCache. A slot with no file is not remembered as
     * missing, so each lookup for it reads the disk again.
     */
    private final HashMap<String, JSONObject> slotConfigs = new HashMap<>();

    public NoahConfigModel(Context context, AdEngine adEngine) {
        super(context, adEngine);
        // Runs on the calling thread and reads the file synchronously, so the getters see
        // persisted values as soon as the object exists.
        loadThreeInOne();
    }


    private String getConfigDir(Context context) {
        // clearConfigCache deletes this whole directory; the static saveConfigFile builds the same
        // path without an instance.
        return context.getFilesDir() + File.separator + "noah_ads" + File.separator + "noah_config_n";
    }

    /**
     * A null config writes nothing and leaves any earlier file in place; otherwise the file is
     * overwritten, not appended, and its parent directory is created on demand.
     */
    private synchronized void saveConfigJson(String fileName, JSONObject config) {
        if (config == null) {
            return;
        }
        File configFile = new File(getConfigDir(mContext), fileName);

        String configString = config.toString();
        if (StringUtils.isNotEmpty(configString)) {
            if (!configFile.getParentFile().exists()) {
                configFile.getParentFile().mkdirs();
            }
            FileUtils.writeFile(configFile, configString, false, "utf-8");
        }
    }

    /**
     * A missing or empty file leaves every field null. The JSONObject constructor is the only step
     * that can throw, so a corrupt file is reported to NHLogger before any field is set. A missing
     * api_ver reads as "2.0".
     */
    private synchronized void loadThreeInOne() {
        try {
            String fileContent = FileUtils.readFile(getConfigDir(mContext) + File.separator + "three_in_one", "utf-8");
            if (StringUtils.isNotEmpty(fileContent)) {
                JSONObject oldConfig = new JSONObject(fileContent);
                apiVersion = oldConfig.optString("api_ver", "2.0");
                dmpLabel = oldConfig.optString("dmp_label");
                dmpData = oldConfig.optString("dmp_data");
                contextData = oldConfig.optJSONObject("context_data");
                globalConfig = oldConfig.optJSONObject("global_config");
                model = oldConfig.optJSONObject("model");
                newModel = oldConfig.optJSONObject("new_model");
                kvPairs = oldConfig.optJSONObject("kv_pairs");
            }
        } catch (Throwable throwable) {
            NHLogger.sendException(throwable);
        }
    }

    /**
     * Caches the object only when the file exists and parses; a parse failure is printed and null
     * is returned, so the next lookup retries the file.
     */
    private synchronized JSONObject loadSlotConfig(String slotKey) {
        JSONObject slotConfig = null;
        try {
            String fileContent = FileUtils.readFile(getConfigDir(mContext) + File.separator + slotKey, "utf-8");
            if (StringUtils.isNotEmpty(fileContent)) {
                slotConfig = new JSONObject(fileContent);
                slotConfigs.put(slotKey, slotConfig);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return slotConfig;
    }

    /**
     * Memory first, disk on a miss; callers must handle null when the slot has never been saved.
     */
    private synchronized JSONObject getSlotConfigJson(String slotKey) {
        JSONObject config = slotConfigs.get(slotKey);
        if (config == null) {
            config = loadSlotConfig(slotKey);
        }
        return config;
    }

    /**
     * Stores epoch milliseconds under "slot_" plus the slot key; apply() writes to disk in the
     * background, and isSlotExpired reads the same key.
     */
    private void saveSlotTimestamp(String slotKey) {
        SharedPreferences spCacheTime = SharedPreferencesUtils.getSharedPreferences(mContext, "sp_noah_config");
        SharedPreferences.Editor editor = spCacheTime.edit();
        editor.putLong("slot_" + slotKey, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * getLong2, getInt and getString read only the global layer and never look at slot data;
     * numeric text is parsed by NumberUtil with defaultVal as its fallback.
     */
    @Override
    public long getLong2(String key, long defaultVal) {
        String val = getGlobalConfigValue(key);
        if (StringUtils.isNotEmpty(val)) {
            return NumberUtil.toLong(val, defaultVal);
        }
        return defaultVal;
    }

    @Override
    public int getInt(String key, int defaultVal) {
        String val = getGlobalConfigValue(key);
        if (StringUtils.isNotEmpty(val)) {
            return NumberUtil.toInt(val, defaultVal);
        }
        return defaultVal;
    }

    @Override
    public String getString(String key, String defaultVal) {
        String val = getGlobalConfigValue(key);
        if (StringUtils.isNotEmpty(val)) {
            return val;
        }
        return defaultVal;
    }

    /**
     * Slot-level getters go through getSlotValue, so a slot's sdk_configs value wins and the
     * global value is the fallback.
     */
    @Override
    public long getSlotLong(String slotKey, String key, long defaultVal) {
        String slotVal = getSlotValue(slotKey, key);
        if (StringUtils.isNotEmpty(slotVal)) {
            return NumberUtil.toLong(slotVal, defaultVal);
        }
        return defaultVal;
    }

    /**
     * Adn-level getters go through getAdnConfigValue, the deepest chain: adn entry, then slot
     * sdk_configs, then global config.
     */
    @Override
    public long getAdnLong(String slotKey, int adnId, String key, long defaultVal) {
        String adnValue = getAdnConfigValue(slotKey, adnId, key);
        if (StringUtils.isNotEmpty(adnValue)) {
            return NumberUtil.toLong(adnValue, defaultVal);
        }
        return defaultVal;
    }

    @Override
    public int getSlotInt(String slotKey, String key, int defaultVal) {
        String val = getSlotValue(slotKey, key);
        if (StringUtils.isNotEmpty(val)) {
            return NumberUtil.toInt(val, defaultVal);
        }
        return defaultVal;
    }

    @Override
    public float getSlotFloat(String slotKey, String key, float defaultVal) {
        String val = getSlotValue(slotKey, key);
        if (StringUtils.isNotEmpty(val)) {
            return NumberUtil.toFloat(val, defaultVal);
        }
        return defaultVal;
    }

    @Override
    public int getAdnInt(String slotKey, int adnId, String key, int defaultVal) {
        String val = getAdnConfigValue(slotKey, adnId, key);
        if (StringUtils.isNotEmpty(val)) {
            return NumberUtil.toInt(val, defaultVal);
        }
        return defaultVal;
    }

    @Override
    public String getSlotString(String slotKey, String key, String defaultVal) {
        String configString = getSlotValue(slotKey, key);
        if (StringUtils.isNotEmpty(configString)) {
            return configString;
        }
        return defaultVal;
    }

    @Override
    public String getAdnString(String slotKey, int adnId, String key, String defaultVal) {
        String configString = getAdnConfigValue(slotKey, adnId, key);
        if (StringUtils.isNotEmpty(configString)) {
            return configString;
        }
        return defaultVal;
    }

    /**
     * The getConfig* getters read top-level fields of the slot object, not sdk_configs, with a
     * kv-pair value first and no global fallback.
     */
    @Override
    public long getConfigLong(String slotKey, String key, long defaultVal) {
        String configVal = getSlotConfigValue(slotKey, key);
        if (StringUtils.isNotEmpty(configVal)) {
            return NumberUtil.toLong(configVal, defaultVal);
        }
        return defaultVal;
    }

    @Override
    public int getConfigInt(String slotKey, String key, int defaultVal) {
        String configVal = getSlotConfigValue(slotKey, key);
        if (StringUtils.isNotEmpty(configVal)) {
            return NumberUtil.toInt(configVal, defaultVal);
        }
        return defaultVal;
    }

    @Override
    public double getConfigDouble(String slotKey, String key, double defaultVal) {
        String configVal = getSlotConfigValue(slotKey, key);
        if (StringUtils.isNotEmpty(configVal)) {
            return NumberUtil.toDouble(configVal, defaultVal);
        }
        return defaultVal;
    }

    @Override
    public String getConfigString(String slotKey, String key, String defaultVal) {
        String configString = getSlotConfigValue(slotKey, key);
        if (StringUtils.isNotEmpty(configString)) {
            return configString;
        }
        return defaultVal;
    }

    /**
     * Example: for slot "s1", adn 5 and key "timeout", an adn_config entry
     * {"adn_id":5,"config":{"timeout":"300"}} gives "300"; if that entry has no timeout, the
     * lookup falls to s1's sdk_configs and then to global_config.
     */
    private String getAdnConfigValue(String slotKey, int adnId, String key) {
        String value = getAdnConfigString(slotKey, key, adnId);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        return getSlotValue(slotKey, key);
    }

    protected String getSlotValue(String slotKey, String key) {
        // An empty string from the slot layer counts as absent and falls through to the global
        // layer.
        String value = getSdkConfigValue(slotKey, key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }

        value = getGlobalConfigValue(key);
        // optString yields "" for absent keys, so empty is turned into null here for every caller.
        return StringUtils.isNotEmpty(value) ? value : null;
    }

    /**
     * A value from the base getConfigValueForAdn wins. Otherwise the first adn_config entry whose adn_id
     * matches decides. If that entry lacks a config object or the key, the result is null or
     * empty, and later entries with the same adn_id are never read. An entry without adn_id reads
     * as 0, so it matches adnId 0.
     */
    protected synchronized String getAdnConfigString(String slotKey, String key, int adnId) {
        if (StringUtils.isEmpty(slotKey) || StringUtils.isEmpty(key)) {
            return null;
        }
        String tempConfigString = getConfigValueForAdn(slotKey, key, adnId);
        if (StringUtils.isNotEmpty(tempConfigString)) {
            return tempConfigString;
        }
        JSONObject slotConfig = getSlotConfigJson(slotKey);
        if (null == slotConfig) {
            return null;
        }

        JSONArray adnCfgs = slotConfig.optJSONArray("adn_config");
        if (adnCfgs != null && adnCfgs.length() > 0) {
            for (int i = 0; i < adnCfgs.length(); i++) {
                // Elements that are not JSON objects come back as null and are skipped.
                JSONObject adnCfg = adnCfgs.optJSONObject(i);
                if (adnCfg != null && adnCfg.optInt("adn_id") == adnId) {
                    JSONObject config = adnCfg.optJSONObject("config");
                    return null == config ? null : config.optString(key);
                }
            }
        }
        return null;
    }

    /**
     * The base getConfigValue wins; otherwise the value comes from sdk_configs inside the
     * slot file.
     */
    protected synchronized String getSdkConfigValue(String slotKey, String key) {
        if (StringUtils.isEmpty(slotKey) || StringUtils.isEmpty(key)) {
            return null;
        }

        String slotConfigValue = getConfigValue(slotKey, key);
        if (StringUtils.isNotEmpty(slotConfigValue)) {
            return slotConfigValue;
        }

        JSONObject slotConfig = getSlotConfigJson(slotKey);
        if (null == slotConfig) {
            return null;
        }

        JSONObject sdkConfigs = slotConfig.optJSONObject("sdk_configs");
        // A missing key gives "" from optString, which the callers treat like null.
        return null == sdkConfigs ? null : sdkConfigs.optString(key);
    }

    /**
     * The inherited getGlobalConfig(key) wins; otherwise the global_config object is read, and
     * null is returned if it was never loaded.
     */
    protected synchronized String getGlobalConfigValue(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        String kv = getGlobalConfig(key);
        if (StringUtils.isNotEmpty(kv)) {
            return kv;
        }

        return null == globalConfig ? null : globalConfig.optString(key);
    }

    protected synchronized String getSlotConfigValue(String slotKey, String key) {
        if (StringUtils.isEmpty(slotKey) || StringUtils.isEmpty(key)) {
            return null;
        }
        // A kv-pair value for this slot and key overrides the slot object.
        String kv = getKvPairValue(slotKey, key);
        if (StringUtils.isNotEmpty(kv)) {
            return kv;
        }

        JSONObject slotConfig = getSlotConfigJson(slotKey);
        if (null == slotConfig) {
            return null;
        }
        // optString turns non-string values into text, so a stored number 1 becomes "1", which
        // getConfigInt then parses.
        return slotConfig.optString(key);
    }


    /**
     * The base getRealtimeContextValue(key) wins, then context_data; empty strings count as absent.
     */
    @Override
    public synchronized String getContextValue(String key, String defaultVal) {
        String realtimeVal = getRealtimeContextValue(key);
        if (StringUtils.isNotEmpty(realtimeVal)) {
            return realtimeVal;
        }

        JSONObject aContext = contextData;
        if (aContext == null) {
            return defaultVal;
        }

        // Absent keys come back as "" and so also yield defaultVal.
        String ctxVal = aContext.optString(key);
        if (StringUtils.isEmpty(ctxVal)) {
            return defaultVal;
        }
        return ctxVal;
    }

    /**
     * The cache is keyed by slot and triggers only; key is used just for the config fallback.
     * Example: a cached "3" returns 3 even when the slot config holds "5".
     */
    @Override
    public int getIntWithCache(String slotKey, String key, Map<String, String> triggers, int defaultVal) {
        String cacheVal = CacheManager2.getInstance().getCacheValue(slotKey, triggers);
        if (StringUtils.isNotEmpty(cacheVal)) {
            return NumberUtil.toInt(cacheVal, defaultVal);
        }
        String remoteVal = getSlotValue(slotKey, key);
        if (StringUtils.isNotEmpty(remoteVal)) {
            return NumberUtil.toInt(remoteVal, defaultVal);
        }
        return defaultVal;
    }

    @Override
    public int getIntWithCache(String slotKey, String key, Map<String, String> triggers, AdInfo adInfo,
                               int defaultVal) {
        // A null entry or an empty cached value counts as a miss and falls back to the slot, then
        // the global config.
        CacheEntry2 cacheEntry2 = CacheManager2.getInstance().getCacheEntry(slotKey, triggers, adInfo);
        String cacheVal = null != cacheEntry2 ? cacheEntry2.value : null;
        if (StringUtils.isNotEmpty(cacheVal)) {
            return NumberUtil.toInt(cacheVal, defaultVal);
        }
        String remoteVal = getSlotValue(slotKey, key);
        if (StringUtils.isNotEmpty(remoteVal)) {
            return NumberUtil.toInt(remoteVal, defaultVal);
        }
        return defaultVal;
    }

    /**
     * Clears memory and deletes the noah_config_n directory, but leaves the sp_noah_config
     * timestamps and the migration flag file, which lie outside it.
     */
    @Override
    public synchronized void clearConfigCache() {
        RunLog.d(TAG, "clear configs.");
        super.clearConfigCache();

        contextData = null;
        apiVersion = null;
        kvPairs = null;
        dmpLabel = null;
        dmpData = null;
        globalConfig = null;

        model = null;
        newModel = null;
        slotConfigs.clear();
        FileUtils.deleteFile(new File(getConfigDir(mContext)));
    }

    @Override
    public synchronized void updateConfigBySlot(String slotKey, JSONObject cfg) {
        RunLog.d(TAG, "update configs by slot " + slotKey);
        JSONObject newGlobalCfg = cfg.optJSONObject("global_config");
        notifyConfigChanges(globalConfig, newGlobalCfg);

        // update context data
        JSONObject newCtxData = cfg.optJSONObject("context_data");
        if (newCtxData != null) {
            contextData = newCtxData;
        }
        // update api version
        String ver = cfg.optString("api_ver", "2.0");
        // The "2.0" default applies only when api_ver is missing; an explicit empty value keeps
        // the previous version.
        if (StringUtils.isNotEmpty(ver)) {
            apiVersion = ver;
        }
        // for label
        dmpLabel = cfg.optString("dmp_label");
        dmpData = cfg.optString("dmp_data");
        //  update kv pair
        JSONObject newKvPairs = cfg.optJSONObject("kv_pairs");
        if (newKvPairs != null) {
            kvPairs = newKvPairs;
        }

        if (newGlobalCfg != null) {
            globalConfig = newGlobalCfg;
        }

        // update models.
        model = cfg.optJSONObject("model");
        newModel = cfg.optJSONObject("new_model");

        // save config
        try {
            JSONObject threeInOne = new JSONObject();
            // JSONObject.put with a null value removes the key, so null fields are simply absent
            // from the file and read back as null, "" or "2.0" on load.
            threeInOne.put("api_ver", apiVersion);
            threeInOne.put("dmp_label", dmpLabel);
            threeInOne.put("dmp_data", dmpData);
            threeInOne.put("kv_pairs", kvPairs);
            threeInOne.put("context_data", contextData);
            threeInOne.put("global_config", globalConfig);
            threeInOne.put("model", model);
            threeInOne.put("new_model", newModel);

            saveConfigJson("three_in_one", threeInOne);
        } catch (Throwable throwable) {
            NHLogger.sendException(throwable);
        }

        // update slot configs
        JSONArray slotConfigs = cfg.optJSONArray("slot_configs");
        if (slotConfigs != null) {
            for (int i = 0; i < slotConfigs.length(); i++) {
                JSONObject config = slotConfigs.optJSONObject(i);
                if (config == null) {
                    continue;
                }
                String configSlotKey = config.optString("slot_key");
                // Only entries for the requested slot are stored; entries for other slots in the
                // same response are dropped. If several match, the last one wins in memory and on
                // disk.
                if (!slotKey.equals(configSlotKey)) {
                    continue;
                }
                // cache the config into memory
                this.slotConfigs.put(slotKey, config);

                // save config
                saveConfigJson(configSlotKey, config);
            }
        }
        // Stamped even when no matching slot entry was found, so the slot counts as fresh for its
        // expire period.
        saveSlotTimestamp(slotKey);
        notifyConfigChanged(slotKey);
    }

    @Override
    public synchronized JSONArray getMediations2(String slotKey) {
        if (StringUtils.isEmpty(slotKey)) {
            return null;
        }

        // An empty inherited array falls through to the slot file's "mediations" array.
        JSONArray mediations = getMediations(slotKey);
        if (null != mediations && mediations.length() > 0) {
            return mediations;
        }

        JSONObject slotConfig = getSlotConfigJson(slotKey);
        if (null == slotConfig) {
            return null;
        }
        return slotConfig.optJSONArray("mediations");
    }

    @Override
    public boolean isSlotExpired(String slotKey) {
        // isAllConfigsExpired returns true in this class, so the timestamp check below always runs
        // here.
        if (!isAllConfigsExpired()) {
            return false;
        }

        // Default one hour in milliseconds, resolved through sdk_configs then global config; zero
        // or less means the slot never expires.
        long expire = getSlotLong(slotKey, "expire", 3600000L);
        if (expire <= 0) {
            return false;
        }
        SharedPreferences spCacheTime = SharedPreferencesUtils.getSharedPreferences(mContext, "sp_noah_config");
        long cacheTime = spCacheTime.getLong("slot_" + slotKey, -1);
        if (cacheTime <= 0) {
            // treat as expired
            return true;
        }
        // Strictly greater: stored at T with expire 3600000, the slot is still fresh at T+3600000
        // and expired at T+3600001.
        return System.currentTimeMillis() - cacheTime > expire;
    }

    @Override
    public boolean hasSlotConfig(String slotKey) {
        // Relies on the saved slot object carrying its own slot_key field; a kv-pair value for
        // "slot_key" also counts.
        return StringUtils.isNotEmpty(getConfigString(slotKey, "slot_key", ""));
    }

    @Override
    public String getConfigUrl(boolean forBackup) {
        // Both URLs come from the global layer and share the same built-in default.
        if (forBackup) {
            return getString("config_url_bk", "https://config.example/mediations");
        }
        return getString("config_url", "https://config.example/mediations");
    }

    @Override
    public String getApiVer() {
        // A non-empty inherited version replaces the stored one in memory only; "invalid" is
        // returned when neither exists, for example after clearConfigCache.
        String ver = getConfigVersion();
        if (StringUtils.isNotEmpty(ver)) {
            apiVersion = ver;
        }
        return StringUtils.isNotEmpty(apiVersion) ? apiVersion : "invalid";
    }

    /**
     * A label from getRealtimeDmpLabel replaces the stored one, and an empty string is returned when
     * neither has one.
     */
    @Override
    public String getDmpLabel() {
        String displayLabel = getRealtimeDmpLabel();
        if (StringUtils.isNotEmpty(displayLabel)) {
            dmpLabel = displayLabel;
        }
        return StringUtils.isNotEmpty(dmpLabel) ? dmpLabel : "";
    }

    @Override
    public String getDmpData() {
        // Null before anything is loaded, and "" after an update that lacked dmp_data.
        return dmpData;
    }

    @Override
    public JSONObject getKvPairs() {
        return kvPairs;
    }

    @Override
    public JSONObject getModel(String slotKey) {
        // slotKey is not consulted; every slot gets the same model, or null.
        return null != model ? model : null;
    }

    @Override
    public JSONObject getNewModel(String slotKey) {
        return null != newModel ? newModel : null;
    }

    @Override
    public JSONArray getAdShowTemplates(String slotKey) {
        // The value is expected as JSON array text; an array stored directly also works, since
        // optString returns its JSON text, while unparsable text yields null.
        String templates = getConfigString(slotKey, "ad_show_templates", null);
        if (StringUtils.isEmpty(templates)) {
            return null;
        }
        try {
            return new JSONArray(templates);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isRenderType(String slotKey) {
        // Only the value 1 counts; a missing or other value gives false.
        return getConfigInt(slotKey, "render_type", 0) == 1;
    }

    @Override
    public int getAdType(String slotKey) {
        // Falls back to -1 when the slot has no ad_type.
        return getConfigInt(slotKey, "ad_type", -1);
    }

    @Override
    public String getMediationServerIp(String slotKey) {
        return getConfigString(slotKey, "mediation_server_ip", "");
    }

    @Override
    public String getAdBlockRules(String slotKey) {
        return getConfigString(slotKey, "ad_block_rules", "");
    }

    @Override
    public String getAdRepeatedStrategy(String slotKey) {
        return getConfigString(slotKey, "ad_repeated_strategy", "");
    }

    @Override
    public String getExpIds(String slotKey) {
        return getConfigString(slotKey, "exp_ids", "");
    }

    @Override
    public String getFlowId(String slotKey) {
        return getConfigString(slotKey, "flow_id", "");
    }

    @Override
    public synchronized int getCategory() {
        if (contextData == null) {
            return -1;
        }
        return contextData.optInt("category", -1);
    }

    /**
     * The observer is added once to the list of each key it observes, with no duplicate check, so
     * registering twice means two callbacks per change.
     */
    @Override
    public void registerObserver(ConfigChangeObserver observer) {
        String[] rs = observer.getObserveKeys();
        if (rs != null && rs.length > 0) {
            for (String aKey : rs) {
                synchronized (mSlotAdnConfigs) {
                    ArrayList<ConfigChangeObserver> observers = mSlotAdnConfigs.get(aKey);
                    if (observers == null) {
                        observers = new ArrayList<>();
                        mSlotAdnConfigs.put(aKey, observers);
                    }
                    observers.add(observer);
                }
            }
        }
    }

    /**
     * ArrayList.remove drops one occurrence per key; lists that become empty are removed so
     * notifyConfigChanges can skip posting when nothing is left.
     */
    @Override
    public void unregisterObserver(ConfigChangeObserver observer) {
        String[] rs = observer.getObserveKeys();
        if (rs != null && rs.length > 0) {
            for (String aKey : rs) {
                synchronized (mSlotAdnConfigs) {
                    ArrayList<ConfigChangeObserver> observers = mSlotAdnConfigs.get(aKey);
                    if (observers != null) {
                        observers.remove(observer);

                        if (observers.isEmpty()) {
                            mSlotAdnConfigs.remove(aKey);
                        }
                    } else {
                        LogUtil.e("Noah-Debug", TAG, "unregister error, observe key not found = " + aKey);
                    }
                }
            }
        }
    }

    /**
     * Compares old and new global config value by value for each observed key and calls that key's
     * observers only on a difference. Callbacks run later in a task posted through ThreadManager,
     * while the observer map is locked.
     */
    private void notifyConfigChanges(final JSONObject oldAdn, final JSONObject newAdn) {
        if (newAdn == null) {
            return;
        }
        // Nothing is registered, so no task is posted.
        if (mSlotAdnConfigs.isEmpty()) {
            // don't post if the observer is empty.
            return;
        }
        ThreadManager.post(0, new Runnable() {

            @Override
            public void run() {
                synchronized (mSlotAdnConfigs) {
                    // 遍历当前注册的 ad 配置观察者，找到对应的监听对象不同，则触发观察者回调。
                    for (Map.Entry<String, ArrayList<ConfigChangeObserver>> entry : mSlotAdnConfigs.entrySet()) {
                        String adn = entry.getKey();
                        try {
                            Object oldCfg = oldAdn == null ? null : oldAdn.get(adn);
                            // get throws JSONException when the new config lacks the key; it is
                            // caught below, so removed keys never notify. A key absent from the
                            // old config compares against null and notifies.
                            Object newCfg = newAdn.get(adn);
                            // 只有对应的 adn 配置不同，才回调观察者
                            if (newCfg != null && !newCfg.equals(oldCfg)) {
                                ArrayList<ConfigChangeObserver> observers = entry.getValue();
                                if (observers != null && !observers.isEmpty()) {
                                    for (ConfigChangeObserver observer : observers) {
                                        observer.onConfigChanged(adn, newCfg);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * The methods from here to isAllConfigsExpired return fixed values and ignore their arguments.
     */
    @Override
    public JSONObject getConfigJson() {
        return null;
    }

    @Override
    public boolean isSdkEnabled() {
        return true;
    }

    @Override
    public boolean isAllowed(int flag) {
        return false;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public int getDefaultInt(String key, String defaultVal) {
        return -1;
    }

    @Override
    public int normalizeInt(int enabled) {
        return enabled;
    }

    @Override
    public int getMappedValue(int fallback) {
        return -1;
    }

    @Override
    @Deprecated
    public boolean isLegacyEnabled() {
        return true;
    }

    @Override
    public boolean isAllConfigsExpired() {
        // Keeps isSlotExpired always going on to its per-slot timestamp check.
        return true;
    }

    @Override
    public boolean isPersonalRecommendEnabled(String slotKey) {
        // Enabled unless the slot or global config sets a value other than 1.
        return getSlotInt(slotKey, "enable_personal_recommend", 1) == 1;
    }

    private static String getNewModelFlagPath(Context context) {
        // Kept in noah_ads rather than noah_config_n, so clearConfigCache does not remove it.
        return context.getFilesDir() + File.separator + "noah_ads" + File.separator + "._n_f_lag";
    }

    /**
     * 判断是否采用新的配置模式管理，判断标准：
     * 文件 filesDir/noah_ads/._n_f_lag 存在，说明是进行过迁移操作。
     *
     * @return true:表示采用新的配置模式；否则为旧的配置模式
     */
    public static boolean isNewConfigModelEnabled(Context context) {
        // Checks the disk on every call instead of reusing the static field.
        useNewConfigModel = FileUtils.isFileExist(getNewModelFlagPath(context));
        RunLog.i(TAG, "should use new config model: " + useNewConfigModel);
        return useNewConfigModel;
    }

    /**
     * 异步把旧的 noah_config 拆分迁移到 noah_config_n 目录，完成后写入迁移标记文件。
     */
    public static void migrateOldConfig(Context context) {
        // Returns at once; the work runs in a task handed to ThreadManager.execute. The old file
        // is read but not deleted.
        ThreadManager.execute(new Runnable() {

            @Override
            public void run() {
                RunLog.i(TAG, "start migrate");
                String oldConfigString = FileUtils.readFile(
                        context.getFilesDir() + File.separator + "noah_ads" + File.separator + "noah_config", "utf-8");
                if (StringUtils.isEmpty(oldConfigString)) {
                    RunLog.i(TAG, "old config is empty");
                    // Nothing to migrate, so the flag is written directly and the new model is
                    // used from then on.
                    FileUtils.writeFile(new File(NoahConfigModel.getNewModelFlagPath(context)), "1", false, "utf-8");
                    return;
                }
                try {
                    final JSONObject oldConfig = new JSONObject(oldConfigString);

                    JSONObject threeInOne = new JSONObject();
                    // global_config
                    JSONObject globalConfig = oldConfig.optJSONObject("global_config");
                    if (globalConfig != null) {
                        threeInOne.put("global_config", globalConfig);
                    }
                    // model
                    JSONObject model = oldConfig.optJSONObject("model");
                    if (model != null) {
                        threeInOne.put("model", model);
                    }
                    // context data
                    JSONObject contextData = oldConfig.optJSONObject("context_data");
                    if (contextData != null) {
                        threeInOne.put("context_data", contextData);
                    }
                    // ver
                    String apiVersion = oldConfig.optString("api_ver", "2.0");
                    if (StringUtils.isNotEmpty(apiVersion)) {
                        threeInOne.put("api_ver", apiVersion);
                    }
                    String dmpLabel = oldConfig.optString("dmp_label");
                    if (StringUtils.isNotEmpty(dmpLabel)) {
                        threeInOne.put("dmp_label", dmpLabel);
                    }
                    // Read here as an array; loadThreeInOne later reads this key with optString,
                    // which yields the array's JSON text.
                    JSONArray dmpData = oldConfig.optJSONArray("dmp_data");
                    if (dmpData != null) {
                        threeInOne.put("dmp_data", dmpData);
                    }
                    JSONObject kvPairs = oldConfig.optJSONObject("kv_pairs");
                    if (kvPairs != null) {
                        threeInOne.put("kv_pairs", kvPairs);
                    }
                    JSONObject mediationKVPairs = oldConfig.optJSONObject("mediation_kv_pairs");
                    if (mediationKVPairs != null) {
                        threeInOne.put("mediation_kv_pairs", mediationKVPairs);
                    }

                    saveConfigFile(context, "three_in_one", threeInOne.toString());
                    // slot config.
                    JSONArray slotConfigs = oldConfig.optJSONArray("slot_configs");
                    if (slotConfigs != null) {
                        for (int i = 0; i < slotConfigs.length(); i++) {
                            JSONObject config = slotConfigs.optJSONObject(i);
                            if (config == null) {
                                continue;
                            }
                            String aSlotKey = config.optString("slot_key");

                            // Each slot object is written under its own slot_key as file name,
                            // which is the name loadSlotConfig looks up.
                            saveConfigFile(context, aSlotKey, config.toString());
                        }
                    }

                    // Written only after every file is saved; if any step throws, no flag exists
                    // and the next isNewConfigModelEnabled check still returns false.
                    FileUtils.writeFile(new File(NoahConfigModel.getNewModelFlagPath(context)), "1", false, "utf-8");
                    RunLog.i(TAG, "migrate ok!");
                } catch (Throwable e) {
                    NHLogger.sendException(e);
                }
            }
        });
    }

    /**
     * Static counterpart of saveConfigJson for use without an instance; null or empty contents
     * write nothing.
     */
    private static void saveConfigFile(Context context, String fileName, String contents) {
        if (contents == null) {
            return;
        }
        String saveConfigPath = context.getFilesDir() + File.separator + "noah_ads" + File.separator + "noah_config_n";
        File configFile = new File(saveConfigPath, fileName);
        if (StringUtils.isNotEmpty(contents)) {
            if (!configFile.getParentFile().exists()) {
                configFile.getParentFile().mkdirs();
            }
            FileUtils.writeFile(configFile, contents, false, "utf-8");
        }
    }
}
