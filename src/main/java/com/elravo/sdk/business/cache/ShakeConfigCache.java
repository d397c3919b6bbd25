/*
 * Holds per-slot lists of shake interaction configs read from a config JSON, and matches them
 * against caller conditions through RemoteMatcher. loadConfigs must run for a slot before
 * getShakeConfig can find anything for it, and each load replaces the slot's previous list.
 */
package com.elravo.sdk.business.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShakeConfigCache {

    private static final String TAG = "AdRemoteShakeService";

    private final Map<String, List<JSONObject>> configCache = new ConcurrentHashMap<>();

    public void loadConfigs(String slotKey, JSONObject configs) {
        // Only objects under interaction_configs.shaking are kept; a null or incomplete JSON still
        // stores an empty list, which clears earlier configs.
        List<JSONObject> jsonList = new ArrayList<>();

        if (configs != null) {
            JSONObject interactionConfigs = configs.optJSONObject("interaction_configs");
            if (interactionConfigs != null) {
                JSONArray shakingConfigs = interactionConfigs.optJSONArray("shaking");
                if (shakingConfigs != null && shakingConfigs.length() > 0) {
                    for (int i = 0; i < shakingConfigs.length(); i++) {
                        JSONObject jsonObj = shakingConfigs.optJSONObject(i);
                        if (jsonObj != null) {
                            jsonList.add(jsonObj);
                        }
                    }
                }
            }
        }

        storeConfigs(slotKey, jsonList);
    }

    private void storeConfigs(String slotKey, List<JSONObject> configs) {
        if (configs != null) {
            configCache.put(slotKey, configs);
        }
    }

    public String getShakeConfig(String slotKey, Map<String, String> conditions) {
        // A slot that was never loaded passes null to RemoteMatcher.match.
        return RemoteMatcher.match(configCache.get(slotKey), conditions);
    }
}
