/*
 * Caches super gift box rule lists per slot key from a real-time config response and matches them
 * against caller conditions. loadGiftBoxConfigs pulls the gift_config array out of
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
 * 超级礼盒服务
 */
public class GiftBoxService {

    private static final String TAG = "AdRemoteGiftBoxService";

    /**
     * Slot key to its list of gift box rule objects; each load replaces the whole list for that
     * slot.
     */
    private final Map<String, List<JSONObject>> giftBoxConfigs;

    public GiftBoxService() {
        giftBoxConfigs = new ConcurrentHashMap<>();
    }

    public void loadGiftBoxConfigs(String slotKey, JSONObject json) {
        // Starting from an empty list means a null response or a missing gift_config array stores
        // an empty list and clears the slot's earlier rules.
        List<JSONObject> configs = new ArrayList<>();
        if (json != null) {
            JSONObject interactionConfigsJson = json.optJSONObject("interaction_configs");
            if (interactionConfigsJson != null) {
                JSONArray array = interactionConfigsJson.optJSONArray("gift_config");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        // Non-object array elements are skipped.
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
            giftBoxConfigs.put(slotKey, configs);
        }
    }

    /**
     * 匹配超级礼盒
     */
    public String getGiftBoxValue(String slotKey, Map<String, String> conditions) {
        return RemoteMatcher.getValue(giftBoxConfigs.get(slotKey), conditions);
    }

    /**
     * 匹配超级礼盒
     */
    public String getGiftBoxValue(String slotKey, Map<String, String> conditions, AdInfo adInfo) {
        return RemoteMatcher.getValue(giftBoxConfigs.get(slotKey), conditions, adInfo);
    }

    /**
     * 匹配超级礼盒
     */
    public CacheEntry2 matchGiftBox(String slotKey, Map<String, String> conditions, AdInfo adInfo) {
        // Returns the whole matched rule entry instead of only its value string.
        return RemoteMatcher.matchEntry(giftBoxConfigs.get(slotKey), conditions, adInfo);
    }
}
