package com.velmera.adx.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * The deep link of an ad ("deep": {"deep_url", "deep_trackers"}). A null object gives empty values.
 */
public class DeepBean implements Serializable {
    public String deepUrl = "";
    public List<String> deepTrackers;

    public DeepBean(JSONObject json) {
        if (json != null) {
            deepUrl = json.optString("deep_url", "");
        }
        deepTrackers = AxNativeModel.jsonArrayConvertList(json == null ? null : json.optJSONArray("deep_trackers"));
    }

    @Override
    public String toString() {
        return "DeepBean{deepUrl='" + deepUrl + "', deepTrackers=" + deepTrackers + '}';
    }
}
