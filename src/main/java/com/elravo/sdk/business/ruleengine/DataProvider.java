package com.elravo.sdk.business.ruleengine;

import org.json.JSONObject;

/**
 * Answers the rules' data queries ("show", "price_avg", "sadv_adk_query" ...) for a slot.
 */
public interface DataProvider {
    Object getData(String type, JSONObject params, Object defaultValue);
}
