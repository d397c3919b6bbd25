/*
 * Reads business parameters for components in a fixed order: a non-empty value in the component
 * JSON wins, and otherwise the SDK's own config is asked with the caller's default. The variants
 * differ in which store they fall back to: global, slot, real-time slot, or per-ad-network values.
 * The ad-network variants also look inside an "adn_config" object of the component JSON before
 * checking its top level. Every returned value goes to a debug-only log that records which source
 * supplied it.
 */
package com.elravo.sdk.business.component.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.SdkDebugEnvoy;
import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.service.NoahAdContext;

import org.json.JSONObject;

public class CompConfigReader {

    /**
     * Source labels used only in the debug log; "sdk_components" is also the slot setting name
     * BizCompConfig parses into the component JSON.
     */
    private static final String KEY_COMPONENTS = "sdk_components";
    private static final String KEY_CONFIGS = "sdk_configs";

    private CompConfigReader() {
    }


    public static int getInt(@Nullable JSONObject extraJson, String key, int defaultValue) {
        // A key present with an empty string counts as absent and falls through; optString also
        // turns non-string JSON values into text, so a JSON number 3 is read as "3".
        if (extraJson != null) {
            String config = extraJson.optString(key);
            if (StringUtils.isNotEmpty(config)) {
                logConfigSource(KEY_COMPONENTS, key, config);
                // The text is converted by NumberUtil.toInt with defaultValue passed along; for
                // example {"retry":"3"} gives 3 for key "retry", whatever the global value is.
                return NumberUtil.toInt(config, defaultValue);
            }
        }
        // Reached with null JSON or a missing or empty key; the global config is asked, passing
        // defaultValue.
        int config = NoahAdContext.getAdContext().getConfig().getGlobalInt(key, defaultValue);
        logConfigSource(KEY_CONFIGS, key, String.valueOf(config));
        return config;
    }


    public static long getLong(@Nullable JSONObject extraJson, String key, long defaultValue) {
        if (extraJson != null) {
            // Same order as the int reader: non-empty component text first, then the global long
            // config.
            String config = extraJson.optString(key);
            if (StringUtils.isNotEmpty(config)) {
                logConfigSource(KEY_COMPONENTS, key, config);
                return NumberUtil.toLong(config, defaultValue);
            }
        }
        long config = NoahAdContext.getAdContext().getConfig().getGlobalLong(key, defaultValue);
        logConfigSource(KEY_CONFIGS, key, String.valueOf(config));
        return config;
    }


    public static String getString(@Nullable JSONObject extraJson, String key, String defaultValue) {
        if (extraJson != null) {
            // The string is returned as stored, without trimming; only an empty string falls back
            // to global config.
            String config = extraJson.optString(key);
            if (StringUtils.isNotEmpty(config)) {
                logConfigSource(KEY_COMPONENTS, key, config);
                return config;
            }

        }
        String config = NoahAdContext.getAdContext().getConfig().getGlobalString(key, defaultValue);
        logConfigSource(KEY_CONFIGS, key, config);
        return config;
    }

    /**
     * 获取Int型业务参数，优先获取广告位维度配置
     *
     * @param extraJson    业务组件配置
     * @param slotKey      广告位key
     * @param key          业务参数key
     * @param defaultValue 默认值
     * @return 业务参数
     */
    public static int getInt(@Nullable JSONObject extraJson, String slotKey, String key, int defaultValue) {
        // Delegates with the regular slot store as fallback, not the real-time one.
        return getInt(extraJson, slotKey, key, defaultValue, false);
    }

    /**
     * 获取Int型业务参数，优先获取广告位维度配置
     *
     * @param extraJson    业务组件配置
     * @param slotKey      广告位key
     * @param key          业务参数key
     * @param defaultValue 默认值
     * @param fallBackGlod 是否通过fallback获取业务参数
     * @return 业务参数
     */
    public static int getInt(@Nullable JSONObject extraJson, String slotKey, String key, int defaultValue, boolean fallBackGlod) {
        if (extraJson != null) {
            String config = extraJson.optString(key);
            if (StringUtils.isNotEmpty(config)) {
                logConfigSource(KEY_COMPONENTS, key, config);
                return NumberUtil.toInt(config, defaultValue);
            }
        }
        // With fallBackGlod true, the real-time slot value is read, otherwise the regular slot
        // value; neither path reads global config.
        if (fallBackGlod) {
            int config = NoahAdContext.getAdContext().getConfig().getRealTimeSlotInt(slotKey, key, defaultValue);
            logConfigSource(KEY_CONFIGS, key, String.valueOf(config));
            return config;
        }
        int config = NoahAdContext.getAdContext().getConfig().getSlotInt(slotKey, key, defaultValue);
        logConfigSource(KEY_CONFIGS, key, String.valueOf(config));
        return config;
    }

    /**
     * 获取Long型业务参数，优先获取广告位维度配置
     *
     * @param extraJson    业务组件配置
     * @param slotKey      广告位key
     * @param key          业务参数key
     * @param defaultValue 默认值
     * @return 业务参数
     */
    public static long getLong(@Nullable JSONObject extraJson, String slotKey, String key, long defaultValue) {
        // Same delegation as the int version: the regular slot store unless the caller asks for
        // real-time.
        return getLong(extraJson, slotKey, key, defaultValue, false);
    }

    /**
     * 获取Long型业务参数，优先获取广告位维度配置
     *
     * @param extraJson    业务组件配置
     * @param slotKey      广告位key
     * @param key          业务参数key
     * @param defaultValue 默认值
     * @param fallBackGlod 是否通过fallback获取业务参数
     * @return 业务参数
     */
    public static long getLong(@Nullable JSONObject extraJson, String slotKey, String key, long defaultValue, boolean fallBackGlod) {
        if (extraJson != null) {
            String config = extraJson.optString(key);
            if (StringUtils.isNotEmpty(config)) {
                logConfigSource(KEY_COMPONENTS, key, config);
                return NumberUtil.toLong(config, defaultValue);
            }
        }
        // Mirrors the int reader: true selects the real-time slot long, false the regular slot
        // long.
        if (fallBackGlod) {
            long config = NoahAdContext.getAdContext().getConfig().getRealTimeSlotLong(slotKey, key, defaultValue);
            logConfigSource(KEY_CONFIGS, key, String.valueOf(config));
            return config;
        }
        long config = NoahAdContext.getAdContext().getConfig().getSlotLong(slotKey, key, defaultValue);
        logConfigSource(KEY_CONFIGS, key, String.valueOf(config));
        return config;
    }

    /**
     * 获取Float型业务参数，优先获取广告位维度配置
     *
     * @param extraJson    业务组件配置
     * @param slotKey      广告位key
     * @param key          业务参数key
     * @param defaultValue 默认值
     * @return 业务参数
     */
    public static float getFloat(@Nullable JSONObject extraJson, String slotKey, String key, float defaultValue) {
        // Float has a single slot overload, and it never reads the real-time slot store.
        if (extraJson != null) {
            String config = extraJson.optString(key);
            if (StringUtils.isNotEmpty(config)) {
                logConfigSource(KEY_COMPONENTS, key, config);
                // For example, {"ratio":"0.5"} yields 0.5f before any slot lookup.
                return NumberUtil.toFloat(config, defaultValue);
            }
        }
        float config = NoahAdContext.getAdContext().getConfig().getSlotFloat(slotKey, key, defaultValue);
        logConfigSource(KEY_CONFIGS, key, String.valueOf(config));
        return config;
    }

    /**
     * 获取String型业务参数，优先获取广告位维度配置
     *
     * @param extraJson    业务组件配置
     * @param slotKey      广告位key
     * @param key          业务参数key
     * @param defaultValue 默认值
     * @return 业务参数
     */
    public static String getString(@Nullable JSONObject extraJson, String slotKey, String key, String defaultValue) {
        // Defaults to the regular slot store; pass isRealTime true to read the real-time one.
        return getString(extraJson, slotKey, key, defaultValue, false);
    }

    /**
     * 获取String型业务参数，优先获取广告位维度配置
     *
     * @param extraJson    业务组件配置
     * @param slotKey      广告位key
     * @param key          业务参数key
     * @param defaultValue 默认值
     * @param isRealTime   是否实时配置
     * @return 业务参数
     */
    public static String getString(@Nullable JSONObject extraJson, String slotKey, String key, String defaultValue, boolean isRealTime) {
        if (extraJson != null) {
            String config = extraJson.optString(key);
            if (StringUtils.isNotEmpty(config)) {
                logConfigSource(KEY_COMPONENTS, key, config);
                return config;
            }
        }
        // This is the same real-time slot store that BizCompConfig reads first for
        // "sdk_components".
        if (isRealTime) {
            String config = NoahAdContext.getAdContext().getConfig().getRealTimeSlotString(slotKey, key, defaultValue);
            logConfigSource(KEY_CONFIGS, key, config);
            return config;
        }
        String config = NoahAdContext.getAdContext().getConfig().getSlotString(slotKey, key, defaultValue);
        logConfigSource(KEY_CONFIGS, key, config);
        return config;
    }

    /**
     * 获取联盟维度配置
     *
     * @param compConfig 业务组件配置
     * @param adnId      adnId
     * @return 联盟维度配置
     */
    private static JSONObject getAdnConfig(@NonNull JSONObject compConfig, int adnId) {
        // Expected layout is {"adn_config": {"<adnId>": {key: value}}}, with the id matched as its
        // decimal string, so adnId 7 looks under "7"; null is returned when either level is
        // missing.
        JSONObject adnExtJsonMap = compConfig.optJSONObject("adn_config");
        if (adnExtJsonMap != null) {
            return adnExtJsonMap.optJSONObject(String.valueOf(adnId));
        }
        return null;
    }

    /**
     * 获取Int型业务参数，优先获取联盟维度配置
     *
     * @param extraJson    业务组件配置
     * @param slotKey      广告位key
     * @param adnId        联盟id
     * @param key          业务参数key
     * @param defaultValue 默认值
     * @return 业务参数
     */
    public static int getAdnInt(@Nullable JSONObject extraJson, String slotKey,int adnId, String key, int defaultValue) {
        if (extraJson != null) {
            String ext = null;
            // Lookup order: the adn_config entry for this adnId, then the top level of the
            // component JSON, then the SDK's per-network slot config.
            JSONObject adnExt = getAdnConfig(extraJson, adnId);
            if (adnExt != null) {
                ext = adnExt.optString(key);
            }
            // An empty value under adn_config also falls back to the top level, so an empty string
            // cannot override a top-level value.
            if (StringUtils.isEmpty(ext)) {
                ext = extraJson.optString(key);
            }
            if (StringUtils.isNotEmpty(ext)) {
                logConfigSource(KEY_COMPONENTS, key, ext);
                // Worked example: {"adn_config":{"7":{"k":"2"}},"k":"5"} returns 2 for adnId 7 and
                // 5 for adnId 8; with no "k" at either level, the network config is asked with
                // defaultValue.
                return NumberUtil.toInt(ext, defaultValue);
            }
        }
        int config = NoahAdContext.getAdContext().getConfig().getAdnInt(slotKey, adnId, key, defaultValue);
        logConfigSource(KEY_CONFIGS, key, String.valueOf(config));
        return config;
    }

    /**
     * 获取Long型业务参数，优先获取联盟维度配置
     *
     * @param extraJson    业务组件配置
     * @param slotKey      广告位key
     * @param adnId        联盟id
     * @param key          业务参数key
     * @param defaultValue 默认值
     * @return 业务参数
     */
    public static long getAdnLong(@Nullable JSONObject extraJson, String slotKey,int adnId, String key, long defaultValue) {
        if (extraJson != null) {
            String ext = null;
            // Same three-step order as getAdnInt, with the text parsed as a long.
            JSONObject adnExt = getAdnConfig(extraJson, adnId);
            if (adnExt != null) {
                ext = adnExt.optString(key);
            }
            if (StringUtils.isEmpty(ext)) {
                ext = extraJson.optString(key);
            }
            if (StringUtils.isNotEmpty(ext)) {
                logConfigSource(KEY_COMPONENTS, key, ext);
                return NumberUtil.toLong(ext, defaultValue);
            }

        }
        long config = NoahAdContext.getAdContext().getConfig().getAdnLong(slotKey, adnId, key, defaultValue);
        logConfigSource(KEY_CONFIGS, key, String.valueOf(config));
        return config;
    }

    /**
     * 获取String型业务参数，优先获取联盟维度配置
     *
     * @param extraJson    业务组件配置
     * @param slotKey      广告位key
     * @param adnId        联盟id
     * @param key          业务参数key
     * @param defaultValue 默认值
     * @return 业务参数
     */
    public static String getAdnString(@Nullable JSONObject extraJson, String slotKey,int adnId, String key, String defaultValue) {
        if (extraJson != null) {
            String ext = null;
            // Same order again, and the chosen string is returned unparsed.
            JSONObject adnExt = getAdnConfig(extraJson,adnId);
            if (adnExt != null) {
                ext = adnExt.optString(key);
            }
            if (StringUtils.isEmpty(ext)) {
                ext = extraJson.optString(key);
            }
            if (StringUtils.isNotEmpty(ext)) {
                logConfigSource(KEY_COMPONENTS, key, ext);
                return ext;
            }
        }

        // Reached when neither component level has a non-empty value, including when extraJson is
        // null.
        String config = NoahAdContext.getAdContext().getConfig().getAdnString(slotKey, adnId, key, defaultValue);
        logConfigSource(KEY_CONFIGS, key, config);
        return config;
    }

    /**
     * Writes only when SDK debug mode is enabled; "from" names the store that supplied the value.
     */
    private static void logConfigSource(String from, String key, String value) {
        if (SdkDebugEnvoy.getInstance().isDebugEnable()) {
            RunLog.d("Noah-BizComp", "get comp config from %s, key: %s, value: %s", from, key, value);
        }
    }
}
