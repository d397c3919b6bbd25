/*
 * Keeps the merged configuration as one JSON object, which is loaded from a storage file when the
 * object is built and written back after any update that changes it. Each typed getter first asks
 * an inherited source and falls back to this JSON only when that source gives an empty string. The
 * fallback reads global_config, the matching slot_configs entry, that entry's sdk_configs or
 * adn_config, context_data or kv_pairs. updateConfigBySlot merges a server response into a copy,
 * swaps it in, saves it, and stamps update times in shared preferences for the expiry checks.
 * Observers registered under a key are called when that key's value in global_config changes.
 */
package com.elravo.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravo.api.GlobalConfig;
import com.elravo.api.ICustomStatProvider;
import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.external.newsharedpreferences.SharedPreferencesUtils;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.CacheEntry2;
import com.elravo.sdk.business.cache.CacheManager2;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.util.ConfigStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中台配置模型类
 */
public class ConfigModel extends BaseConfigModel {

    /**
     * Name of the storage file that ConfigStorage reads, writes and deletes for the persisted
     * configuration.
     */
    public static final String CONFIG_FILE_NAME = "noah_config";
    private static final String TAG = "NoahConfigModel";

    /**
     * Current merged configuration. It is null until a stored file parses or the first update
     * arrives, and clearConfigCache sets it back to null. Readers copy it into a local first, so
     * the null check and the reads that follow act on the same object even if updateConfigBySlot
     * replaces the field in between.
     */
    private JSONObject configJson;
    private ConfigStorage configStorage;

    /**
     * The stored configuration is read and parsed on the calling thread before the constructor
     * returns, so getters work right after construction.
     */
    public ConfigModel(Context applicationContext, AdEngine adEngine) {
        super(applicationContext, adEngine);
        configStorage = new ConfigStorage(applicationContext, CONFIG_FILE_NAME);
        loadConfig();
    }

    /**
     * Makes a deep copy by serialising to text and parsing it again. If parsing throws, the
     * failure is logged and the argument itself is returned, so the result is then the same object
     * as the input.
     */
    public static JSONObject copyJson(JSONObject config) {
        JSONObject copyConfig = config;
        try {
            copyConfig = new JSONObject(config.toString());
        } catch (JSONException e) {
            RunLog.e(TAG, "copyJson ", e);
        }
        return copyConfig;
    }

    /**
     * Holds the same monitor as updateConfigBySlot and clearConfigCache, so a write never overlaps
     * a merge or a clear. Nothing is written when there is no configuration or when it serialises
     * to an empty string.
     */
    private synchronized void saveConfig() {
        JSONObject configJson = this.configJson;
        if (configJson != null) {
            String configStr = configJson.toString();
            if (StringUtils.isNotEmpty(configStr)) {
                // The int returned by write is not checked here; it is only reported, together
                // with the text length, to the stat provider when one is registered.
                int result = configStorage.write(configStr);
                ICustomStatProvider statProvider = GlobalConfig.getCustomStatProvider();
                if (statProvider != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("result", String.valueOf(result));
                    params.put("size", String.valueOf(configStr.length()));
                    statProvider.stat("noah_cfg_save_result", params);
                }
            }
        }
    }

    /**
     * On success, configJson holds the parsed file. On empty content or a parse error it stays
     * null, and lookups then depend only on the inherited sources until an update arrives.
     */
    private void loadConfig() {
        // A one-element array lets read hand back a status code next to the content; -999 is what
        // gets reported if read leaves the slot untouched.
        int[] params = new int[1];
        params[0] = -999;
        boolean jsonParsed = true;
        String content = configStorage.read(params);
        if (StringUtils.isNotEmpty(content)) {
            try {
                configJson = new JSONObject(content);
            } catch (JSONException e) {
                // On a parse error, the first 100 and the last 100 bytes are logged in hex. The
                // file is then deleted, so a later load finds nothing instead of the same
                // unparsable text.
                RunLog.e(TAG, "HEAD HEX: %s", configStorage.readHex(0, 100));
                // For a 250-byte file the tail dump starts at offset 150.
                int startPos = (int) configStorage.length() - 100;
                RunLog.e(TAG, "TAIL HEX: %s", configStorage.readHex(startPos, 100));
                long size = configStorage.length();
                boolean ret = configStorage.delete();
                RunLog.e(TAG, "readConfigData error, saveFile size: %d, configStr: %s, delete: %s", size, content, ret);
                NHLogger.sendException(e);
                jsonParsed = false;
            }
        } else {
            jsonParsed = false;
        }
        // The read stat is sent in every case, including missing content, where size is reported
        // as 0 and json_parse as false.
        ICustomStatProvider statProvider = GlobalConfig.getCustomStatProvider();
        if (statProvider != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("result", String.valueOf(params[0]));
            param.put("json_parse", String.valueOf(jsonParsed));
            param.put("size", String.valueOf(content != null ? content.length() : 0));
            statProvider.stat("noah_cfg_read_result", param);
        }
    }

    /**
     * Stores the current time in milliseconds under "slot_" plus the slot key; isSlotExpired reads
     * the same key to decide staleness.
     */
    private void saveSlotUpdateTime(String slotKey) {
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(mContext, "sp_noah_config");
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("slot_" + slotKey, System.currentTimeMillis());
        edit.apply();
    }

    /**
     * Writes the timestamp that isAllConfigsExpired compares against its expire window.
     */
    private void saveAllConfigsUpdateTime() {
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(mContext, "sp_noah_config");
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("all_configs_update_time", System.currentTimeMillis());
        edit.apply();
    }

    /**
     * Global-only lookup. A non-empty value is handed to NumberUtil.toLong together with defValue;
     * an absent or empty value returns defValue directly.
     */
    @Override
    public long getLong2(String key, long defValue) {
        String value = getGlobalValue(key);
        if (StringUtils.isNotEmpty(value)) {
            return NumberUtil.toLong(value, defValue);
        }
        return defValue;
    }

    @Override
    public int getInt(String key, int defValue) {
        String value = getGlobalValue(key);
        if (StringUtils.isNotEmpty(value)) {
            return NumberUtil.toInt(value, defValue);
        }
        return defValue;
    }

    /**
     * An empty string counts as absent, so a key stored as "" yields defValue rather than "".
     */
    @Override
    public String getString(String key, String defValue) {
        String value = getGlobalValue(key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        return defValue;
    }

    /**
     * Uses the slot chain: the slot's sdk_configs first, then global_config.
     */
    @Override
    public long getSlotLong(String slotKey, String key, long defValue) {
        String value = getSlotValue(slotKey, key);
        if (StringUtils.isNotEmpty(value)) {
            return NumberUtil.toLong(value, defValue);
        }
        return defValue;
    }

    /**
     * Uses the longest chain, resolved by resolveAdnValue: the per-network config inside the slot,
     * then the slot's sdk_configs, then global_config.
     */
    @Override
    public long getAdnLong(String slotKey, int adnId, String key, long defValue) {
        String value = resolveAdnValue(slotKey, adnId, key);
        if (StringUtils.isNotEmpty(value)) {
            return NumberUtil.toLong(value, defValue);
        }
        return defValue;
    }

    @Override
    public int getSlotInt(String slotKey, String key, int defValue) {
        String value = getSlotValue(slotKey, key);
        if (StringUtils.isNotEmpty(value)) {
            return NumberUtil.toInt(value, defValue);
        }
        return defValue;
    }

    @Override
    public float getSlotFloat(String slotKey, String key, float defValue) {
        String value = getSlotValue(slotKey, key);
        if (StringUtils.isNotEmpty(value)) {
            return NumberUtil.toFloat(value, defValue);
        }
        return defValue;
    }

    @Override
    public int getAdnInt(String slotKey, int adnId, String key, int defValue) {
        String value = resolveAdnValue(slotKey, adnId, key);
        if (StringUtils.isNotEmpty(value)) {
            return NumberUtil.toInt(value, defValue);
        }
        return defValue;
    }

    @Override
    public String getSlotString(String slotKey, String key, String defValue) {
        String value = getSlotValue(slotKey, key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        return defValue;
    }

    @Override
    public String getAdnString(String slotKey, int adnId, String key, String defValue) {
        String value = resolveAdnValue(slotKey, adnId, key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        return defValue;
    }

    /**
     * Uses findSlotConfigValue, which reads fields set directly on the slot entry and never falls
     * back to global_config.
     */
    @Override
    public long getConfigLong(String slotKey, String key, long defValue) {
        String value = findSlotConfigValue(slotKey, key);
        if (StringUtils.isNotEmpty(value)) {
            return NumberUtil.toLong(value, defValue);
        }
        return defValue;
    }

    @Override
    public int getConfigInt(String slotKey, String key, int defValue) {
        String value = findSlotConfigValue(slotKey, key);
        if (StringUtils.isNotEmpty(value)) {
            return NumberUtil.toInt(value, defValue);
        }
        return defValue;
    }

    @Override
    public double getConfigDouble(String slotKey, String key, double defValue) {
        String value = findSlotConfigValue(slotKey, key);
        if (StringUtils.isNotEmpty(value)) {
            return NumberUtil.toDouble(value, defValue);
        }
        return defValue;
    }

    @Override
    public String getConfigString(String slotKey, String key, String defValue) {
        String value = findSlotConfigValue(slotKey, key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        return defValue;
    }

    /**
     * Example: with adn 5 having no "timeout" in its config, the slot's sdk_configs having "3000",
     * and global_config having "5000", the result is "3000".
     */
    private String resolveAdnValue(String slotKey, int adnId, String key) {
        String value = findAdnConfig(slotKey, key, adnId);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        return getSlotValue(slotKey, key);
    }

    /**
     * Returns null, never "", when neither the slot nor the global source has a value; callers
     * rely on this emptiness test to choose defaults.
     */
    protected String getSlotValue(String slotKey, String key) {
        String value = findSlotSdkValue(slotKey, key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        value = getGlobalValue(key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        return null;
    }

    /**
     * The inherited getConfigValueForAdn is consulted first. Otherwise only the first slot entry
     * whose slot_key matches is searched, and within it only the first adn_config element whose
     * adn_id equals adnId.
     */
    protected String findAdnConfig(String slotKey, String key, int adnId) {
        if (StringUtils.isEmpty(slotKey) || StringUtils.isEmpty(key)) {
            return null;
        }
        String value = getConfigValueForAdn(slotKey, key, adnId);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        JSONObject configJson = this.configJson;
        if (configJson == null) {
            return null;
        }
        JSONArray slotConfigArray = configJson.optJSONArray("slot_configs");
        if (slotConfigArray == null || slotConfigArray.length() <= 0) {
            return null;
        }
        JSONArray adnConfigArray = null;
        for (int i = 0; i < slotConfigArray.length(); i++) {
            JSONObject slotJson = slotConfigArray.optJSONObject(i);
            // The loop breaks on the first match, so a later entry with the same slot_key is never
            // read.
            if (slotJson != null && slotKey.equals(slotJson.optString("slot_key"))) {
                adnConfigArray = slotJson.optJSONArray("adn_config");
                break;
            }
        }
        if (adnConfigArray == null || adnConfigArray.length() <= 0) {
            return null;
        }
        for (int i = 0; i < adnConfigArray.length(); i++) {
            JSONObject adnConfig = adnConfigArray.optJSONObject(i);
            if (adnConfig == null) {
                continue;
            }
            // optInt gives 0 when adn_id is missing, so an element without an id matches a request
            // for adnId 0.
            int id = adnConfig.optInt("adn_id");
            if (id == adnId) {
                JSONObject config = adnConfig.optJSONObject("config");
                // A matching element without a config object ends the search with null, even if a
                // later element carries the same id.
                if (config == null) {
                    return null;
                }
                // optString returns "" for a missing key, which callers treat as absent.
                return config.optString(key);
            }
        }
        return null;
    }

    /**
     * Checks the inherited getConfigValue first, then the sdk_configs object of the first slot
     * entry whose slot_key matches. A matching entry without sdk_configs gives null without
     * looking further.
     */
    protected String findSlotSdkValue(String slotKey, String key) {
        if (StringUtils.isEmpty(slotKey) || StringUtils.isEmpty(key)) {
            return null;
        }
        String value = getConfigValue(slotKey, key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        JSONObject configJson = this.configJson;
        if (configJson == null) {
            return null;
        }
        JSONArray slotConfigArray = configJson.optJSONArray("slot_configs");
        if (slotConfigArray == null || slotConfigArray.length() <= 0) {
            return null;
        }
        for (int i = 0; i < slotConfigArray.length(); i++) {
            JSONObject slotJson = slotConfigArray.optJSONObject(i);
            if (slotJson != null && slotKey.equals(slotJson.optString("slot_key"))) {
                JSONObject sdkConfigs = slotJson.optJSONObject("sdk_configs");
                if (sdkConfigs == null) {
                    return null;
                }
                return sdkConfigs.optString(key);
            }
        }
        return null;
    }

    /**
     * Checks the inherited getGlobalConfig first, then the global_config object of the stored
     * JSON.
     */
    protected String getGlobalValue(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        String value = getGlobalConfig(key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        JSONObject configJson = this.configJson;
        if (configJson == null) {
            return null;
        }
        JSONObject globalConfigJson = configJson.optJSONObject("global_config");
        if (globalConfigJson == null) {
            return null;
        }
        return globalConfigJson.optString(key);
    }

    /**
     * Reads a field directly on the slot entry, such as slot_key, model or render_type, after
     * trying the inherited getKvPairValue. There is no global fallback, so a key missing from the
     * slot entry yields "" or null.
     */
    public String findSlotConfigValue(String slotKey, String key) {
        if (StringUtils.isEmpty(slotKey) || StringUtils.isEmpty(key)) {
            return null;
        }
        String value = getKvPairValue(slotKey, key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        JSONObject configJson = this.configJson;
        if (configJson == null) {
            return null;
        }
        JSONArray slotConfigArray = configJson.optJSONArray("slot_configs");
        if (slotConfigArray == null || slotConfigArray.length() <= 0) {
            return null;
        }
        for (int i = 0; i < slotConfigArray.length(); i++) {
            JSONObject slotJson = slotConfigArray.optJSONObject(i);
            if (slotJson != null && slotKey.equals(slotJson.optString("slot_key"))) {
                return slotJson.optString(key);
            }
        }
        return null;
    }

    /**
     * The inherited realtime value wins. Otherwise the stored context_data value is used, and
     * defaultValue covers a missing configuration, missing context_data, or an empty value.
     */
    @Override
    public String getContextValue(String key, String defaultValue) {
        String value = getRealtimeContextValue(key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        JSONObject configJson = this.configJson;
        if (configJson == null) {
            return defaultValue;
        }
        JSONObject contextJson = configJson.optJSONObject("context_data");
        if (contextJson == null) {
            return defaultValue;
        }
        String normalValue = contextJson.optString(key);
        if (StringUtils.isEmpty(normalValue)) {
            return defaultValue;
        }
        return normalValue;
    }

    /**
     * Clears the inherited caches, the in-memory JSON and the file together under the object's
     * monitor. The update timestamps in shared preferences are left as they are.
     */
    @Override
    public synchronized void clearConfigCache() {
        RunLog.d(TAG, "clear all configs.");
        super.clearConfigCache();
        configJson = null;
        configStorage.delete();
    }

    /**
     * Merges a response into the configuration: global_config, context_data and kv_pairs are
     * replaced whole, while slot_configs is merged entry by entry on slot_key. notifyConfigChanged
     * runs even when nothing changed.
     */
    @Override
    public synchronized void updateConfigBySlot(String slotKey, JSONObject jsonObject) {
        RunLog.d(TAG, "update configs by slot " + slotKey);
        // Both global_config objects are captured before the merge and handed to notifyObservers,
        // whose comparison runs inside the Runnable it posts.
        JSONObject oldGlobalConfig = configJson == null ? null : configJson.optJSONObject("global_config");
        JSONObject newGlobalConfig = jsonObject == null ? null : jsonObject.optJSONObject("global_config");
        notifyObservers(oldGlobalConfig, newGlobalConfig);

        boolean changed = false;
        // With no current configuration, the argument object itself is adopted without a copy. A
        // null argument leaves configJson null, and saveConfig then writes nothing although
        // changed is true.
        if (configJson == null) {
            configJson = jsonObject;
            changed = true;
        } else {
            try {
                // The merge works on a copy, and configJson is replaced only once every step has
                // succeeded, so readers see either the old or the fully merged object.
                JSONObject originJsonObject = copyJson(configJson);

                JSONObject globalJsonNew = jsonObject.optJSONObject("global_config");
                if (globalJsonNew != null) {
                    originJsonObject.put("global_config", globalJsonNew);
                    changed = true;
                }
                JSONArray slotConfigArray = jsonObject.optJSONArray("slot_configs");
                if (slotConfigArray != null) {
                    JSONArray slotConfigArraySrc = originJsonObject.optJSONArray("slot_configs");
                    if (slotConfigArraySrc == null) {
                        originJsonObject.put("slot_configs", slotConfigArray);
                        changed = true;
                    } else {
                        // Each incoming entry with a non-empty slot_key replaces the first old
                        // entry with the same key, or is appended when none matches. Example: old
                        // [A, B] merged with new [B', C] gives [A, B', C]. Incoming entries
                        // without a slot_key are dropped.
                        for (int i = 0; i < slotConfigArray.length(); i++) {
                            JSONObject itemJson = slotConfigArray.optJSONObject(i);
                            if (itemJson != null) {
                                String tempSlotKey = itemJson.optString("slot_key");
                                if (StringUtils.isNotEmpty(tempSlotKey)) {
                                    boolean replace = false;
                                    for (int k = 0; k < slotConfigArraySrc.length(); k++) {
                                        JSONObject oldJsonObject = slotConfigArraySrc.optJSONObject(k);
                                        if (oldJsonObject != null) {
                                            String oldKey = oldJsonObject.optString("slot_key");
                                            if (tempSlotKey.equals(oldKey)) {
                                                // put at index k replaces the entry in place, so
                                                // slot order is kept.
                                                slotConfigArraySrc.put(k, itemJson);
                                                changed = true;
                                                replace = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!replace) {
                                        slotConfigArraySrc.put(itemJson);
                                        changed = true;
                                    }
                                }
                            }
                        }
                    }
                }
                JSONObject contextDataJson = jsonObject.optJSONObject("context_data");
                if (contextDataJson != null) {
                    originJsonObject.put("context_data", contextDataJson);
                    changed = true;
                }
                // The "2.0" default means a response without api_ver still writes "2.0" and sets
                // changed; only an explicit empty api_ver skips this step.
                String newApiVer = jsonObject.optString("api_ver", "2.0");
                if (StringUtils.isNotEmpty(newApiVer)) {
                    originJsonObject.put("api_ver", newApiVer);
                    changed = true;
                }
                // optString gives "" for a missing dmp_data, so a response without it overwrites a
                // stored non-empty value with "".
                String newDmpData = jsonObject.optString("dmp_data");
                if (!getDmpData().equals(newDmpData)) {
                    originJsonObject.put("dmp_data", newDmpData);
                    changed = true;
                }
                String newDmpLabel = jsonObject.optString("dmp_label");
                // getDmpLabel prefers the inherited realtime label, so the stored label is
                // rewritten whenever the response differs from that label.
                if (!getDmpLabel().equals(newDmpLabel)) {
                    originJsonObject.put("dmp_label", newDmpLabel);
                    changed = true;
                }
                JSONObject kvPairs = jsonObject.optJSONObject("kv_pairs");
                if (kvPairs != null) {
                    originJsonObject.put("kv_pairs", kvPairs);
                    changed = true;
                }
                if (changed) {
                    configJson = originJsonObject;
                }
            } catch (JSONException e) {
                // configJson keeps its previous object here. If changed was already set, the save
                // and the slot timestamp below still run and write that previous object.
                RunLog.e(TAG, "updateConfigBySlot error: %s", configJson.toString());
                NHLogger.sendException(e);
            }
        }
        // Persisting and stamping the slot time happen only on a change, which the expiry checks
        // then see as a fresh slot.
        if (changed) {
            saveConfig();
            saveSlotUpdateTime(slotKey);
        }
        notifyConfigChanged(slotKey);
    }

    /**
     * The inherited getMediations wins when it returns a non-empty array. Otherwise the mediations
     * array of the first matching slot entry is returned, which may be null.
     */
    @Override
    public JSONArray getMediations2(String slotKey) {
        JSONArray array = getMediations(slotKey);
        if (array != null && array.length() > 0) {
            return array;
        }
        JSONObject configJson = this.configJson;
        if (configJson != null && !StringUtils.isEmpty(slotKey)) {
            JSONArray slotConfigs = configJson.optJSONArray("slot_configs");
            if (slotConfigs != null && slotConfigs.length() > 0) {
                for (int i = 0; i < slotConfigs.length(); i++) {
                    JSONObject slotJson = slotConfigs.optJSONObject(i);
                    if (slotJson != null && slotKey.equals(slotJson.optString("slot_key"))) {
                        return slotJson.optJSONArray("mediations");
                    }
                }
            }
        }
        return null;
    }

    /**
     * The window comes from global "expire" and defaults to 3600000 ms, one hour; zero or a
     * negative value disables expiry. A missing timestamp counts as expired. Example: a timestamp
     * 3601000 ms old is past a 3600000 window, so the method returns true.
     */
    @Override
    public boolean isAllConfigsExpired() {
        long expire = getLong2("expire", 3600000L);
        if (expire <= 0) {
            return false;
        }
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(mContext, "sp_noah_config");
        long lastUpdateTime = sp.getLong("all_configs_update_time", -1);
        if (lastUpdateTime <= 0) {
            return true;
        }
        long time = System.currentTimeMillis();
        return (time - lastUpdateTime) > expire;
    }

    /**
     * A slot can only be stale while the whole configuration is stale. The slot's own window is
     * then resolved through the slot chain and checked against its "slot_" timestamp.
     */
    @Override
    public boolean isSlotExpired(String slotKey) {
        if (!isAllConfigsExpired()) {
            return false;
        }
        long expire = getSlotLong(slotKey, "expire", 3600000L);
        if (expire <= 0) {
            return false;
        }
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(mContext, "sp_noah_config");
        long lastUpdateTime = sp.getLong("slot_" + slotKey, -1);
        if (lastUpdateTime <= 0) {
            return true;
        }
        long time = System.currentTimeMillis();
        return (time - lastUpdateTime) > expire;
    }

    /**
     * A slot counts as present when the inherited kv source or the matching slot entry yields a
     * non-empty slot_key field.
     */
    @Override
    public boolean hasSlotConfig(String slotKey) {
        String storedSlotKey = getConfigString(slotKey, "slot_key", "");
        return StringUtils.isNotEmpty(storedSlotKey);
    }

    /**
     * Global config_url_bk or config_url override the built-in address, which is the same for both
     * cases.
     */
    @Override
    public String getConfigUrl(boolean forBackup) {
        if (forBackup) {
            return getString("config_url_bk",
                    "https://partner.config.example/mediations"
                    );
        } else {
            return getString("config_url",
                    "https://partner.config.example/mediations");
        }
    }

    /**
     * The inherited version wins. Otherwise the stored api_ver is used with "2.0" as its default,
     * and "invalid" is returned only when no configuration is loaded.
     */
    @Override
    public String getApiVer() {
        String apiVer = getConfigVersion();
        if (StringUtils.isNotEmpty(apiVer)) {
            return apiVer;
        }
        JSONObject configJson = this.configJson;
        if (configJson != null) {
            return configJson.optString("api_ver", "2.0");
        }
        return "invalid";
    }

    @Override
    public String getDmpLabel() {
        String label = getRealtimeDmpLabel();
        if (StringUtils.isNotEmpty(label)) {
            return label;
        }
        JSONObject configJson = this.configJson;
        if (configJson != null) {
            return configJson.optString("dmp_label");
        }
        return "";
    }

    /**
     * Returns "" when the configuration exists but lacks dmp_data, and null only when no
     * configuration is loaded.
     */
    @Override
    public String getDmpData() {
        JSONObject configJson = this.configJson;
        if (configJson != null) {
            return configJson.optString("dmp_data");
        }
        return null;
    }

    @Override
    public JSONObject getKvPairs() {
        JSONObject configJson = this.configJson;
        if (configJson != null) {
            return configJson.optJSONObject("kv_pairs");
        }
        return null;
    }

    /**
     * The model is kept as text in the slot entry and parsed on each call, so callers receive a
     * fresh object. optString turns a nested object into its text, so an object value parses too.
     * A parse error prints the stack trace and yields null.
     */
    @Override
    public JSONObject getModel(String slotKey) {
        String modelStr = getConfigString(slotKey, "model", null);
        if (StringUtils.isEmpty(modelStr)) {
            return null;
        }
        try {
            return new JSONObject(modelStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public JSONObject getNewModel(String slotKey) {
        String command = getConfigString(slotKey, "new_model", null);
        if (StringUtils.isEmpty(command)) {
            return null;
        }
        try {
            return new JSONObject(command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parsed from slot-level text on every call, like getModel; unparsable text gives null.
     */
    @Override
    public JSONArray getAdShowTemplates(String slotKey) {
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

    /**
     * Only the value 1 enables it; a missing field falls to 0 and gives false.
     */
    @Override
    public boolean isRenderType(String slotKey) {
        int renderType = getConfigInt(slotKey, "render_type", 0);
        return renderType == 1;
    }

    @Override
    public int getAdType(String slotKey) {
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

    /**
     * The cache is looked up by slot key and cacheParams alone, so fieldName matters only for the
     * fallback through the slot chain. A non-empty cached text is converted with NumberUtil.toInt
     * and defaultValue.
     */
    @Override
    public int getIntWithCache(String slotKey, String fieldName, Map<String, String> cacheParams, int defaultValue) {
        String cacheValue = CacheManager2.getInstance().getValue(slotKey, cacheParams);
        if (StringUtils.isNotEmpty(cacheValue)) {
            return NumberUtil.toInt(cacheValue, defaultValue);
        }
        String value = getSlotValue(slotKey, fieldName);
        if (StringUtils.isNotEmpty(value)) {
            return NumberUtil.toInt(value, defaultValue);
        }
        return defaultValue;
    }

    /**
     * A null entry or an empty entry value falls through to the slot and global lookup, just as in
     * the overload without adInfo.
     */
    @Override
    public int getIntWithCache(String slotKey, String fieldName, Map<String, String> cacheParams, AdInfo adInfo, int defaultValue) {
        CacheEntry2 entry = CacheManager2.getInstance().getEntry(slotKey, cacheParams, adInfo);
        String cacheValue = null;
        if (entry != null) {
            cacheValue = entry.value;
        }
        if (StringUtils.isNotEmpty(cacheValue)) {
            return NumberUtil.toInt(cacheValue, defaultValue);
        }
        String value = getSlotValue(slotKey, fieldName);
        if (StringUtils.isNotEmpty(value)) {
            return NumberUtil.toInt(value, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Reads only the stored context_data; unlike getContextValue it never consults the realtime
     * source. It returns -1 when there is no configuration, no context_data or no category.
     */
    @Override
    public int getCategory() {
        JSONObject configJson = this.configJson;
        if (configJson == null) {
            return -1;
        }

        JSONObject contextDataJson = configJson.optJSONObject("context_data");
        if (contextDataJson == null) {
            return -1;
        }

        return contextDataJson.optInt("category", -1);
    }

    @Override
    public boolean isSdkEnabled() {
        return true;
    }

    @Override
    @Deprecated
    public boolean isLegacyEnabled() {
        return true;
    }

    /**
     * Returns the live object without copying, so any change a caller makes shows up in later
     * lookups and in the next save.
     */
    @Override
    public JSONObject getConfigJson() {
        return configJson;
    }

    /**
     * The methods from here to isCacheEnabled ignore their arguments and the configuration: -1,
     * the value unchanged, -1, false and true.
     */
    @Override
    public int getDefaultInt(String slotKey, String name) {
        return -1;
    }

    @Override
    public int normalizeInt(int value) {
        return value;
    }

    @Override
    public int getMappedValue(int value) {
        return -1;
    }

    @Override
    public boolean isAllowed(int value) {
        return false;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }


    /**
     * An observer's keys are read once at registration. An observer with no keys is ignored, and
     * one registered twice is listed twice and called twice per change.
     */
    @Override
    public void registerObserver(AdConfigProvider.ConfigChangeObserver observer) {
        String[] observeKeys = observer.getObserveKeys();
        if (observeKeys == null || observeKeys.length <= 0) {
            return;
        }

        for (String key : observeKeys) {
            // The map's own monitor guards each list; notifyObservers holds the same monitor while
            // it iterates.
            synchronized (mSlotAdnConfigs) {
                ArrayList<AdConfigProvider.ConfigChangeObserver> observers = mSlotAdnConfigs.get(key);
                if (observers == null) {
                    observers = new ArrayList<>();
                    mSlotAdnConfigs.put(key, observers);
                }
                observers.add(observer);
            }
        }
    }

    /**
     * Removes one occurrence per key and drops a key whose list becomes empty, so later
     * notifications skip it.
     */
    @Override
    public void unregisterObserver(AdConfigProvider.ConfigChangeObserver observer) {
        String[] observeKeys = observer.getObserveKeys();
        if (observeKeys == null || observeKeys.length <= 0) {
            return;
        }

        for (String key : observeKeys) {
            synchronized (mSlotAdnConfigs) {
                ArrayList<AdConfigProvider.ConfigChangeObserver> observers = mSlotAdnConfigs.get(key);
                if (observers != null) {
                    observers.remove(observer);
                    if (observers.isEmpty()) {
                        mSlotAdnConfigs.remove(key);
                    }
                } else {
                    LogUtil.e("Noah-Debug", TAG, "unregister error, observe key not found = " + key);
                }
            }
        }
    }

    /**
     * Despite the parameter names, the arguments are the old and new global_config objects, and
     * each registered key is looked up in them. Nothing is scheduled when the new object is null
     * or when the map is empty.
     */
    private void notifyObservers(final JSONObject oldAdnConfigs, final JSONObject newAdnConfigs) {
        if (newAdnConfigs == null) {
            return;
        }
        if (mSlotAdnConfigs.isEmpty()) {
            return;
        }
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                // Callbacks run while the map's monitor is held, so register and unregister calls
                // from other threads wait until every callback has returned.
                synchronized (mSlotAdnConfigs) {
                    for (Map.Entry<String, ArrayList<AdConfigProvider.ConfigChangeObserver>> entry : mSlotAdnConfigs.entrySet()) {
                        String slotKey = entry.getKey();
                        Object oldSlotConfig = null, newSlotConfig = null;
                        try {
                            if (oldAdnConfigs != null) {
                                // a key missing from the old config counts as unset
                                oldSlotConfig = oldAdnConfigs.opt(slotKey);
                            }
                            // get throws for a key absent from the new global_config. The
                            // exception is caught and newSlotConfig stays null, so no callback
                            // fires for that key.
                            newSlotConfig = newAdnConfigs.get(slotKey);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Strings and numbers compare by value, but org.json JSONObject and
                        // JSONArray do not override equals. A nested object or array is therefore
                        // always reported as changed, while an unchanged "30" produces no
                        // callback.
                        if (newSlotConfig != null && (!newSlotConfig.equals(oldSlotConfig))) {
                            ArrayList<AdConfigProvider.ConfigChangeObserver> observers = entry.getValue();
                            if (observers != null && !observers.isEmpty()) {
                                for (AdConfigProvider.ConfigChangeObserver observer : observers) {
                                    observer.onConfigChanged(slotKey, newSlotConfig);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The default of 1 means recommendations stay on unless the slot or global value converts to
     * something other than 1.
     */
    @Override
    public boolean isPersonalRecommendEnabled(String slotKey) {
        return getSlotInt(slotKey, "enable_personal_recommend", 1) == 1;
    }
}
