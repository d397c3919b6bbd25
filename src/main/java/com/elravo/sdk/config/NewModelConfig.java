/*
 * Holds the JSON rule_engine setting and gives keyed access to it, while from and get are kept out
 * of serialized output.
 */
package com.elravo.sdk.config;

import com.elravo.external.fastjson.annotation.JSONField;

public class NewModelConfig {
    @JSONField(serialize = false)
    public int from;

    @JSONField(serialize = false)
    public static final String RULE_ENGINE = "rule_engine";

    @JSONField(name = RULE_ENGINE)
    public String ruleEngine;

    @JSONField(serialize = false)
    public String get(String key) {
        // Only the rule_engine key is recognized, and any other key, including null, returns null.
        if (RULE_ENGINE.equals(key)) {
            return ruleEngine;
        }
        return null;
    }
}
