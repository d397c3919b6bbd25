package com.elravo.sdk.ruleengine;

import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.engine.AdEngine;

/**
 * Global settings of the rule data (from the server config).
 */
public class RuleEngineSettings {

    private static int getInt(String key, int def) {
        AdEngine engine = AdEngine.getInstance();
        AdConfigProvider config = engine != null ? engine.getConfigProvider() : null;
        return config != null ? config.getInt(key, def) : def;
    }

    /** How long rule data stays valid, in ms (rule_data_expired_minute, default 7 days). */
    public static int getDataExpireTime() {
        return (int) Math.min(Integer.MAX_VALUE, getInt("rule_data_expired_minute", 7 * 24 * 60) * 60L * 1000L);
    }

    /** How many records are kept per placement (rule_data_pid_limit_count). */
    public static int getMaxDataCount() {
        return getInt("rule_data_pid_limit_count", 100);
    }

    public static boolean isPrepareConfigDirectlyEnable() {
        return getInt("rule_prepare_config_directly", 1) == 1;
    }

    public static boolean isCheckConfigExpireEnable() {
        return getInt("rule_check_config_expire", 1) == 1;
    }
}
