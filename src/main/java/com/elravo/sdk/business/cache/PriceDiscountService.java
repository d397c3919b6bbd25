/*
 * Caches price discount rule lists per slot key and matches them against caller conditions.
 * loadPriceDiscountConfigs replaces the slot's list, and getPriceDiscountValue hands it to
 * RemoteMatcher for a value string.
 */
package com.elravo.sdk.business.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceDiscountService {

    private static final String TAG = "AdRemotePriceDiscountService";

    private final Map<String, List<JSONObject>> priceDiscountConfigs;

    public PriceDiscountService() {
        priceDiscountConfigs = new ConcurrentHashMap<>();
    }

    public void loadPriceDiscountConfigs(String slotKey, JSONObject json) {
        // A null response or a missing or empty array stores an empty list for the slot, clearing
        // its earlier rules.
        List<JSONObject> configs = new ArrayList<>();
        if (json != null) {
            // Unlike the other feature caches, price_discount is read from the top level of the
            // response, not from interaction_configs.
            JSONArray array = json.optJSONArray("price_discount");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject != null) {
                        configs.add(jsonObject);
                    }
                }
            }
        }
        putConfigs(slotKey, configs);
    }

    private void putConfigs(String slotKey, List<JSONObject> configs) {
        if (configs != null) {
            priceDiscountConfigs.put(slotKey, configs);
        }
    }

    /**
     * 匹配返点力度
     */
    public String getPriceDiscountValue(String slotKey, Map<String, String> conditions) {
        return RemoteMatcher.getValue(priceDiscountConfigs.get(slotKey), conditions);
    }
}
