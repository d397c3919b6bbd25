/*
 * Caches big-banner rule lists per slot key from a real-time config response and matches them
 * against caller conditions. loadBigBannerConfigs pulls the big_banner array out of
 * interaction_configs and replaces the slot's list. The lookup methods pass that slot's cached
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
 * 大图服务
 */
public class BigBannerService {

    private static final String TAG = "AdRemoteExTaService";

    /**
     * Slot key to its list of rule objects; each load replaces the whole list for that slot rather
     * than merging.
     */
    private final Map<String, List<JSONObject>> bigBannerConfigs;

    public BigBannerService() {
        bigBannerConfigs = new ConcurrentHashMap<>();
    }

    public void loadBigBannerConfigs(String slotKey, JSONObject json) {
        // The list starts empty, so a null response or a missing or empty big_banner array still
        // stores an empty list and drops the slot's earlier rules.
        List<JSONObject> configs = new ArrayList<>();
        if (json != null) {
            JSONObject interactionConfigsJson = json.optJSONObject("interaction_configs");
            if (interactionConfigsJson != null) {
                JSONArray array = interactionConfigsJson.optJSONArray("big_banner");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        // Array elements that are not JSON objects are skipped.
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
        // ConcurrentHashMap rejects null keys, so slotKey must be non-null.
        if (configs != null) {
            bigBannerConfigs.put(slotKey, configs);
        }
    }

    /**
     * 匹配大图
     */
    public String getBigBannerValue(String slotKey, Map<String, String> conditions) {
        return RemoteMatcher.getValue(bigBannerConfigs.get(slotKey), conditions);
    }

    /**
     * 匹配大图
     */
    public String getBigBannerValue(String slotKey, Map<String, String> conditions, AdInfo adInfo) {
        return RemoteMatcher.getValue(bigBannerConfigs.get(slotKey), conditions, adInfo);
    }

    /**
     * 匹配大图
     */
    public CacheEntry2 matchBigBanner(String slotKey, Map<String, String> conditions, AdInfo adInfo) {
        // Returns the whole matched rule entry rather than only its value string.
        return RemoteMatcher.matchEntry(bigBannerConfigs.get(slotKey), conditions, adInfo);
    }
}
