/*
 * Defines the contract through which ad code reads server-delivered configuration, as an interface
 * in which every method has a default body. Public wrappers such as the getInt, getLong and
 * getString overloads forward to a smaller set of primitive reads (getSlotInt, getAdnInt,
 * getConfigInt, getLong2, getIntWithCache and their kin), and a long alias layer forwards to those
 * same primitives, so overriding the primitives changes every wrapper at once. The realtime reads
 * skip the provider and ask the RealTimeConfigManager2 singleton instead. Nested types carry the
 * change callbacks and the shared key and fallback constants.
 */
package com.elravo.sdk.business.config.server;

import com.elravo.sdk.service.AdInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Because no method is abstract, a class can implement this with no overrides and still answer
 * every call, but a missing override then goes unnoticed: it returns a fixed default instead of
 * failing to compile. Several overloads share a name and Java chooses among them by argument types
 * alone, so before editing a wrapper, trace which primitive it actually reaches; the comments on
 * the overloads below give those traces.
 */
public interface AdConfigProvider {

    /**
     * Drops to the global getInt(String, int) with 0 as the default, passing the second argument
     * as the key, so with no overrides the result is 0 for any input; getIntByKey takes the same
     * route.
     */
    default int getInt(String appId, String key) { return getInt(key, 0); }

    /**
     * Forwards to getSlotString with a null default, so a missing value comes back as null rather
     * than an empty string. getRawString below takes the identical path, so the two can only
     * differ if an implementer overrides one of them.
     */
    default String getString(String appId, String key) { return getSlotString(appId, key, null); }

    default String getRawString(String appId, String key) { return getSlotString(appId, key, null); }

    /**
     * Routed to getConfigDouble, the only double read in the interface, whose default hands back
     * defaultValue unchanged; for example getDouble("a", "k", 0.5) yields 0.5 until that primitive
     * is overridden.
     */
    @Deprecated
    default double getDouble(String appId, String key, double defaultValue) { return getConfigDouble(appId, key, defaultValue); }

    /**
     * Float reads go to the slot-level primitive getSlotFloat, not to the config-level family, so
     * overriding getConfigDouble has no effect on this method.
     */
    default float getFloat(String appId, String key, float defaultValue) { return getSlotFloat(appId, key, defaultValue); }

    /**
     * Both payload overloads end in getIntWithCache; the payload map, and in the next overload the
     * AdInfo, are passed through untouched. The two primitives are separate methods, so an
     * implementer overriding only the four-argument one leaves the AdInfo form returning its
     * default.
     */
    default int getInt(String appId, String slot, Map<String, String> payload, int defaultValue) { return getIntWithCache(appId, slot, payload, defaultValue); }

    default int getInt(String appId, String slot, Map<String, String> payload, AdInfo adInfo, int defaultValue) { return getIntWithCache(appId, slot, payload, adInfo, defaultValue); }

    /**
     * Slot-level long read through getSlotLong. It is separate from getLegacyLong, which reads the
     * config-level family, and from the two-argument getLong, which reads the global getLong2, so
     * the three can disagree once an implementer overrides only some primitives.
     */
    default long getLong(String appId, String key, long defaultValue) { return getSlotLong(appId, key, defaultValue); }

    /**
     * Ad-network read: the int adLevel becomes the adnId argument of getAdnString. The int in the
     * second position is what selects this overload rather than getString(appId, key,
     * defaultValue).
     */
    default String getString(String appId, int adLevel, String key, String defaultValue) { return getAdnString(appId, adLevel, key, defaultValue); }

    /**
     * addObserver and addConfigObserver both reach registerObserver, addListener reaches
     * addConfigListener, and the remove forms reach the matching unregister calls. Those
     * primitives have empty bodies, so without an override a registered observer or listener is
     * never stored and never called, and removal does nothing.
     */
    default void addObserver(ConfigChangeObserver obj) { registerObserver(obj); }

    default void addListener(ServerConfigListener listener) { addConfigListener(listener); }

    /**
     * Returns getConfigUrl(gslbSupport) with the flag passed unchanged; getMediationUrl makes the
     * same call under another name, so both answer null until getConfigUrl is overridden.
     */
    default String getUrl(boolean gslbSupport) { return getConfigUrl(gslbSupport); }

    /**
     * Reaches getAdnInt with adLevel as the adnId. A call such as getInt("s", 2, "k", 7) binds
     * here rather than to getInt(String, String, int) because its second argument is an int, and
     * returns 7 when nothing overrides getAdnInt.
     */
    default int getInt(String appId, int adLevel, String key, int defaultValue) { return getAdnInt(appId, adLevel, key, defaultValue); }

    /**
     * Long counterpart of the ad-network read, reaching getAdnLong with adLevel as the adnId.
     */
    default long getLong(String appId, int adLevel, String key, long defaultValue) { return getAdnLong(appId, adLevel, key, defaultValue); }

    /**
     * Reads the config-level family via getConfigLong, unlike getLong(appId, key, defaultValue),
     * which goes to getSlotLong; once an implementer overrides only one of those primitives the
     * two methods return different values for the same arguments.
     */
    @Deprecated
    default long getLegacyLong(String appId, String key, long defaultValue) { return getConfigLong(appId, key, defaultValue); }

    default void removeObserver(ConfigChangeObserver obj) { unregisterObserver(obj); }

    default void removeListener(ServerConfigListener listener) { removeConfigListener(listener); }

    /**
     * Type-indexed queries with fixed answers: getSwitchValue and getPriority give 0 and
     * isSwitchOn gives false for any type, so with no override every switch reads as off, the same
     * number as SwitchValue.VALUE_OFF.
     */
    default int getSwitchValue(int type) { return 0; }

    default int getPriority(int type) { return 0; }

    default boolean isSwitchOn(int type) { return false; }

    /**
     * Three-argument int read into getSlotInt. It is easy to confuse with the two-argument
     * getInt(key, defaultValue) further down, which is the global read and does not consult any
     * slot.
     */
    default int getInt(String appId, String key, int defaultValue) { return getSlotInt(appId, key, defaultValue); }

    /**
     * Global long read via getLong2, the same primitive getGlobalLong reaches, so overriding
     * getLong2 changes both.
     */
    default long getLong(String key, long defaultValue) { return getLong2(key, defaultValue); }

    /**
     * Write hook with an empty body: values passed in are dropped unless an implementer stores
     * them, and no method in the interface reads them back.
     */
    default void putJson(String key, JSONObject value) { }

    /**
     * Reads through getConfigInt, the same primitive behind getIntConfig(slotKey, key, defValue)
     * and getConfigIntOrDefault, so all three return the same value for the same arguments.
     */
    @Deprecated
    default int getLegacyInt(String appId, String key, int defaultValue) { return getConfigInt(appId, key, defaultValue); }

    /**
     * Key-based JSON lookups (getJsonArray here, and getExtra, getConfig, getJsonObject and
     * getJsonArrayList below) return null by default, so callers must null-check before reading
     * from the result.
     */
    default JSONArray getJsonArray(String key) { return null; }

    /**
     * isEnabled and isDisabled both return false by default, so the same value counts as neither
     * enabled nor disabled; one cannot be taken as the negation of the other unless an implementer
     * overrides both consistently. isVisible and isClickable below default the same way.
     */
    default boolean isEnabled(String value) { return false; }

    default boolean isDisabled(String value) { return false; }

    /**
     * Calls getInt(key, 0), the global two-argument read, so the answer is 0 whenever that
     * primitive is not overridden.
     */
    default int getIntByKey(String key) { return getInt(key, 0); }

    /**
     * The call getString(key, null) can only bind to the two-String getString(appId, key)
     * overload, so key travels as the first argument of getSlotString, with null in the key
     * position and a null default.
     */
    default String getString(String key) { return getString(key, null); }

    /**
     * The key- or type-based string lookups from here down to getCommonString return null by
     * default. The one-argument getSlotString among them is an overload of its own and does not
     * call the three-argument primitive.
     */
    default String getChannel(String type) { return null; }

    default String getSource(String type) { return null; }

    default String getSlotString(String key) { return null; }

    default String getAppString(String key) { return null; }

    /**
     * Count per type, 0 by default, so a provider without an override reports nothing counted for
     * any type.
     */
    default int getCount(String type) { return 0; }

    default JSONObject getExtra(String key) { return null; }

    default String getExtraString(String key) { return null; }

    default String getCommonString(String key) { return null; }

    default JSONObject getConfig(String type) { return null; }

    default JSONObject getJsonObject(String key) { return null; }

    default JSONArray getJsonArrayList(String key) { return null; }

    default boolean isVisible(String value) { return false; }

    default boolean isClickable(String value) { return false; }

    /**
     * Three-String read into getSlotString with the caller's default; getSlotValue,
     * getSlotStringConfig and getStringValue take the same path, so all four agree for any input.
     */
    default String getString(String appId, String key, String defaultValue) { return getSlotString(appId, key, defaultValue); }

    /**
     * Config-level string read through getConfigString, which is separate from the slot-level path
     * of the method above, so the two can return different values for the same slot and key.
     */
    @Deprecated
    default String getLegacyString(String appId, String key, String defaultValue) { return getConfigString(appId, key, defaultValue); }

    /**
     * Global int read that getIntByKey, getGlobalInt, getGlobalIntConfig, getConfigGlobalInt,
     * getGlobalConfigInt, getIntConfig(key, defValue) and the two-String getInt all reach; its
     * default returns defaultValue, for example getGlobalInt("k", 5) yields 5.
     */
    default int getInt(String key, int defaultValue) { return defaultValue; }

    /**
     * The descriptive accessors from here to getMessage have fixed defaults: null for strings and
     * JSON, 0 for getStatus, and false for isReady, isLoaded, isRunning, isValid and isFallback,
     * so a provider with no overrides reports itself as neither ready nor loaded.
     */
    default String getVersion() { return null; }

    default String getSessionId() { return null; }

    /**
     * Empty reset; the interface keeps no state to clear, so any reset behaviour lives only in an
     * implementer.
     */
    default void reset() { }

    default boolean isReady() { return false; }

    default boolean isLoaded() { return false; }

    default boolean isRunning() { return false; }

    default boolean isValid() { return false; }

    default String getTag() { return null; }

    default String getAppId() { return null; }

    default int getStatus() { return 0; }

    /**
     * Four JSON sections (extras, payload, header and body), each null unless overridden, and none
     * of them called by other methods here.
     */
    default JSONObject getJsonExtras() { return null; }

    default JSONObject getJsonPayload() { return null; }

    default JSONObject getJsonHeader() { return null; }

    default JSONObject getJsonBody() { return null; }

    default String getLabel() { return null; }

    default boolean isFallback() { return false; }

    default String getMessage() { return null; }

    // The config models (BaseConfigModel and its subclasses) implement the reads below; the
    // defaults answer with the caller's default where a model does not.
    default long getLong2(String key, long defValue) { return defValue; }

    /**
     * Slot-level int primitive behind getInt(appId, key, defaultValue), getSlotIntConfig,
     * getSlotConfigInt, getIntValue and isSlotDisabled; overriding it changes all of these at
     * once.
     */
    default int getSlotInt(String slotKey, String key, int defValue) { return defValue; }

    /**
     * Slot-level long primitive, reached from getLong(appId, key, defaultValue) and
     * getSlotLongConfig.
     */
    default long getSlotLong(String slotKey, String key, long defValue) { return defValue; }

    default float getSlotFloat(String slotKey, String key, float defValue) { return defValue; }

    /**
     * Slot-level string primitive with the most callers: getString in its two- and three-String
     * forms, getRawString, getSlotValue, getSlotStringConfig, getStringValue and the fixed-key
     * readers getSecretKey, getResultData and getRequestUrl.
     */
    default String getSlotString(String slotKey, String key, String defValue) { return defValue; }

    /**
     * Ad-network primitives keyed by slot, adnId and key; the getInt, getLong and getString
     * overloads with an int second argument, and getAdnIntConfig, reach them.
     */
    default int getAdnInt(String slotKey, int adnId, String key, int defValue) { return defValue; }

    default long getAdnLong(String slotKey, int adnId, String key, long defValue) { return defValue; }

    default String getAdnString(String slotKey, int adnId, String key, String defValue) { return defValue; }

    /**
     * Config-level primitives, kept apart from the slot-level ones: getLegacyInt, getLegacyLong,
     * getDouble and getLegacyString, plus getIntConfig, getConfigIntOrDefault, getLongConfig and
     * getStringConfig, come here.
     */
    default int getConfigInt(String slotKey, String key, int defValue) { return defValue; }

    default long getConfigLong(String slotKey, String key, long defValue) { return defValue; }

    default double getConfigDouble(String slotKey, String key, double defValue) { return defValue; }

    default String getConfigString(String slotKey, String key, String defValue) { return defValue; }

    /**
     * Context value read by key; no other method in the interface calls it.
     */
    default String getContextValue(String key, String defValue) { return defValue; }

    /**
     * Int read that carries extra parameters; the AdInfo overload below is a separate primitive,
     * so each needs its own override.
     */
    default int getIntWithCache(String slotKey, String key, Map<String, String> cacheParams, int defValue) { return defValue; }

    default int getIntWithCache(String slotKey, String key, Map<String, String> cacheParams, AdInfo adInfo, int defValue) { return defValue; }

    /**
     * Nullable slot lookup used by getSlotConfigValue; returning null is how an implementer
     * reports absence so that the caller's default is used instead.
     */
    default String findSlotConfigValue(String slotKey, String key) { return null; }

    /**
     * Cache-clearing primitive; clearMediationConfigs and updateAllConfigs do nothing but call it,
     * so its override decides what both of them do.
     */
    default void clearConfigCache() { }

    /**
     * Per-slot write behind saveSlotConfig; with the empty body a saved config is dropped, and
     * nothing here reads it back.
     */
    default void updateConfigBySlot(String slotKey, JSONObject config) { }

    /**
     * Ad-network list for a slot, reached through getAdnLevels and getSlotAdnConfigs; null by
     * default, so iterate only after a null check.
     */
    default JSONArray getMediations2(String slotKey) { return null; }

    /**
     * The expiry checks default to true and hasSlotConfig to false, so a provider with no
     * overrides reports every slot as expired and absent; isSlotConfigExpired reads the same
     * primitive as isSlotExpired.
     */
    default boolean isAllConfigsExpired() { return true; }

    default boolean isSlotExpired(String slotKey) { return true; }

    default boolean hasSlotConfig(String slotKey) { return false; }

    /**
     * URL primitive whose boolean picks the endpoint as the implementer decides; getUrl and
     * getMediationUrl both pass their flag through unchanged.
     */
    default String getConfigUrl(boolean backup) { return null; }

    default String getApiVer() { return null; }

    default String getDmpLabel() { return null; }

    default String getDmpData() { return null; }

    default JSONObject getKvPairs() { return null; }

    /**
     * Per-slot model JSON, in old and new forms, and the template array below; each is null by
     * default.
     */
    default JSONObject getModel(String slotKey) { return null; }

    default JSONObject getNewModel(String slotKey) { return null; }

    default JSONArray getAdShowTemplates(String slotKey) { return null; }

    default boolean isRenderType(String slotKey) { return false; }

    /**
     * getAdType and getMediaType default to 0; getSlotAdType is a plain alias of getAdType.
     */
    default int getAdType(String slotKey) { return 0; }

    default int getMediaType(String slotKey) { return 0; }

    default String getMediationServerIp(String slotKey) { return null; }

    default String getAdBlockRules(String slotKey) { return null; }

    default String getAdRepeatedStrategy(String slotKey) { return null; }

    default String getExpIds(String slotKey) { return null; }

    default String getFlowId(String slotKey) { return null; }

    default int getCategory() { return 0; }

    /**
     * Enable flags with differing defaults: isSdkEnabled and isPersonalRecommendEnabled give true
     * while isCacheEnabled gives false, so a provider with no overrides leaves the SDK and
     * personal recommendation on and caching off.
     */
    default boolean isSdkEnabled() { return true; }

    default boolean isCacheEnabled() { return false; }

    default boolean isPersonalRecommendEnabled(String slotKey) { return true; }

    /**
     * Whole config JSON, null by default; getLocalSlotConfig returns this same object and takes no
     * slot argument.
     */
    default JSONObject getConfigJson() { return null; }

    default JSONObject getRealtimeConfig() { return null; }

    default JSONObject getConfigForSlot(String slotKey) { return null; }

    /**
     * Mediation key-value lookups, both null by default; getMediationKvPairs passes its slotKey
     * argument as the key of getMediationKvPairOrDefault.
     */
    default String getMediationKvPair(String key) { return null; }

    default String getMediationKvPairOrDefault(String key) { return null; }

    /**
     * Endpoint getters, null by default; getPid returns whatever getForceAdConfigUrl returns.
     */
    default String getForceAdConfigUrl() { return null; }

    default String getRemoteConfigUrl() { return null; }

    default String getAppStatusUploadUrl() { return null; }

    default boolean isVersionTwo() { return false; }

    /**
     * Observer and listener primitives with empty bodies; registration only has an effect in an
     * implementer that keeps its own collection and calls back on change.
     */
    default void registerObserver(ConfigChangeObserver observer) { }

    default void unregisterObserver(ConfigChangeObserver observer) { }

    default void addConfigListener(ServerConfigListener listener) { }

    default void removeConfigListener(ServerConfigListener listener) { }

    // The names callers use for the reads above.
    default int getSlotIntConfig(String slotKey, String key, int defValue) { return getSlotInt(slotKey, key, defValue); }

    /**
     * Slot-level aliases; each is a one-line forward, so it returns exactly what getSlotInt,
     * getSlotLong or getSlotString returns for the same arguments.
     */
    default int getSlotConfigInt(String slotKey, String key, int defValue) { return getSlotInt(slotKey, key, defValue); }

    default int getIntValue(String slotKey, String key, int defValue) { return getSlotInt(slotKey, key, defValue); }

    default long getSlotLongConfig(String slotKey, String key, long defValue) { return getSlotLong(slotKey, key, defValue); }

    default String getSlotStringConfig(String slotKey, String key, String defValue) { return getSlotString(slotKey, key, defValue); }

    default String getStringValue(String slotKey, String key, String defValue) { return getSlotString(slotKey, key, defValue); }

    /**
     * Config-level aliases over getConfigInt, getConfigLong and getConfigString; overriding those
     * primitives is enough to change these.
     */
    default int getIntConfig(String slotKey, String key, int defValue) { return getConfigInt(slotKey, key, defValue); }

    default int getConfigIntOrDefault(String slotKey, String key, int defValue) { return getConfigInt(slotKey, key, defValue); }

    default long getLongConfig(String slotKey, String key, long defValue) { return getConfigLong(slotKey, key, defValue); }

    default String getStringConfig(String slotKey, String key, String defValue) { return getConfigString(slotKey, key, defValue); }

    default int getAdnIntConfig(String slotKey, int adnId, String key, int defValue) { return getAdnInt(slotKey, adnId, key, defValue); }

    /**
     * Each of the four global int aliases calls getInt(key, defValue), which binds to the global
     * getInt(String, int) because the second argument is an int, not to the three-argument slot
     * read.
     */
    default int getGlobalInt(String key, int defValue) { return getInt(key, defValue); }

    default int getGlobalIntConfig(String key, int defValue) { return getInt(key, defValue); }

    default int getConfigGlobalInt(String key, int defValue) { return getInt(key, defValue); }

    default int getGlobalConfigInt(String key, int defValue) { return getInt(key, defValue); }

    default long getGlobalLong(String key, long defValue) { return getLong2(key, defValue); }

    default String getGlobalString(String key, String defValue) { return getString(key, defValue); }

    /**
     * Slot aliases that forward unchanged to getAdType, isSlotExpired and updateConfigBySlot.
     */
    default int getSlotAdType(String slotKey) { return getAdType(slotKey); }

    default boolean isSlotConfigExpired(String slotKey) { return isSlotExpired(slotKey); }

    default void saveSlotConfig(String slotKey, JSONObject config) { updateConfigBySlot(slotKey, config); }

    default String getMediationUrl(boolean backup) { return getConfigUrl(backup); }

    /**
     * Only a null from findSlotConfigValue falls back, so an empty string found for the key is
     * returned as it is; with the default primitive every call returns defValue, for example
     * getSlotConfigValue("s", "k", "x") gives "x".
     */
    default String getSlotConfigValue(String slotKey, String key, String defValue) {
        String value = findSlotConfigValue(slotKey, key);
        return value != null ? value : defValue;
    }

    default void addConfigObserver(ConfigChangeObserver observer) { registerObserver(observer); }

    default void clearMediationConfigs() { clearConfigCache(); }

    /**
     * getAdnLevels and getSlotAdnConfigs are two names for the same getMediations2 call and return
     * the same array.
     */
    default JSONArray getAdnLevels(String slotKey) { return getMediations2(slotKey); }

    default JSONArray getSlotAdnConfigs(String slotKey) { return getMediations2(slotKey); }

    default String getSlotValue(String slotKey, String key, String defValue) { return getSlotString(slotKey, key, defValue); }

    /**
     * A slot counts as disabled only when its slot_disabled value is exactly 1: 0, 2 or -1 all
     * count as enabled, and with the default getSlotInt the fallback 0 leaves every slot enabled.
     */
    default boolean isSlotDisabled(String slotKey) { return getSlotInt(slotKey, "slot_disabled", 0) == 1; }

    default String getMediationKvPairs(String slotKey) { return getMediationKvPairOrDefault(slotKey); }

    /**
     * Reads from the RealTimeConfigManager2 singleton on each call instead of from this provider,
     * so overriding the slot primitives does not affect it; the three realtime scalar reads below
     * use the same singleton.
     */
    default JSONObject getRealtimeKvPairs(String slotKey) {
        return com.elravo.sdk.business.cache.RealTimeConfigManager2.getInstance().getRealtimeKvPairs(slotKey);
    }

    /**
     * The raw string comes from the singleton; null or empty falls back, and anything else is
     * trimmed and parsed. For example " 42 " gives 42, while "4.5", "abc" or "3000000000", which
     * is beyond int range, throw NumberFormatException, and the catch turns that into defValue.
     */
    default int getRealTimeSlotInt(String slotKey, String key, int defValue) {
        String value = com.elravo.sdk.business.cache.RealTimeConfigManager2.getInstance().getSlotValue(slotKey, key);
        try {
            // Whitespace-only input such as "  " passes the isEmpty check, trims to "" and then
            // fails the parse, so it too ends at defValue through the catch.
            return value == null || value.isEmpty() ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Same flow using Long.parseLong, so "3000000000" parses here although the int form rejects
     * it; values beyond the long range still end at defValue.
     */
    default long getRealTimeSlotLong(String slotKey, String key, long defValue) {
        String value = com.elravo.sdk.business.cache.RealTimeConfigManager2.getInstance().getSlotValue(slotKey, key);
        try {
            return value == null || value.isEmpty() ? defValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Unlike the numeric forms, this neither trims nor parses: an empty value falls back, but "  "
     * or " a " comes back exactly as stored.
     */
    default String getRealTimeSlotString(String slotKey, String key, String defValue) {
        String value = com.elravo.sdk.business.cache.RealTimeConfigManager2.getInstance().getSlotValue(slotKey, key);
        return value == null || value.isEmpty() ? defValue : value;
    }

    /**
     * The slot's whole config object from the local (persisted) mediation config.
     */
    default JSONObject getLocalSlotConfig() { return getConfigJson(); }

    /**
     * Each fixed-key reader passes its literal key (secret_key, result_data or request_url) with
     * the slot to getSlotString and a null default, so a missing value comes back as null.
     */
    default String getSecretKey(String slotKey) { return getSlotString(slotKey, "secret_key", null); }

    default String getResultData(String slotKey) { return getSlotString(slotKey, "result_data", null); }

    default String getRequestUrl(String slotKey) { return getSlotString(slotKey, "request_url", null); }

    default String getAdnKey() { return getString("adn_key", null); }

    default String getPid() { return getForceAdConfigUrl(); }

    /**
     * Fetches the user agent from AdEngine's SDK config on every call; nothing is cached here, so
     * a change made there shows up on the next call.
     */
    default String getUa() { return com.elravo.sdk.business.engine.AdEngine.getSdkConfig().getUa(); }

    default String getRealtimeConfigUrl() {
        return getString("realtime_config_url", com.elravo.sdk.business.config.local.SdkConstants.RealtimeConfigUrl);
    }

    // Members the two config models implement, and the two-argument global forms callers use.
    default JSONObject getMediationsConfig() { return null; }

    /**
     * Only clears the config cache and fetches nothing itself, so any reload depends on the
     * implementer's clearConfigCache and on the reads that follow it.
     */
    default void updateAllConfigs() { clearConfigCache(); }

    /**
     * Defaults to true, unlike most boolean accessors in the interface.
     */
    default boolean isLegacyEnabled() { return true; }

    /**
     * Integer helpers with fixed defaults: getDefaultInt and getMappedValue give -1, normalizeInt
     * returns its input unchanged, and isAllowed gives false for any value.
     */
    default int getDefaultInt(String slotKey, String key) { return -1; }

    default int normalizeInt(int value) { return value; }

    default int getMappedValue(int value) { return -1; }

    default boolean isAllowed(int value) { return false; }

    /**
     * Two-argument global int alias; it binds to getInt(String, int) because defValue is an int.
     */
    default int getIntConfig(String key, int defValue) { return getInt(key, defValue); }

    default String getConfigString(String key, String defValue) { return getString(key, defValue); }


    /**
     * Key-only change callback: unlike ConfigChangeObserver it gets no new value and declares no
     * keys up front, so any filtering by key happens inside the listener.
     */
    interface ServerConfigListener {
        void onConfigChanged(String key);
    }

    /**
     * 监听key变化
     */
    abstract class ConfigChangeObserver {
        /**
         * The keys this observer watches, held as the varargs array the constructor received.
         */
        private final String[] mKeys;

        /**
         * Stores the array without copying it: a call with the keys "a" and "b" holds a fresh
         * two-element array, a caller passing its own String[] shares that array, no arguments
         * give an empty array, and an explicit null cast to String[] leaves mKeys null.
         */
        public ConfigChangeObserver(String... keys) {
            mKeys = keys;
        }

        /**
         * getKeys and getObserveKeys return the same stored array, so a caller that writes into
         * the result changes what the observer reports from then on.
         */
        public String[] getKeys() {
            return mKeys;
        }

        public String[] getObserveKeys() {
            return mKeys;
        }

        /**
         * Receives the changed key and its new value typed as Object, so an implementation must
         * check or cast the type itself.
         */
        public abstract void onConfigChanged(String key, Object newValue);
    }

    /**
     * Int encoding of a switch state: 1 for on and 0 for off, the same numbers as Defaults.ENABLED
     * and Defaults.DISABLED.
     */
    class SwitchValue {
        public static final int VALUE_ON = 1;
        public static final int VALUE_OFF = 0;
    }

    /**
     * Fallback values for config reads. The static final ints and Strings initialised with
     * literals are compile-time constants, so code compiled against them keeps the old value until
     * it is recompiled. The LEVEL fields are not final: any code can reassign them at runtime, and
     * LEVEL_0 has no initialiser, so it starts at 0.
     */
    class Defaults {
        public static final int DEFAULT_CLICK_REWARD_TYPE = 0;
        public static final int ENABLED = 1;
        public static final int DISABLED = 0;
        /**
         * DURATION_MS_15000 and WAIT_MS_15000 share the value 15000 but are separate constants, so
         * changing one leaves the other as it is.
         */
        public static final int DURATION_MS_15000 = 15000;
        public static final int DURATION_MS_60000 = 60000;
        public static final int WAIT_MS_15000 = 15000;
        public static final int SIZE_96 = 96;
        public static final String WECHAT_MINI_APP = "wechat_mini_app";
        public static final String MINI_GAME_LINK = "uclink://minigame";
        /**
         * Id lists are single comma-separated strings rather than arrays, and the order inside
         * each string is as written; the 18,17,16,15,2 list below, for instance, is not in
         * ascending order.
         */
        public static final String ID_LIST_2_3_7_8_11_27 = "2,3,7,8,11,27";
        /**
         * Single ids are strings, not ints, so comparing against them needs string equality; the
         * run goes from "1" to "18" without "14".
         */
        public static final String ID_1 = "1";
        public static final String ID_2 = "2";
        public static final String ID_3 = "3";
        public static final String ID_4 = "4";
        public static final String ID_5 = "5";
        public static final String ID_6 = "6";
        public static final String ID_7 = "7";
        public static final String ID_8 = "8";
        public static final String ID_9 = "9";
        public static final String ID_10 = "10";
        public static final String ID_11 = "11";
        public static final String ID_12 = "12";
        public static final String ID_13 = "13";
        public static final String ID_15 = "15";
        public static final String ID_16 = "16";
        public static final String ID_17 = "17";
        public static final String ID_18 = "18";
        public static final String ID_LIST_2_5_7 = "2,5,7";
        public static final String ID_LIST_18_17_16_15_2 = "18,17,16,15,2";
        public static int LEVEL_0;
        public static int LEVEL_1 = 1;
        public static int LEVEL_2 = 2;
        public static int LEVEL_3 = 3;
        public static int LEVEL_4 = 4;
        /**
         * MODE_0 to MODE_2 are final, so unlike the LEVEL fields above they cannot be reassigned
         * at runtime.
         */
        public static final int MODE_0 = 0;
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
    }

    /**
     * 常量
     */
    class Constants {
        /**
         * Any lookup made with one of these constants uses its string value, so renaming a Java
         * constant is harmless, but editing a value changes which entry is read. Names and values
         * do not always match, as with CLEAN_ADN_LIST, which holds noah_adn_block, so go by the
         * value. These first three shake-control keys cover fall, turn and twist.
         */
        public static final String APP_PARAMS_KEY_HC_SHAKE_FALL_CONTROL = "hc_shake_fall_control";
        public static final String APP_PARAMS_KEY_HC_SHAKE_TURN_CONTROL = "hc_shake_turn_control";
        public static final String APP_PARAMS_KEY_HC_SHAKE_TWIST_CONTROL = "hc_shake_twist_control";
        /**
         * Monitor keys: one for the info fetch URL and one for the upload URL.
         */
        public static final String FETCH_MONITOR_INFO_URL = "fetch_monitor_info_url";
        public static final String MONITOR_UPLOAD_URL = "monitor_upload_url";
        public static final String SDK_SUPPORT_MODULE_ADNS = "sdk_support_module_adns";
        /**
         * These nhlog keys are private, so only code inside Constants can refer to them; the
         * public nhlog exception keys further down are different strings.
         */
        private static final String OUTER_KEY_CATCH_LOOPER_THREAD_WHITE = "nhlog_catch_looper_thread_white";
        private static final String OUTER_KEY_ENABLE_ONLINE_LOG = "nhlog_enable_log";
        private static final String OUTER_KEY_ENABLE_RUNLOG_CACHE = "nhlog_enable_runlog_cache";
        private static final String OUTER_KEY_EXCEPTION_INTERCEPT_SWITCH = "nhlog_excep_intercept_switch";
        private static final String OUTER_KEY_EXCEP_FILTER_INTERVAL = "nhlog_excep_filter_interval";
        private static final String OUTER_KEY_MAX_LOG_CNT = "nhlog_max_log_cnt";
        private static final String OUTER_KEY_RUNLOG_EXCEPTION_OUT_CNT = "nhlog_runlog_excep_cnt";
        private static final String OUTER_KEY_RUNLOG_REPLAY_CNT = "nhlog_runlog_replay_cnt";
        private static final String OUTER_KEY_SWITCH = "nhlogger_swtich";
        private static final String OUTER_KEY_UPLOAD_INTERVAL = "nhlog_upload_interval";
        /**
         * The wa_bus, wa_perf and wa_negative groups share the same nine suffixes: days, file
         * count, delete file count, upload URL, upload max length, save interval, save count,
         * upload interval and task time. For wa_bus, the days and file count keys sit a few lines
         * further down.
         */
        public static final String WA_BUS_UPLOAD_URL = "wa_bus_upload_url";
        public static final String WA_BUS_UPLOAD_MAX_LENGTH = "wa_bus_upload_max_length";
        public static final String WA_BUS_SAVE_INTERVAL = "wa_bus_save_interval";
        public static final String WA_BUS_SAVE_COUNT = "wa_bus_save_count";
        public static final String WA_BUS_UPLOAD_INTERVAL = "wa_bus_upload_interval";
        public static final String WA_BUS_TASK_TIME = "wa_bus_task_time";
        public static final String WA_PERF_DAYS = "wa_perf_days";
        public static final String WA_PERF_FILE_COUNT = "wa_perf_file_count";
        public static final String WA_PERF_DEL_FILE_COUNT = "wa_perf_del_file_count";
        public static final String WA_PERF_UPLOAD_URL = "wa_perf_upload_url";
        public static final String WA_PERF_UPLOAD_MAX_LENGTH = "wa_perf_upload_max_length";
        public static final String WA_PERF_SAVE_INTERVAL = "wa_perf_save_interval";
        public static final String WA_PERF_SAVE_COUNT = "wa_perf_save_count";
        public static final String WA_PERF_UPLOAD_INTERVAL = "wa_perf_upload_interval";
        public static final String WA_PERF_TASK_TIME = "wa_perf_task_time";
        public static final String WA_NEGATIVE_DAYS = "wa_negative_days";
        public static final String WA_NEGATIVE_FILE_COUNT = "wa_negative_file_count";
        public static final String WA_NEGATIVE_DEL_FILE_COUNT = "wa_negative_del_file_count";
        public static final String WA_NEGATIVE_UPLOAD_URL = "wa_negative_upload_url";
        public static final String WA_NEGATIVE_UPLOAD_MAX_LENGTH = "wa_negative_upload_max_length";
        public static final String WA_NEGATIVE_SAVE_INTERVAL = "wa_negative_save_interval";
        public static final String WA_NEGATIVE_SAVE_COUNT = "wa_negative_save_count";
        public static final String WA_NEGATIVE_UPLOAD_INTERVAL = "wa_negative_upload_interval";
        public static final String WA_NEGATIVE_TASK_TIME = "wa_negative_task_time";
        public static final String CLIENT_IP = "client_ip";
        public static final String SLOT_URL = "slot_url";
        /**
         * The remaining wa_bus keys, which complete its set of nine.
         */
        public static final String WA_BUS_DAYS = "wa_bus_days";
        public static final String WA_BUS_FILE_COUNT = "wa_bus_file_count";
        public static final String WA_BUS_DEL_FILE_COUNT = "wa_bus_del_file_count";
        /**
         * Splash interaction keys; the slide-area group further down covers vertical, horizontal,
         * click and landing-page areas, each under its own key.
         */
        public static final String SPLASH_DISABLE_ALL_AREA_CLICKABLE = "splash_disable_all_area_clickable";
        public static final String SPLASH_STYLE_SAFETY_DETECT = "splash_style_safety_detect";
        public static final String SPLASH_MULTI_SLIDE_AREA_PER = "splash_multi_slide_area_per";
        public static final String SPLASH_MULTI_SLIDE_DISTANCE = "splash_multi_slide_distance";
        public static final String SPLASH_MULTI_SLIDE_SWITCH = "splash_multi_slide_switch";
        public static final String SPLASH_DEFAULT_BANNER_BG_COLOR = "splash_default_banner_bg_color";
        public static final String SPLASH_DEFAULT_BANNER_COVER_CLICKABLE = "splash_default_banner_cover_clickable";
        public static final String FORCE_DL_JUMP_LANDINGPAGE = "force_dl_jump_landingpage";
        public static final String ENABLE_PERSONAL_RECOMMEND = "enable_personal_recommend";
        public static final String ENABLE_UC_USER_TAG = "enable_uc_user_tag";
        public static final String USE_GDT_ECPM = "use_gdt_ecpm";
        public static final String FORCE_USE_GDT_ECPM = "force_use_gdt_ecpm";
        public static final String HCSDK_VIDEO_PLAY_MUTELY = "hcsdk_video_play_mutely";
        public static final String HCSDK_VIDEO_CLOSE_BUTTON_AFTER = "hcsdk_video_close_button_after";
        public static final String NOAH_HC_REWARDTYPE = "noah_hc_rewardtype";
        public static final String HCSDK_SPLASH_IMAGE_DISPLAY_TIME = "hcsdk_splash_image_display_time";
        public static final String HCSDK_SPLASH_VIDEO_DISPLAY_TIME = "hcsdk_splash_video_display_time";
        public static final String HCSDK_SPLASH_COMPANION_AD = "hcsdk_splash_companion_ad";
        public static final String HCSDK_SPLASH_RENDER_TYPE = "hcsdk_splash_render_type";
        public static final String HCSDK_WIFI_DOWNLOAD = "hcsdk_wifi_download";
        public static final String HCSDK_MOBILE_DOWNLOAD = "hcsdk_mobile_download";
        public static final String SPLASH_VIDEO_CACHE_WAIT_TIME = "splash_video_cache_wait_time";
        public static final String SELECT_READY_AD_OPEN = "select_ready_ad_open";
        public static final String TENT_SHOW_ERROR_DELAY = "tent_show_error_delay";
        public static final String FREQUENT_OPEN = "frequent_open";
        /**
         * The Java name and the value differ here: the string looked up is noah_adn_block, and
         * CLEAN_ADN_LIST_SWITCH further down likewise holds noah_enable_local_adn_block.
         */
        public static final String CLEAN_ADN_LIST = "noah_adn_block";
        public static final String LOG_UPLOAD_SWITCH = "log_upload_switch";
        public static final String BIDDING_SERVER = "bidding_server";
        public static final String SDK_PLUG_ENABLE = "sdk_plug_enable";
        public static final String USE_AD_SDK_LOCATION = "use_ad_sdk_location";
        public static final String SPLASH_SHOWTYPE = "splash_showtype";
        public static final String SPLASH_SHOWTYPE_REVEAL = "splash_showtype_reveal";
        public static final String SPLASH_CUSTOM_ADN = "splash_custom_adn";
        /**
         * Shake acceleration keys, one per source; lookups match these strings exactly as written,
         * spelling included.
         */
        public static final String SDK_SHAKE_ACCELERTION = "sdk_shake_accelertion";
        public static final String ADM_SHAKE_ACCELERTION = "adm_shake_accelertion";
        public static final String TANX_SHAKE_ACCELERTION = "tanx_shake_accelertion";
        public static final String HC_RTB_SHAKE_ACCELERTION = "hc_rtb_shake_accelertion";
        public static final String HC_BRAND_SHAKE_ACCELERTION = "hc_brand_shake_accelertion";
        public static final String HCSDK_SPLASH_DOWNLOAD_STYLE = "hcsdk_splash_download_style";
        public static final String SDK_SHAKE_CLICKABLE = "sdk_shake_clickable";
        public static final String SDK_SCROLL_UNLOCK_ABLE = "sdk_scroll_unlock_able";
        public static final String SDK_SCROLL_UNLOCK_DISTANCE = "sdk_scroll_unlock_distance";
        public static final String SPLASH_VERTICAL_SLIDE_AREA = "splash_vertical_slide_area";
        public static final String SPLASH_HORIZONTAL_SLIDE_AREA = "splash_horizontal_slide_area";
        public static final String SPLASH_CLICK_SLIDE_AREA = "splash_click_slide_area";
        public static final String SPLASH_LP_SLIDE_AREA = "splash_lp_slide_area";
        public static final String SPLASH_SLIDE_LP_PRE_RENDER = "splash_slide_lp_pre_render";
        public static final String SPLASH_SLIDE_LP_PRE_RENDER_BLACK_HOSTS = "splash_slide_lp_pre_render_black_hosts";
        public static final String SPLASH_DOWNLOAD_BUTTON_STYLE = "splash_download_button_style";
        public static final String SPLASH_ENABLE_HC_BANNER_TEMPLATE = "splash_enable_hc_banner_template";
        public static final String SPLASH_ENABLE_MM_BANNER_TEMPLATE = "splash_enable_mm_banner_template";
        public static final String SPLASH_ENABLE_THIRD_SDK_BANNER_TEMPLATE = "splash_enable_third_sdk_banner_template";
        public static final String NOAH_WINNOTICE_WARNING = "noah_winnotice_warning";
        public static final String SDK_MONITOR_OPEN = "sdk_monitor_open";
        /**
         * The pidnofill group has switch, duration, consecutive and time keys; the pidbid group
         * has a switch, a duration and two time keys, pidbid_norq_time and pidbid_norqtime, which
         * are distinct strings.
         */
        public static final String PIDNOFILL_NORQ_SWITCH = "pidnofill_norq_switch";
        public static final String PIDNOFILL_NORQ_DURATION = "pidnofill_norq_duration";
        public static final String PIDNOFILL_NORQ_CONSECUTIVE = "pidnofill_norq_Consecutive";
        public static final String PIDNOFILL_NORQTIME = "pidnofill_norqtime";
        public static final String PIDBID_NORQ_SWITCH = "pidbid_norq_switch";
        public static final String PIDBID_NORQ_DURATION = "pidbid_norq_duration";
        public static final String PIDBID_NORQ_TIME = "pidbid_norq_time";
        public static final String PIDBID_NORQTIME = "pidbid_norqtime";
        public static final String USE_HUICHUAN_PRIME = "use_huichuan_prime";
        public static final String USE_HUICHUAN_PRIME_BLACKLIST = "use_huichuan_prime_blacklist";
        public static final String USE_HUICHUAN_PRIME_WHITELIST = "use_huichuan_prime_whitelist";
        public static final String HC_WIN_URL_REPORT_ENABLE = "hc_win_url_report_enable";
        public static final String NOAH_HC_WINDOW_CAROUSEL_PLAY_VIDEO_ENABLE = "noah_hc_window_carousel_play_video_enable";
        public static final String NOAH_HC_WINDOW_CAROUSEL_PLAY_VIDEO_MODEL = "noah_hc_window_carousel_play_video_model";
        public static final String HC_URL_REPLACE_SDK_PRICE = "hc_url_replace_sdk_price";
        public static final String HC_URL_REPLACE_SDK_PRICE_ADN_LIST = "hc_url_replace_sdk_price_adn_list";
        public static final String HC_STAT_URL_SDK_PRICE = "hc_stat_url_sdk_price";
        public static final String CLIENT_HC_CHARGE_FIX = "client_hc_charge_fix";
        public static final String HC_SECOND_PRICE_PRIORITY_LIST = "hc_second_price_priority_list";
        public static final String HC_SECOND_PRICE_JUST_FROM_THIRD = "hc_second_price_just_from_third";
        public static final String ENABLE_SDK_RECYCLE_BITMAP = "enable_sdk_recycle_bitmap";
        public static final String NOAH_SETTLETYPE = "noah_settletype";
        public static final String PRICE_TYPE = "price_type";
        public static final String NOAH_RTA_STATISTICS = "noah_rta_statistics";
        public static final String REQUEST_REALTIME_CONFIG_ENABLE = "request_realtime_config_enable";
        public static final String REQ_CIRCUIT_BREAKER_ENABLE = "req_circuit_breaker_enable";
        public static final String REQ_RECORD_EXPIRED_TIME = "req_record_expired_time";
        public static final String REQ_RECORD_CLEAN_INTERVAL = "req_record_clean_interval";
        public static final String ADM_MARKET_HIGH_PRORITY = "adm_market_high_prority";
        public static final String SPLASH_SHAKE_CONTROL = "splash_shake_control";
        public static final String SDK_SPLASH_SHAKE_CONTROL = "sdk_splash_shake_control";
        public static final String FALLING_RAIN_CTRL_TYPE = "falling_rain_ctrl_type";
        public static final String NOAH_HC_REWARD_EFFECT = "noah_hc_reward_effect";
        public static final String NOAH_HC_REWARD_EFFECTSTART = "noah_hc_reward_effectstart";
        public static final String NOAH_HC_REWARD_EFFECTTIME = "noah_hc_reward_effecttime";
        public static final String NOAH_HC_REWARD_EFFECTPOPUP = "noah_hc_reward_effectpopup";
        public static final String NOAH_HC_REWARD_RESUME_PLAY_WHEN_TIP = "noah_hc_reward_resume_play_when_tip";
        public static final String NOAH_HC_REWARDTIME = "noah_hc_rewardtime";
        public static final String NOAH_HC_REWARDBROWSETIME = "noah_hc_rewardbrowsetime";
        public static final String NOAH_HC_REWARDBROWSECOUNTDOWN = "noah_hc_rewardbrowsecountdown";
        public static final String NOAH_DOWNLOADPOP_TIME = "noah_downloadpop_time";
        public static final String NOAH_GETADTIME_RECOUNTTIME = "noah_getadtime_recounttime";
        public static final String NOAH_ENABLE_UPLOAD_REQ_NUM = "noah_enable_upload_req_num";
        public static final String NOAH_ENABLE_OPEN_HC_ACTIVITY = "noah_enable_open_hc_activity";
        public static final String NOAH_HC_OPEN_APP_TYPE = "noah_hc_open_app_type";
        public static final String NOAH_HC_OPEN_APP_GAP_TIME = "noah_hc_open_app_gap_time";
        public static final String NOAH_HC_MARKET_LIST = "noah_hc_market_list";
        public static final String NOAH_HC_OPEN_APP_COUNT = "noah_hc_open_app_count";
        public static final String SDK_OPEN_NEW_WA_MERGE = "sdk_open_new_wa_merge";
        public static final String HC_PRICE_RATE = "hc_price_rate";
        /**
         * Cache duration keys share the cache_dur_ prefix, but each value is a complete key, not a
         * stem to append to; a second block of them follows further down.
         */
        public static final String CACHE_DUR_HUAWEI = "cache_dur_huawei";
        public static final String CACHE_DUR_YKY = "cache_dur_yky";
        public static final String CACHE_DUR_ADM_BUS = "cache_dur_adm_bus";
        public static final String CACHE_DUR_ADM_MARKET = "cache_dur_adm_market";
        public static final String CACHE_DUR_HC_BRAND = "cache_dur_hc_brand";
        public static final String CACHE_DUR_HC_DEFAULT = "cache_dur_hc_default";
        public static final String NOAH_DL_TOAST = "noah_dl_toast";
        public static final String NOAH_DL_TOASTTEXT = "noah_dl_toasttext";
        public static final String NOAH_DL_TOASTINTERVAL = "noah_dl_toastinterval";
        public static final String NOAH_AD_MERGE_ORDER = "noah_ad_merge_order";
        public static final String NOAH_AD_MERGE_SELECT_ADID = "noah_ad_merge_select_adid";
        public static final String PGL_OP_EMS = "pgl_op_ems";
        public static final String PGL_HACK_DEEP = "pgl_hack_deep";
        public static final String PGL_RSREADER = "pgl_rsreader";
        public static final String NOAH_TSL_SWITCH = "noah_tsl_switch";
        public static final String NOAH_TSL_EXP_SEQ_LEN = "noah_tsl_exp_seq_len";
        public static final String NOAH_TSL_EXP_SEQ_INTERVAL = "noah_tsl_exp_seq_interval";
        public static final String NOAH_TSL_SESSION_INTERVAL = "noah_tsl_session_interval";
        public static final String NOAH_TSL_LAMBDA = "noah_tsl_lambda";
        public static final String NOAH_TSL_LOG_BASE = "noah_tsl_log_base";
        public static final String NOAH_TSL_AD_ELEMENT = "noah_tsl_ad_element";
        public static final String FETCH_AD_TIMEOUT = "fetch_ad_timeout";
        public static final String USE_NATIVE = "use_native";
        public static final String REQ_CNT = "req_cnt";
        public static final String HC_SUP_MUL = "hc_sup_mul";
        public static final String RERANK_RECYLE_OPEN = "rerank_recyle_open";
        public static final String ALIMAMA_UC_SDK_VIDEO_PLAY_MUTELY = "alimama_uc_sdk_video_play_mutely";
        public static final String CLICK_CALLBACK_RATIO = "click_callback_ratio";
        public static final String ADMOB_CCE_POI = "admob_cce_poi";
        /**
         * Second block of cache_dur_ keys, one per source, including separate union and union_high
         * entries.
         */
        public static final String CACHE_DUR_UNION = "cache_dur_union";
        public static final String CACHE_DUR_ADMOB = "cache_dur_admob";
        public static final String CACHE_DUR_FB = "cache_dur_fb";
        public static final String CACHE_DUR_VUNGLE = "cache_dur_vungle";
        public static final String CACHE_DUR_STARAPP = "cache_dur_starapp";
        public static final String CACHE_DUR_IRONSOURCE = "cache_dur_ironsource";
        public static final String CACHE_DUR_ADCOLONY = "cache_dur_adcolony";
        public static final String CACHE_DUR_APPLOVIN = "cache_dur_applovin";
        public static final String CACHE_DUR_TAPJOY = "cache_dur_tapjoy";
        public static final String CACHE_DUR_UNION_HIGH = "cache_dur_union_high";
        public static final String CACHE_DUR_UNITY = "cache_dur_unity";
        public static final String CACHE_DUR_PANGOLIN = "cache_dur_pangolin";
        public static final String CACHE_DUR_TENCENT = "cache_dur_tencent";
        public static final String CACHE_DUR_PX = "cache_dur_px";
        public static final String CACHE_DUR_HUICHUAN = "cache_dur_huichuan";
        public static final String CACHE_DUR_HONGSHUN = "cache_dur_hongshun";
        public static final String CACHE_DUR_KAIJIA = "cache_dur_kaijia";
        public static final String CACHE_DUR_BAIDU = "cache_dur_baidu";
        public static final String CACHE_DUR_LEYOU = "cache_dur_leyou";
        public static final String CACHE_DUR_KS = "cache_dur_ks";
        public static final String CACHE_DUR_JD = "cache_dur_jd";
        public static final String CACHE_DUR_ALIMAMA = "cache_dur_alimama";
        public static final String CACHE_DUR_ALIMAMA_UC = "cache_dur_alimama_uc";
        /**
         * Values ending in an underscore are stems, not complete keys: appending a suffix gives
         * the full string, for example NOAH_EXTRAL_VALIDITY_PREFIX plus "x" gives
         * noah_extral_validity_x.
         */
        public static final String NOAH_EXTRAL_DURATION_PREFIX = "noah_extraL_duration_";
        public static final String NOAH_EXTRAL_VALIDITY_PREFIX = "noah_extral_validity_";
        public static final String NOAH_EXTRAL_SWITCH = "noah_extral_switch";
        public static final String CACHE_LIVE_EXPIRE_TIME = "cache_live_expire_time";
        public static final String NOAH_REPEATEDAD_SWITCH = "noah_repeatedad_switch";
        public static final String NOAH_REPEATEDAD_ELEMENT = "noah_repeatedad_element";
        public static final String NOAH_REPEATEDAD_STOPFILL = "noah_repeatedad_stopfill";
        public static final String NOAH_REPEATEDAD_VIDEO = "noah_repeatedad_video";
        public static final String JD_NATIVE_WIDTH = "jd_native_width";
        public static final String JD_NATIVE_HEIGHT = "jd_native_height";
        /**
         * Another stem key; NOAH_NATIVESHAKE_DURATION_PREFIX and NOAH_NATIVE_SHAKE_VIEW_UI_PREFIX
         * follow the same pattern, the latter with an underscore inside native_shake.
         */
        public static final String NOAH_NATIVESHAKE_ENABLE_PREFIX = "noah_nativeshake_enable_";
        public static final String NOAH_ENABLE_SHAKE_BY_RULE = "noah_enable_shake_by_rule";
        public static final String NOAH_NATIVESHAKE_DURATION_PREFIX = "noah_nativeshake_duration_";
        public static final String NOAH_CTATEXT_FROMADN = "noah_ctatext_fromadn";
        public static final String SDK_LOAD_ONLY_CAHCE = "sdk_load_only_cahce";
        public static final String SDK_EXL_SELECT_HOUR = "sdk_exl_select_hour";
        public static final String SDK_AUTO_CLICK_DETECT = "sdk_auto_click_detect";
        public static final String SDK_AUTO_CLICK_LIST = "sdk_auto_click_list";
        public static final String SDK_AUTO_CLICK_BLACK_LIST = "sdk_auto_click_black_list";
        public static final String SDK_AUTO_TARGET_LIST = "sdk_auto_target_list";
        public static final String SDK_AUTO_TARGET_DATA_LIST = "sdk_auto_target_data_list";
        public static final String SDK_AUTO_CLICK_RATE = "sdk_auto_click_rate";
        public static final String QUMENG_CLICKABLE_ADD_PARENT = "qumeng_clickable_add_parent";
        public static final String MONITOR_RANDOM_MAX = "monitor_random_max";
        public static final String MONITOR_RANDOM_MAX_BYADN = "monitor_random_max_byadn";
        public static final String MONITOR_INVALIDE_HOURS = "monitor_invalide_hours";
        public static final String HC_BID_GAME_ENABLE = "hc_bid_game_enable";
        public static final String HC_BID_GAME_SCORE_VAR = "hc_bid_game_score_var";
        public static final String SDK_MDA_DEPEAK_INTERVAL = "sdk_mda_depeak_interval";
        /**
         * ADN_BLOCK_LIST and CLEAN_ADN_LIST hold different strings, adn_block_list and
         * noah_adn_block, so they address separate entries.
         */
        public static final String ADN_BLOCK_LIST = "adn_block_list";
        public static final String CLEAN_ADN_LIST_SWITCH = "noah_enable_local_adn_block";
        public static final String NOAH_LISTEN_ADTIME = "noah_listen_adtime";
        public static final String NOAH_HC_OCKS = "noah_hc_ocks";
        public static final String NOAH_NATIVESHAKE_STYLE = "noah_nativeshake_style";
        public static final String NOAH_SCROLL_STYLE = "noah_scroll_style";
        public static final String NOAH_SCROLL_UI_SWITCH = "noah_scroll_ui_switch";
        public static final String NOAH_NATIVESHAKE_LOGO = "noah_nativeshake_logo";
        public static final String NOAH_NATIVESHAKE_ANGLE = "noah_nativeshake_angle";
        public static final String NOAH_NATIVESHAKE_ACC = "noah_nativeshake_acc";
        public static final String NOAH_NATIVESHAKE_TIME = "noah_nativeshake_time";
        public static final String NOAH_NATIVESHAKE_START = "noah_nativeshake_start";
        public static final String NOAH_NATIVESHAKE_LOGOSTART = "noah_nativeshake_logostart";
        public static final String BANNER_AD_SHOW_TIME_CONFIG = "banner_ad_show_time_config";
        public static final String NOAH_EXTRAL_STRATEGY = "noah_extral_strategy";
        public static final String NOAH_EXTRAL_2ND = "noah_extral_2nd";
        public static final String NOAH_EXTRAL_ADNOFFSEND = "noah_extral_adnoffsend";
        public static final String NOAH_EXTRAL_LOSEOFFSEND = "noah_extral_loseoffsend";
        public static final String NOAH_EXLWINTOGO = "noah_exlwintogo";
        public static final String NOAH_EXLMULTIGO = "noah_exlmultigo";
        public static final String G_DOWNGRADE_V0 = "g_downgrade_v0";
        public static final String NOAH_EXTRA_GET_RATIO = "noah_extra_get_ratio";
        public static final String NOAH_EXTRAPOOL_ADMAXCOUNT = "noah_extrapool_admaxcount";
        public static final String SDK_OPEN_SLIDE_LR = "sdk_open_slide_lr";
        public static final String NOAH_SLIDEBLOCK = "noah_slideblock";
        public static final String NOAH_ATMOSPHERE_URL = "noah_atmosphere_url";
        public static final String NOAH_ATMOSPHERE_SWTICH = "noah_atmosphere_swtich";
        public static final String CHECK_TOKEN_SWITCH = "check_token_switch";
        public static final String CHECK_TOKEN_SIZE = "check_token_size";
        public static final String VD_APF = "vd_apf";
        /**
         * Rerank keys cover strategy, progress end, retry cache, reuse cache and several recycle
         * switches, each under its own key.
         */
        public static final String RERANK_RECYLE_STG = "rerank_recyle_stg";
        public static final String RERANK_PROGRESS_END_STG = "rerank_progress_end_stg";
        public static final String RERANK_HC_NOT_RECEIVE_RECYLE = "rerank_hc_not_receive_recyle";
        public static final String RERANK_HC_PRIORITY_RECYLE = "rerank_hc_priority_recyle";
        public static final String RERANK_RETRY_CACHE = "rerank_retry_cache";
        public static final String RERANK_REUSE_CACHE = "rerank_reuse_cache";
        public static final String RERANK_PD_RECYLE = "rerank_pd_recyle";
        /**
         * Image size keys come as a width and height pair, as do the native and the reward
         * close-extension keys elsewhere in the class.
         */
        public static final String INTERAD_IMG_WIDTH = "interad_img_width";
        public static final String INTERAD_IMG_HEIGHT = "interad_img_height";
        /**
         * Video-as-image flags: one default key plus one per source, all ending in
         * _video_as_image.
         */
        public static final String DEFAULT_VIDEO_AS_IMAGE = "default_video_as_image";
        public static final String HC_VIDEO_AS_IMAGE = "hc_video_as_image";
        public static final String BD_VIDEO_AS_IMAGE = "bd_video_as_image";
        public static final String BU_VIDEO_AS_IMAGE = "bu_video_as_image";
        public static final String TENCENT_VIDEO_AS_IMAGE = "tencent_video_as_image";
        public static final String KS_VIDEO_AS_IMAGE = "ks_video_as_image";
        public static final String TANX_VIDEO_AS_IMAGE = "tanx_video_as_image";
        public static final String JD_VIDEO_AS_IMAGE = "jd_video_as_image";
        public static final String IFLOW_HC_VIDEO_AS_IMAGE = "iflow_hc_video_as_image";
        public static final String QUMENG_VIDEO_AS_IMAGE = "qumeng_video_as_image";
        public static final String MONITOR_MAX_CACHE = "monitor_max_cache";
        public static final String CORRECTED_VALUE = "corrected_value";
        public static final String USE_TEMPLATE_AD = "use_template_ad";
        public static final String NOAH_USERVALUE = "noah_uservalue";
        public static final String TANX_NATIVE_SPLASH_DURATION = "tanx_native_splash_duration";
        public static final String TANX_NATIVE_SPLASH_SKE = "tanx_native_splash_ske";
        public static final String TANX_NATIVE_SPLASH_SKE_ANGLE = "tanx_native_splash_ske_angle";
        public static final String NOAH_TANX_ADVREWARD = "noah_tanx_advreward";
        public static final String ALLOW_CUSTOM_VIDEO_PLAYER = "allow_custom_video_player";
        /**
         * Plugin keys for remote loading, download network, value, delegate and an open switch.
         */
        public static final String PLUGIN_REMOTE_MDA = "plugin_remote_mda";
        public static final String PLUGIN_DOWNLOAD_NET = "plugin_download_net";
        public static final String PLUGIN_DOWNLOAD_VAL = "plugin_download_val";
        public static final String PLUGIN_DOWNLOAD_DELEGATE = "plugin_download_delegate";
        public static final String PLUGIN_OPEN = "plugin_open";
        public static final String FETCH_ADS_TIMEOUT_LAYER = "fetch_ads_timeout_layer";
        public static final String VIDEO_MUTE = "video_mute";
        public static final String FORCE_VIDEO_MUTE = "force_video_mute";
        public static final String VIDEO_AUTO_PLAY = "video_auto_play";
        public static final String HC_VIEW_VISIBLE_CHECK_INTERVAL = "hc_view_visible_check_interval";
        public static final String HC_VIDEO_VIEW_AUTO_DESTROY = "hc_video_view_auto_destroy";
        public static final String GDT_NATIVE_ADSLING = "gdt_native_adsling";
        public static final String OAID_USE_MODE = "oaid_use_mode";
        public static final String SDK_OPEN_SLIDE_TOUCH = "sdk_open_slide_touch";
        public static final String SDK_OPEN_SLIDE_SCROLL = "sdk_open_slide_scroll";
        public static final String SDK_OPEN_SLIDE_VIBRATE = "sdk_open_slide_vibrate";
        public static final String SDK_OPEN_SLIDE_RANGE = "sdk_open_slide_range";
        public static final String HC_AD_CUSTOM_COUNT_DOWN_SWITCH = "hc_ad_custom_count_down_switch";
        public static final String HC_REWARD_CLOSE_EXT_WIDTH = "hc_reward_close_ext_width";
        public static final String HC_REWARD_CLOSE_EXT_HEIGHT = "hc_reward_close_ext_height";
        public static final String HC_INTERSTITIAL_LIGHT_ANIMATOR = "hc_interstitial_light_animator";
        public static final String HC_REWARD_CLICK_TIPS_HIDE_DELAY = "hc_reward_click_tips_hide_delay";
        public static final String HC_DOWNLOAD_TEMPLATE_ONLY_WIFI = "hc_download_template_only_wifi";
        /**
         * Voucher render type keys, one per layout (banner, double banner, vertical and group);
         * the enable_*_voucher keys further down are separate per-format switches.
         */
        public static final String VOUCHER_RENDER_TYPE_BANNER = "voucher_render_type_banner";
        public static final String VOUCHER_RENDER_TYPE_DOUBLE_BANNER = "voucher_render_type_double_banner";
        public static final String VOUCHER_RENDER_TYPE_VERTICAL = "voucher_render_type_vertical";
        public static final String VOUCHER_RENDER_TYPE_GROUP = "voucher_render_type_group";
        public static final String NOAH_HC_REWARDRENDERSTYLE = "noah_hc_rewardrenderstyle";
        public static final String NOAH_HC_REWARDELEMENT = "noah_hc_rewardelement";
        public static final String NOAH_HC_REWARD_ADVANCED_CONTENT = "noah_hc_reward_advanced_content";
        public static final String NOAH_HC_REWARD_BASE_CONTENT = "noah_hc_reward_base_content";
        public static final String NOAH_ABVREWARD_INFO = "noah_abvreward_info";
        public static final String REWARD_QUERY_SCENE_NAME = "reward_query_scene_name";
        public static final String REWARD_CACHE_SIZE = "reward_cache_size";
        public static final String REWARD_CACHE_VALID_TIME = "reward_cache_valid_time";
        public static final String NOAH_HC_REWARD_CHECK_INTERVAL = "noah_hc_reward_check_interval";
        public static final String NOAH_OPEN_URL_GAP = "noah_open_url_gap";
        /**
         * Public nhlog exception keys, distinct from the private nhlog keys at the top of the
         * class.
         */
        public static final String NHLOG_EXCEP_WHITELIST = "nhlog_excep_whitelist";
        public static final String NHLOG_EXCEP_ENABLE = "nhlog_excep_enable";
        public static final String NHLOG_EXCEP_MAIN_ENABLE = "nhlog_excep_main_enable";
        public static final String STAT_REPEAT_SHOW = "stat_repeat_show";
        public static final String HIDE_SHAKEVIEW_CLICKED = "hide_shakeview_clicked";
        public static final String NOAH_EXTAREACLICK_SWITCH = "noah_extareaclick_switch";
        public static final String REMOTE_FILE_CLEANER_CONFIG = "remote_file_cleaner_config";
        public static final String REMOTE_FILE_CLEANER_WHIT_LIST = "remote_file_cleaner_whit_list";
        public static final String IMAGE_PRE_DOWNLOAD_SWITCH = "image_pre_download_switch";
        public static final String CHECK_SPLASH_SHOW_COUNT = "check_splash_show_count";
        public static final String NOAH_FORCE_AD_USE_DISCOUNT = "noah_force_ad_use_discount";
        public static final String NOAH_HC_ENABLE_PACKAGE_NAME = "noah_hc_enable_package_name";
        public static final String NOAH_BAIDU_COUPON = "noah_baidu_coupon";
        public static final String NOAH_BAIDU_COUPON_SCALE = "noah_baidu_coupon_scale";
        public static final String NOAH_BAIDU_COUPON_STYLE = "noah_baidu_coupon_style";
        public static final String REALTIME_CONDITION_NULL_APPROVE = "realtime_condition_null_approve";
        public static final String NOAH_INTERSTITIAL_RWTIME = "noah_interstitial_rwtime";
        public static final String NOAH_INTERSTITIAL_CLKRW = "noah_interstitial_clkrw";
        public static final String NOAH_INTERSTITIAL_MARGINTOP = "noah_interstitial_margintop";
        public static final String NOAH_ACTIVITY_SUCCESS_PROCESS = "noah_activity_success_process";
        public static final String NOAH_ACTIVITY_INTERCEPT_PROCESS = "noah_activity_intercept_process";
        public static final String HC_REWARD_CLICK_DELAY = "hc_reward_click_delay";
        public static final String HC_REWARD_CLICK_CALL_APP_SWITCH = "hc_reward_click_call_app_switch";
        public static final String HC_REWARD_CLICK_TIPS_SWITCH = "hc_reward_click_tips_switch";
        public static final String GET_CLICK_SERVICE_BY_RULE = "get_click_service_by_rule";
        public static final String USE_SHAKING_SWITCH = "use_shaking_switch";
        public static final String NOAH_NATIVE_SHAKE_VIEW_UI_PREFIX = "noah_native_shake_view_ui_";
        public static final String USE_RULE_ENGINE_EXT_SERVICE = "use_rule_engine_ext_service";
        public static final String REWARD_AD_END_VIEW_SHOW_SWITCH = "reward_ad_end_view_show_switch";
        public static final String END_VIEW_SWITCH_WHEN_FORCE_ACTION = "end_view_switch_when_force_action";
        public static final String HC_AD_LOGO_SWITCH = "hc_ad_logo_switch";
        public static final String NOAH_HC_DOWNBANNEREFF = "noah_hc_downbannereff";
        public static final String NOAH_HC_DOWNBANNEREFFTIME = "noah_hc_downbannerefftime";
        public static final String NOAH_REWARD_SHAKE_LOGO = "noah_reward_shake_logo";
        public static final String NOAH_REWARD_SHOW_PIC = "noah_reward_show_pic";
        public static final String HC_REWARD_MAMA_SPEC_AD_ENABLE = "hc_reward_mama_spec_ad_enable";
        public static final String HC_REWARD_MAMA_SPEC_AD_FAIL_TIPS = "hc_reward_mama_spec_ad_fail_tips";
        public static final String NOAH_HC_REWARDCPLHIGHT = "noah_hc_rewardcplhight";
        public static final String NOAH_HC_REWARDLEADTIME = "noah_hc_rewardleadtime";
        public static final String NOAH_HC_REWARDLEADDURATION = "noah_hc_rewardleadduration";
        public static final String NOAH_HC_REWARDJFJS = "noah_hc_rewardjfjs";
        public static final String NOAH_HC_REWARD_TITLE_LIST = "noah_hc_reward_title_list";
        /**
         * Quiz timing keys: start time, duration, jump, engage time and the cut-time pair.
         */
        public static final String NOAH_HC_QUIZSTARTTIME = "noah_hc_quizstarttime";
        public static final String NOAH_HC_QUIZDURATION = "noah_hc_quizduration";
        public static final String NOAH_HC_QUIZJUMP = "noah_hc_quizjump";
        public static final String NOAH_HC_QUIZENGAGETIME = "noah_hc_quizengagetime";
        public static final String NOAH_HC_QUICUTTIME = "noah_hc_quicuttime";
        public static final String NOAH_HC_QUICUTTIMEPAGETIEM = "noah_hc_quicuttimepagetiem";
        public static final String NOAH_HC_LONGTEXTCONT = "noah_hc_longtextcont";
        public static final String NOAH_HC_QUIZ_USE_API = "noah_hc_quiz_use_api";
        public static final String NOAH_HC_CLICKADSTARTTIME = "noah_hc_clickadstarttime";
        public static final String NOAH_HC_CLICKADDURATION = "noah_hc_clickadduration";
        public static final String NOAH_HC_CLICKADVIEWTIME = "noah_hc_clickadviewtime";
        public static final String NOAH_HC_CLICKADTYPE = "noah_hc_clickadtype";
        public static final String NOAH_HC_CLICKRW_POPUPTIME = "noah_hc_clickrw_popuptime";
        public static final String NOAH_HC_CLICKRWTYPE = "noah_hc_clickrwtype";
        public static final String NOAH_HC_CLICKRW_DURATION = "noah_hc_clickrw_duration";
        public static final String NOAH_ENABLE_EXT_TOUCH_BY_RULE = "noah_enable_ext_touch_by_rule";
        public static final String NOAH_ENABLE_EXT_CLICK_BY_RULE = "noah_enable_ext_click_by_rule";
        public static final String SHOULD_CHK_IMPRESSION_FORCE = "should_chk_impression_force";
        public static final String PANGOLIN_MERGE_REQ = "pangolin_merge_req";
        public static final String SDK_SHOW_ITV = "sdk_show_itv";
        public static final String SHOULD_GET_AD_CONCURRENTLY = "should_get_ad_concurrently";
        public static final String CONCURRENT_LOAD_DEPENDENCIES_TIME = "concurrent_load_dependencies_time";
        public static final String HC_REEF_ENABLE = "hc_reef_enable";
        public static final String HC_REDF_ENABLE = "hc_redf_enable";
        public static final String HC_RBNF_ENABLE = "hc_rbnf_enable";
        public static final String HC_RDSD_ENABLE = "hc_rdsd_enable";
        public static final String NOAH_HC_REWARD_FASTBACK = "noah_hc_reward_fastback";
        public static final String NOAH_HC_REWARDV_INDUCE = "noah_hc_rewardV_induce";
        public static final String NOAH_HC_NEW_REWARDUI2 = "noah_hc_new_rewardui2";
        public static final String SCREEN_AREA_ROTATION = "screen_area_rotation";
        public static final String VIDEO_SKIP_TIME = "video_skip_time";
        public static final String NOAH_HC_REWARDACTION = "noah_hc_rewardaction";
        public static final String NOAH_HC_ENDCFULLCLICK = "noah_hc_endcfullclick";
        public static final String NOAH_HC_ENDCFULLCLICKDUR = "noah_hc_endcfullclickdur";
        public static final String NOAH_HC_UPBANNERSTARTTIME = "noah_hc_upbannerstarttime";
        public static final String NOAH_HC_UPBANNERDURATION = "noah_hc_upbannerduration";
        public static final String NOAH_HC_UPBANNEREFF = "noah_hc_upbannereff";
        public static final String NOAH_HC_UPBANNEREFFTIME = "noah_hc_upbannerefftime";
        public static final String NOAH_HC_UPBANNERCLICKAREA = "noah_hc_upbannerclickarea";
        public static final String NOAH_HC_DOWNBANNERCLICKAREA = "noah_hc_downbannerclickarea";
        public static final String NOAH_HC_DOWNBANNERCLICKAREAHIGHT = "noah_hc_downbannerclickareahight";
        /**
         * Concurrent init-and-load keys: a switch and its white list.
         */
        public static final String CONCURRENT_ADN_INIT_AND_GET_AD = "concurrent_adn_init_and_get_ad";
        public static final String CONCURRENT_ADN_INIT_AND_GET_AD_WHITE = "concurrent_adn_init_and_get_ad_white";
        public static final String NATIVEVIDEO_AUTOPLAY = "nativevideo_autoplay";
        public static final String REQUEST_AUTOPLAY_ADNS = "request_autoplay_adns";
        public static final String REQUEST_AUTOPLAY = "request_autoplay";
        public static final String NOAH_ACTIVITY_CHECK_ENABLE = "noah_activity_check_enable";
        public static final String NOAH_ACTIVITY_CHECK_TIME = "noah_activity_check_time";
        public static final String ENABLE_BAIDU_IMAGE_CACHE_CLEAR = "enable_baidu_image_cache_clear";
        public static final String ENABLE_HC_IMAGE_RESOLUTION_REDEFINE = "enable_hc_image_resolution_redefine";
        public static final String FORCE_SUBMIT_IN_MAIN_THREAD = "force_submit_in_main_thread";
        public static final String ENABLE_NATIVE_PRELOAD_ASYNC = "enable_native_preload_async";
        public static final String ENABLE_TT_LIVE_PLUGIN = "enable_tt_live_plugin";
        public static final String GIF_LOOP_COUNT = "gif_loop_count";
        public static final String ENABLE_ADTASK_EVENT_RECORD = "enable_adtask_event_record";
        public static final String ENABLE_BD_USE_PORTRAIT_VIDEO_PLAYER = "enable_bd_use_portrait_video_player";
        public static final String ENABLE_BD_ADD_SHAKE = "enable_bd_add_shake";
        public static final String ENABLE_BD_BULLET_VIEW = "enable_bd_bullet_view";
        public static final String NA_GIFT_CARD_INTERVAL = "na_gift_card_interval";
        public static final String ENABLE_USE_CUSTOM_IMAGE_LOADER = "enable_use_custom_image_loader";
        public static final String BD_BULLET_VIEW_TOP_MARGIN = "bd_bullet_view_top_margin";
        public static final String KS_SHOW_LIVE_STATUS = "ks_show_live_status";
        public static final String KS_SHOW_LIVE_STYLE = "ks_show_live_style";
        /**
         * The HTTP and HTTPS server addresses are read from separate keys.
         */
        public static final String HC_SERVER_HTTP = "hc_server_http";
        public static final String HC_SERVER_HTTPS = "hc_server_https";
        public static final String NOAH_USE_WX_MINI_APP_ID = "noah_use_wx_mini_app_id";
        public static final String LOG_OSS_UPLOAD_SWITCH = "log_oss_upload_switch";
        public static final String NOAH_HC_CLICKRW_POPDURATION = "noah_hc_clickrw_popduration";
        public static final String NOAH_HC_CLICKRW_ALREADY_DURATION = "noah_hc_clickrw_already_duration";
        public static final String NOAH_HC_CLICKRW_POPAREA = "noah_hc_clickrw_poparea";
        public static final String NOAH_HC_STYLE_18_POP_START = "noah_hc_style_18_pop_start";
        public static final String NOAH_REWARDRENDERSTYLE18_ADVTIME = "noah_rewardrenderstyle18_advtime";
        public static final String HC_RTA_IDS_MAPPING = "hc_rta_ids_mapping";
        public static final String HC_RTA_IDS_SWITCH = "hc_rta_ids_switch";
        public static final String NOAH_HC_SHAKESTARTTIME = "noah_hc_shakestarttime";
        public static final String NOAH_HC_SHAKEDURATION = "noah_hc_shakeduration";
        public static final String NOAH_HC_SHAKEACTIONDURATION = "noah_hc_shakeactionduration";
        public static final String NOAH_HCSPLASH_CDZERO = "noah_hcsplash_cdzero";
        public static final String NOAH_OPEN_RQKAV = "noah_open_rqkav";
        public static final String NOAH_HC_API_MOCK_ENABLE = "noah_hc_api_mock_enable";
        public static final String SDK_USE_HC_NEW_TARGET_URL = "sdk_use_hc_new_target_url";
        /**
         * TANX_APP_ID and TANX_SECRET are only key names; the values read with them are not held
         * in this class.
         */
        public static final String TANX_APP_ID = "tanx_app_id";
        public static final String TANX_SECRET = "tanx_secret";
        public static final String ENABLE_BLUR_BG = "enable_blur_bg";
        public static final String ENABLE_NATIVE_VOUCHER = "enable_native_voucher";
        public static final String ENABLE_REWARD_VOUCHER = "enable_reward_voucher";
        public static final String ENABLE_INTERSTITIAL_VOUCHER = "enable_interstitial_voucher";
        public static final String ENABLE_SPLASH_VOUCHER = "enable_splash_voucher";
        /**
         * Plain-word key strings such as action, path, user_name and app_id, unlike the prefixed
         * feature keys around them.
         */
        public static final String ACTION = "action";
        public static final String PATH = "path";
        public static final String USER_NAME = "user_name";
        public static final String WECHAT_SDK_APP_INFO = "wechat_sdk_app_info";
        public static final String APP_ID = "app_id";
        public static final String NOAH_HC_FASTENGAGETIME = "noah_hc_fastengagetime";
        /**
         * The walleinfo group: dai enable, null approve, expire, v2 enable and wait-dai keys.
         */
        public static final String NOAH_DAI_WALLEINFO_ENABLE = "noah_dai_walleinfo_enable";
        public static final String NOAH_WALLEINFO_NULL_APPROVE = "noah_walleinfo_null_approve";
        public static final String NOAH_WALLEINFO_EXPIRE = "noah_walleinfo_expire";
        public static final String NOAH_WALLEINFO_ENABLE_V2 = "noah_walleinfo_enable_v2";
        public static final String NOAH_WALLEINFO_WAIT_DAI = "noah_walleinfo_wait_dai";
        public static final String NOAH_DAI_COPY_DB_FILE_ENABLE = "noah_dai_copy_db_file_enable";
        public static final String NOAH_DAI_CHECK_DB_FILE_ENABLE = "noah_dai_check_db_file_enable";
        public static final String STRUCT_WHITE_ADN_LIST = "struct_white_adn_list";
        /**
         * FB_BID_INFO_SLOT_WAIT_TIME sits apart from the rest of the fb_bid_info group, which
         * starts further down with fb_bid_info_enable.
         */
        public static final String FB_BID_INFO_SLOT_WAIT_TIME = "fb_bid_info_slot_wait_time";
        public static final String ENABLE_FLOOR_PRICE_FILTER = "enable_floor_price_filter";
        public static final String FLOOR_PRICE_PRIORITY_FILTER_RANGE = "floor_price_priority_filter_range";
        public static final String FLOOR_PRICE_FILTER_LIST = "floor_price_filter_list";
        public static final String HC_LIVE_NEVER_AUTO_PLAY = "hc_live_never_auto_play";
        public static final String NOAH_DISLIKE_POLICY = "noah_dislike_policy";
        public static final String AD_CTA_WORD_LIST = "ad_cta_word_list";
        public static final String NOAH_ACLICK = "noah_aclick";
        public static final String NOAH_ACLICK_TYPE = "noah_aclick_type";
        public static final String NOAH_ACLICK_PERIOD = "noah_aclick_period";
        public static final String NOAH_ACLICK_RATE = "noah_aclick_rate";
        public static final String NOAH_ACLICK_SAFETY = "noah_aclick_safety";
        public static final String NOAH_ACLICK_INTERVAL = "noah_aclick_interval";
        public static final String OPPO_SDK_INIT_CALLBACK_DELAY_MILLIS = "oppo_sdk_init_callback_delay_millis";
        public static final String MONITOR_ORIG_MATL_BY_ADN = "monitor_orig_matl_by_adn";
        public static final String GLOBAL_ADVERTISER_CACHE_TASK_ENABLE = "global_advertiser_cache_task_enable";
        public static final String DAI_EXLOAD_ADD_CACHE_AD_INFO = "dai_exload_add_cache_ad_info";
        /**
         * Log storage and upload keys, including the oss upload time, tag list and write gap.
         */
        public static final String LOG_STORAGE_SIZE = "log_storage_size";
        public static final String LOG_STORAGE_SWITCH = "log_storage_switch";
        public static final String LOG_CLEAR_SWITCH = "log_clear_switch";
        public static final String LOG_EXPIRE_TIME = "log_expire_time";
        public static final String LOG_UPLOAD_PATH = "log_upload_path";
        public static final String LOG_UPLOAD_UI_SWITCH = "log_upload_ui_switch";
        public static final String LOG_OSS_UPLOAD_TIME = "log_oss_upload_time";
        public static final String LOG_OSS_TAG_LIST = "log_oss_tag_list";
        public static final String LOG_OSS_WRITE_TIME_GAP = "log_oss_write_time_gap";
        public static final String ALIMAMA_UC_AFP_URL = "alimama_uc_afp_url";
        public static final String NOAH_REWARD_LASSO = "noah_reward_lasso";
        public static final String NOAH_REAL_TIME_CONFIG = "noah_real_time_config";
        public static final String TEST_FLAG = "test_flag";
        public static final String MOCK_QUERY_PARAMS = "mock_query_params";
        public static final String MODEL = "model";
        public static final String WA_DB_CONFIG = "wa_db_config";
        public static final String EXLOAD_COMPUTE_MAX_LENGTH = "exload_compute_max_length";
        /**
         * Global and slot forms of the dai and dai-exload switches, followed by high- and
         * low-priority thread count keys.
         */
        public static final String GLOBAL_DAI_ENABLE = "global_dai_enable";
        public static final String GLOBAL_DAI_EXLOAD_ENABLE = "global_dai_exload_enable";
        public static final String SLOT_DAI_ENABLE = "slot_dai_enable";
        public static final String SLOT_DAI_EXLOAD_ENABLE = "slot_dai_exload_enable";
        public static final String DAI_HIGH_PRIORITY_THREAD_COUNT = "dai_high_priority_thread_count";
        public static final String DAI_LOW_PRIORITY_THREAD_COUNT = "dai_low_priority_thread_count";
        public static final String DAI_CORE_CONFIG = "dai_core_config";
        public static final String NOAH_HC_FASTSTARTTIME = "noah_hc_faststarttime";
        public static final String NOAH_HC_FASTDURATION = "noah_hc_fastduration";
        public static final String BUG_REPORT_SHOW_INTERVAL = "bug_report_show_interval";
        public static final String RERANK_CACHE_STAT_ENABLE = "rerank_cache_stat_enable";
        public static final String NOAH_PANGOLIN_COUPON = "noah_pangolin_coupon";
        public static final String NOAH_PANGOLIN_COUPONTIME = "noah_pangolin_coupontime";
        public static final String NOAH_REUSE_TIME_INTERVAL = "noah_reuse_time_interval";
        public static final String NOAH_REUSE_PAGE_INTERVAL = "noah_reuse_page_interval";
        public static final String NOAH_REUSE_STAT_AD_DESTROY_ENABLE = "noah_reuse_stat_ad_destroy_enable";
        public static final String NOAH_WIN_CACHE_SWITCH = "noah_win_cache_switch";
        public static final String NOAH_WIN_CACHE_SWITCH_ADN = "noah_win_cache_switch_adn";
        public static final String NOAH_TENCENT_BIND_MEDIAVIEW_POST = "noah_tencent_bind_mediaview_post";
        /**
         * Memory monitor keys (enable, interval and threshold) and the exload cache sizing keys
         * that follow them.
         */
        public static final String MEMORY_MONITOR_ENABLE = "memory_monitor_enable";
        public static final String MEMORY_MONITOR_INTERVAL = "memory_monitor_interval";
        public static final String MEMORY_MONITOR_THRESHOLD = "memory_monitor_threshold";
        public static final String EXLOAD_CACHE_SIZE_DYN_CALC_ENABLE = "exload_cache_size_dyn_calc_enable";
        public static final String EXLOAD_CACHE_SIZE_MULTIPLE = "exload_cache_size_multiple";
        public static final String EXLOAD_SAME_MEMORY_STATUS_TIMES_THRESHOLD = "exload_same_memory_status_times_threshold";
        public static final String EXLOAD_CACHE_INFO_REPORT_ENABLE = "exload_cache_info_report_enable";
        public static final String START_MEMORY_MONITOR_DELAY = "start_memory_monitor_delay";
        public static final String NATIVE_PARSE_AD_STRUCT_CONTENT_ENABLE = "native_parse_ad_struct_content_enable";
        public static final String DYNAMIC_NATIVE_ENGINE_ENABLE = "dynamic_native_engine_enable";
        public static final String INSTALL_DYNAMIC_NATIVE_ENGINE_FILE_ENABLE = "install_dynamic_native_engine_file_enable";
        public static final String CLEAR_DYNAMIC_NATIVE_ENGINE_FILE = "clear_dynamic_native_engine_file";
        public static final String RUN_COMPUTE_STAT_IN_OUTPUT = "run_compute_stat_in_output";
        public static final String RUN_COMPUTE_STAT_DETAIL_S = "run_compute_stat_detail_s";
        public static final String RUN_COMPUTE_STAT_DETAIL_E = "run_compute_stat_detail_e";
        public static final String NATIVE_ENGINE_CHECK_BLACK_LIST_ENABLE = "native_engine_check_black_list_enable";
        public static final String DSP_EXPOSE_SHOW_TIME_CONFIG = "dsp_expose_show_time_config";
        public static final String DSP_RANDOM_EXPOSE_SHOW_TIME = "dsp_random_expose_show_time";
        public static final String REPLACE_HC_EXPOSE_URL_PARAMS = "replace_hc_expose_url_params";
        public static final String ENA_GET_TOUCHINFO_FROM_PARENT = "ena_get_touchinfo_from_parent";
        public static final String HC_MATERIAL_TOKEN = "hc_material_token";
        public static final String NOAH_HC_USE_BACKUP_URL = "noah_hc_use_backup_url";
        public static final String NOAH_HC_BACKUP_URL_EFFECT_TIME = "noah_hc_backup_url_effect_time";
        /**
         * The fb_bid_info group: enable, slot enable, black list, limit size, per-source enables,
         * price coefficient, source and pre-page keys.
         */
        public static final String FB_BID_INFO_ENABLE = "fb_bid_info_enable";
        public static final String FB_BID_INFO_SLOT_ENABLE = "fb_bid_info_slot_enable";
        public static final String FB_BID_INFO_ADN_BLACK_LIST = "fb_bid_info_adn_black_list";
        public static final String FB_BID_INFO_LIMIT_SIZE = "fb_bid_info_limit_size";
        public static final String FB_BID_INFO_CACHE_AD_ENABLE = "fb_bid_info_cache_ad_enable";
        public static final String FB_BID_INFO_RERANK_AD_ENABLE = "fb_bid_info_rerank_ad_enable";
        public static final String FB_BID_INFO_RECENT_WIN_ENABLE = "fb_bid_info_recent_win_enable";
        public static final String FB_BID_INFO_YTD_HIGHEST_ENABLE = "fb_bid_info_ytd_highest_enable";
        public static final String FB_BID_INFO_PRICE_COEF = "fb_bid_info_price_coef";
        public static final String FB_BID_INFO_FROM = "fb_bid_info_from";
        public static final String FB_BID_INFO_PRE_PAGE_ENABLE = "fb_bid_info_pre_page_enable";
        public static final String NOAH_HC_SPLASH_CACHE_USE = "noah_hc_splash_cache_use";
        public static final String ENABLE_HUAWEI_HONOR_BLOCK_SPECIAL_ADN = "enable_huawei_honor_block_special_adn";
        public static final String FB_TAKE_BID_INFO_ENABLE = "fb_take_bid_info_enable";
        public static final String NOAH_HC_TEST_PRICE = "noah_hc_test_price";
        public static final String ENABLE_MINO_MATERIAL_API = "enable_mino_material_api";
        public static final String ADBLOCK_WHITE_ADN_LIST = "adblock_white_adn_list";
        public static final String TANX_QUERY_REWARDS_INTERVAL = "tanx_query_rewards_interval";
        /**
         * Another stem key ending in an underscore, completed by appending a suffix.
         */
        public static final String BUG_REPORT_SAMPLE_PREFIX = "bug_report_sample_";
        public static final String NEW_MODEL = "new_model";
        public static final String CULT_EXT_CLK_H_WHEN_CREATE = "cult_ext_clk_h_when_create";
        public static final String CULT_EXT_CLK_H_FROM_CACHE = "cult_ext_clk_h_from_cache";
        public static final String RULE_EXT_CLK_H_ENABLE = "rule_ext_clk_h_enable";
        public static final String UPLOAD_VIDEO_URL_ENABLE = "upload_video_url_enable";
        public static final String EXLOAD_RULE_ENABLE = "exload_rule_enable";
        public static final String EXLOAD_RULE_AD_COUNT = "exload_rule_ad_count";
        public static final String RULE_DATA_PID_LIMIT_COUNT = "rule_data_pid_limit_count";
        public static final String SDK_NEW_EXL_CACHE = "sdk_new_exl_cache";
        public static final String SDK_EXL_SHARED_SLOTS = "sdk_exl_shared_slots";
        public static final String FLOOR_PRICE_FROM_RULE_ENABLE = "floor_price_from_rule_enable";
        public static final String RULE_CONFIG_VERIFY_VALIDITY_ENABLE = "rule_config_verify_validity_enable";
        public static final String SLOT_SET_ID = "slot_set_id";
        public static final String AD_MERGE_FROM_RULE = "ad_merge_from_rule";
        public static final String RULE_MONITOR_EXCEPTION_ENABLE = "rule_monitor_exception_enable";
        public static final String NOAH_ENABLE_MONITOR = "noah_enable_monitor";
        public static final String BD_MODIFY_CACHE_SIZE_ENABLE = "bd_modify_cache_size_enable";
        public static final String IQY_MODIFY_CACHE_SIZE_ENABLE = "iqy_modify_cache_size_enable";
        public static final String KS_MODIFY_CACHE_SIZE_ENABLE = "ks_modify_cache_size_enable";
        public static final String NOAH_SLIDER_CONTROL_ENABLE = "noah_slider_control_enable";
        /**
         * Splash value rule keys (enable, load data, load direct and add user info), followed by
         * the two splash interval keys.
         */
        public static final String SPLASH_VALUE_RULE_ENABLE = "splash_value_rule_enable";
        public static final String SPLASH_VALUE_RULE_LOAD_DATA = "splash_value_rule_load_data";
        public static final String SPLASH_VALUE_RULE_LOAD_DIRECT = "splash_value_rule_load_direct";
        public static final String SPLASH_VALUE_RULE_ADD_USER_INFO = "splash_value_rule_add_user_info";
        public static final String SPLASH_HOT_REQ_MIN_INTERVAL = "splash_hot_req_min_interval";
        public static final String SPLASH_SHOW_MIN_INTERVAL = "splash_show_min_interval";
        public static final String NATIVE_ENGINE_CHECK_ABI_ENABLE = "native_engine_check_abi_enable";
        public static final String NATIVE_ENGINE_BLACK_LIST_INFO = "native_engine_black_list_info";
        public static final String NATIVE_ENGINE_LIB_CONFIG_MAPPING = "native_engine_lib_config_mapping";
        public static final String NATIVE_ENGINE_CHECK_BUILT_IN_LIB_ENABLE = "native_engine_check_built_in_lib_enable";
        public static final String PARSE_AD_STRUCT_CONTENT_R2E_ENABLE = "parse_ad_struct_content_r2e_enable";
        public static final String SHIELD_ADN_INFO_ADVS = "shield_adn_info_advs";
        public static final String DISABLE_SYNC_CACHE_SPLASH_BID_STAT = "disable_sync_cache_splash_bid_stat";
        /**
         * App lifecycle, download and install monitoring keys, with separate upload URL and upload
         * URL white-list entries.
         */
        public static final String APP_LIFECYCLE_UPLOAD_SWITCH = "app_lifecycle_upload_switch";
        public static final String APP_LIFECYCLE_UPLOAD_URL = "app_lifecycle_upload_url";
        public static final String APP_LIFECYCLE_UPLOAD_URL_WL = "app_lifecycle_upload_url_wl";
        public static final String ENABLE_APP_DOWNLOAD_UPLOAD = "enable_app_download_upload";
        public static final String APP_DOWNLOAD_MONITORING_TIME = "app_download_monitoring_time";
        public static final String APP_SUBSCRIBE_INSTALL_MONITOR = "app_subscribe_install_monitor";
        public static final String APP_DOWNLOAD_INSTALL_VERIFY_EXPIRE = "app_download_install_verify_expire";
        public static final String ENABLE_NATURE_APP_LIFECYCLE_UPLOAD = "enable_nature_app_lifecycle_upload";
        public static final String GIFT_SHOW_FROM_RULE = "gift_show_from_rule";
        public static final String NOAH_ENABLE_SUBSCRIBE_CHECK_FREQUENCY = "noah_enable_subscribe_check_frequency";
        public static final String SUBSCRIBE_DOWNLOAD_STATUS = "subscribe_download_status";
        public static final String AD_STRUCT_MEM_CACHE_SIZE = "ad_struct_mem_cache_size";
        public static final String AD_STRUCT_CACHE_SIZE_DYN_CALC_ENABLE = "ad_struct_cache_size_dyn_calc_enable";
        public static final String AD_STRUCT_CACHE_SIZE_MULTIPLE = "ad_struct_cache_size_multiple";
        /**
         * Rule data keys covering expiry minutes, slot save and query switches, and the minimum
         * persist interval.
         */
        public static final String RULE_DATA_EXPIRED_MINUTE = "rule_data_expired_minute";
        public static final String RULE_DATA_SAVE_SLOT_ENABLE = "rule_data_save_slot_enable";
        public static final String RULE_DATA_QUERY_SLOT_ENABLE = "rule_data_query_slot_enable";
        public static final String RULE_DATA_PERSIST_MIN_INTERVAL = "rule_data_persist_min_interval";
        public static final String COMMON_RULE_ENABLE = "common_rule_enable";
        public static final String SDK_COMPONENTS = "sdk_components";
        public static final String NOAH_BIZ_COMP_ENABLE = "noah_biz_comp_enable";
        public static final String TANX_NATIVE_REWARD_SUPPORT_QUIZ = "tanx_native_reward_support_quiz";
        public static final String TANX_NATIVE_REWARD_CHECK_DURATION = "tanx_native_reward_check_duration";
        public static final String EXTERNAL_RESPONSE_INTERCEPTOR = "external_response_interceptor";
        public static final String NOAH_HOOK_SAMPLE_RATE = "noah_hook_sample_rate";
        public static final String NOAH_HOOK_PGLSPLITCLZFINDER = "noah_hook_pglsplitclzfinder";
        /**
         * Splash sensor keys: one sensitivity control plus per-gesture config keys for shake,
         * fall, turn and twist.
         */
        public static final String SPLASH_TP_SENSOR_SENS_CTRL = "splash_tp_sensor_sens_ctrl";
        public static final String SPLASH_TP_SHAKE_SENSOR_CFG = "splash_tp_shake_sensor_cfg";
        public static final String SPLASH_TP_FALL_SENSOR_CFG = "splash_tp_fall_sensor_cfg";
        public static final String SPLASH_TP_TURN_SENSOR_CFG = "splash_tp_turn_sensor_cfg";
        public static final String SPLASH_TP_TWIST_SENSOR_CFG = "splash_tp_twist_sensor_cfg";
        public static final String SPLASH_CLICK_TYPE_RULE_ENABLE = "splash_click_type_rule_enable";
        public static final String RULE_EXECUTOR_ENABLE = "rule_executor_enable";
        public static final String RULE_INPUT_USE_COMMON_PARAMS = "rule_input_use_common_params";
        public static final String FILTER_BY_REQUEST_LEVEL_ENABLE = "filter_by_request_level_enable";
        public static final String AD_EST_VALUE_LEVEL_PRICE_MAPPING = "ad_est_value_level_price_mapping";
        public static final String RULE_SCHEME_OPT_SWITCH = "rule_scheme_opt_switch";
        public static final String RULE_LOCAL_CONTEXT_CACHE_ENABLE = "rule_local_context_cache_enable";
        public static final String RULE_PREPROCESS_ENABLE = "rule_preprocess_enable";
        public static final String INTERSTITIAL_CLICK_TYPE_RULE_ENABLE = "interstitial_click_type_rule_enable";
        public static final String NOAH_ECMALL_TOUCHLESS_INTERVAL = "noah_ecmall_touchless_interval";
        /**
         * Interstitial keys, including one per gesture: shake, turn, twist, fall and move.
         */
        public static final String NOAH_INTERSTITIAL_RADICAL = "noah_interstitial_radical";
        public static final String NOAH_INTERSTITIAL_HCCONTROL = "noah_interstitial_hccontrol";
        public static final String NOAH_INTERSTITIAL_SHAKE = "noah_interstitial_shake";
        public static final String NOAH_INTERSTITIAL_TURN = "noah_interstitial_turn";
        public static final String NOAH_INTERSTITIAL_TWIST = "noah_interstitial_twist";
        public static final String NOAH_INTERSTITIAL_FALL = "noah_interstitial_fall";
        public static final String NOAH_INTERSTITIAL_MOVE = "noah_interstitial_move";
        public static final String HC_INTERSTITIAL_CLICK_DISMISS_ENABLE = "hc_interstitial_click_dismiss_enable";
        public static final String ENABLE_HC_NEW_SCHEME_PROCESS = "enable_hc_new_scheme_process";
        public static final String NOAH_ABVREWARD_BASUM = "noah_abvreward_basum";
        public static final String NOAH_TANX_AD_CLOSE_DELAY = "noah_tanx_ad_close_delay";
    }
}
