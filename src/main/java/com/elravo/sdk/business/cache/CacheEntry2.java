package com.elravo.sdk.business.cache;

import org.json.JSONObject;

/**
 * One matched realtime config entry: the entry itself and the value its return key selected.
 */
public class CacheEntry2 {
    public JSONObject json;
    public String value;

    public CacheEntry2(JSONObject json, String value) {
        this.json = json;
        this.value = value;
    }
}
