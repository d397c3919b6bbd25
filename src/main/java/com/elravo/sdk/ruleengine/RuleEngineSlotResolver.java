package com.elravo.sdk.ruleengine;

import org.json.JSONObject;

/**
 * Says which slot a rule query is about.
 */
public interface RuleEngineSlotResolver {
    RuleEngineSlotResolver DEFAULT = new RuleEngineSlotResolver() {
        @Override
        public String resolveSlotKey(JSONObject params) {
            return params != null ? params.optString("slot_key") : "";
        }
    };

    String resolveSlotKey(JSONObject params);
}
