/*
 * Caches horizontal-scroll rule lists per slot key from a real-time config response and matches
 * them against caller conditions. loadScrollConfigs pulls the horizontal_scrolling array out of
 * interaction_configs and replaces the slot's list. The lookup methods hand that slot's cached
 * list to RemoteMatcher, either for a value string or for the whole matched CacheEntry2.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.service.AdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 横切屏服务
 */
public class HorizontalScrollService {

    private static final String TAG = "AdRemoteScrollService";

    /**
     * Slot key to its list of scroll rule objects; each load replaces the slot's whole list.
     */
    private final Map<String, List<JSONObject>> scrollConfigs;

    public HorizontalScrollService() {
        scrollConfigs = new ConcurrentHashMap<>();
    }

    public void loadScrollConfigs(String slotKey, JSONObject json) {
        // Because the list starts empty, a null response or a missing horizontal_scrolling array
        // stores an empty list and removes earlier rules for the slot.
        List<JSONObject> configs = new ArrayList<>();
        if (json != null) {
            JSONObject interactionConfigsJson = json.optJSONObject("interaction_configs");
            if (interactionConfigsJson != null) {
                JSONArray array = interactionConfigsJson.optJSONArray("horizontal_scrolling");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        // Elements that are not JSON objects are dropped.
                        if (jsonObject != null) {
                            configs.add(jsonObject);
                        }
                    }
                }
            }
        }
        putConfigs(slotKey, configs);
    }

    private void putConfigs(String slotKey, List<JSONObject> configs) {
        // slotKey must be non-null, since ConcurrentHashMap rejects null keys.
        if (configs != null) {
            scrollConfigs.put(slotKey, configs);
        }
    }

    /**
     * 匹配横切屏
     */
    public String getScrollValue(String slotKey, Map<String, String> conditions) {
        return RemoteMatcher.getValue(scrollConfigs.get(slotKey), conditions);
    }

    /**
     * 匹配横切屏
     */
    public String getScrollValue(String slotKey, Map<String, String> conditions, AdInfo adInfo) {
        return RemoteMatcher.getValue(scrollConfigs.get(slotKey), conditions, adInfo);
    }

    /**
     * 匹配横切屏
     */
    public CacheEntry2 matchScroll(String slotKey, Map<String, String> conditions, AdInfo adInfo) {
        // Returns the whole matched rule entry, which HorizontalScrollController reads for value,
        // condition and id.
        return RemoteMatcher.matchEntry(scrollConfigs.get(slotKey), conditions, adInfo);
    }
}
