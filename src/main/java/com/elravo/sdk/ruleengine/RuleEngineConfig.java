/*
 * Reads rule data settings from the server config with fixed defaults, and turns ad adapters and
 * insurance sends into rule data records. Every getter falls back to its default when the engine
 * or its config provider is absent. getMedian is a plain statistical helper over a list of
 * doubles.
 */
package com.elravo.sdk.ruleengine;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.InsuranceSendInfo;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.ruleengine.data.RuleEngineInsData;
import com.elravo.sdk.ruleengine.data.RuleEngineSdkData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings of the rule data stores, and turning ad events into rule data.
 */
public class RuleEngineConfig {

    /**
     * Null-safe lookup shared by the getters; the default also covers the time before an engine or
     * config exists.
     */
    private static int getInt(String key, int def) {
        AdEngine engine = AdEngine.getInstance();
        AdConfigProvider config = engine != null ? engine.getConfigProvider() : null;
        return config != null ? config.getInt(key, def) : def;
    }

    /** Minimum interval between writes of the event files, ms (rule_data_persist_min_interval). */
    public static int getPersistMinInterval() {
        return getInt("rule_data_persist_min_interval", 5000);
    }

    /** How long events stay valid, ms (rule_data_expired_minute, default 7 days). */
    public static int getDataExpireTime() {
        // Delegates so both classes share one expiry computation, which is in ms and capped at
        // Integer.MAX_VALUE.
        return RuleEngineSettings.getDataExpireTime();
    }

    /** Minimum interval between writes of the splash value files, ms. */
    public static int getWriteInterval() {
        return getInt("splash_value_write_interval", 5000);
    }

    /** Load the splash value data when the SDK starts (splash_value_rule_load_direct). */
    public static boolean isLoadOnStartEnabled() {
        // Only the exact value 1 enables it; the default 0 and any other value disable it.
        return getInt("splash_value_rule_load_direct", 0) == 1;
    }

    /**
     * Returns 0 for null or empty input; the list is copied before sorting, so the caller's order
     * is kept. Example: [3,1,2] gives 2, and [4,1,3,2] sorts to [1,2,3,4] and gives (2+3)/2 = 2.5.
     */
    public static double getMedian(List<Double> values) {
        if (values == null || values.isEmpty()) {
            return 0d;
        }
        List<Double> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        int n = sorted.size();
        return n % 2 == 1 ? sorted.get(n / 2) : (sorted.get(n / 2 - 1) + sorted.get(n / 2)) / 2d;
    }

    /**
     * The adn id is stored as text, and the record gets its timestamp when it is created.
     */
    public static RuleEngineSdkData toSdkData(AdnAdapter adapter) {
        return new RuleEngineSdkData(String.valueOf(adapter.getAdnInfo().getAdnId()), adapter.getAdnInfo().getSlotKey(),
                adapter.getAdnInfo().getPlacementId(), adapter.getPrice());
    }

    public static List<RuleEngineSdkData> toBidDataList(List<AdnAdapter> adapters) {
        List<RuleEngineSdkData> list = new ArrayList<>();
        if (adapters != null) {
            for (AdnAdapter adapter : adapters) {
                list.add(toSdkData(adapter));
            }
        }
        return list;
    }

    /**
     * Null input gives an empty list, and each entry's last argument is 1.
     */
    public static List<RuleEngineInsData> toInsDataList(List<InsuranceSendInfo> infos) {
        List<RuleEngineInsData> list = new ArrayList<>();
        if (infos != null) {
            for (InsuranceSendInfo info : infos) {
                list.add(new RuleEngineInsData(info.slotKey, info.adnId, info.pid, 1));
            }
        }
        return list;
    }
}
