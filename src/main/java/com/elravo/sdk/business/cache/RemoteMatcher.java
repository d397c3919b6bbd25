/*
 * Picks one realtime config entry for a set of known values. matchEntry merges the ad's fields
 * with the caller's conditions, walks the entries in list order, and tests each condition object
 * with matches. It wraps the first hit with the value chosen by returnKey. The getValue and match
 * overloads only unwrap that value, and buildConditions prepares the horizontal-scroll lookup.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.service.AdInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Matches the realtime config entries of a feature. An entry is
 * {"id", "condition": {key: "v1,v2", ...}, "value": {returnKey: value}}. It matches when each of
 * its condition keys that the conditions (or the ad) give a value for lists that value; keys the
 * caller knows nothing of do not count. The first matching entry wins.
 */
public final class RemoteMatcher {

    public static final String KEY_REMOTE_TAG = "remoteTag";
    public static final String KEY_RETURN_KEY = "returnKey";

    private RemoteMatcher() {
    }

    public static String getValue(List<JSONObject> entries, Map<String, String> conditions) {
        return getValue(entries, conditions, null);
    }

    public static String getValue(List<JSONObject> entries, Map<String, String> conditions, AdInfo adInfo) {
        CacheEntry2 entry = matchEntry(entries, conditions, adInfo);
        return entry != null ? entry.value : null;
    }

    public static String match(List<JSONObject> entries, Map<String, String> conditions) {
        return getValue(entries, conditions, null);
    }

    public static CacheEntry2 matchEntry(List<JSONObject> entries, Map<String, String> conditions, AdInfo adInfo) {
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        // Ad fields go in first and the caller's conditions after, so a key given by both takes
        // the caller's value; for example, an ad with adnId 7 plus conditions {adn_id: 9} is
        // matched as adn_id 9.
        Map<String, String> known = new HashMap<>();
        if (adInfo != null) {
            known.putAll(adInfoConditions(adInfo));
        }
        if (conditions != null) {
            known.putAll(conditions);
        }
        for (JSONObject entry : entries) {
            if (entry != null && matches(entry.optJSONObject("condition"), known)) {
                String returnKey = known.get(KEY_RETURN_KEY);
                JSONObject value = entry.optJSONObject("value");
                // A matched entry is returned even when nothing is selected: a value object
                // lacking the returnKey, no returnKey at all, or no value field yields an entry
                // with a null value, and the search stops there instead of trying later entries.
                String selected = null;
                if (value != null && returnKey != null && value.has(returnKey)) {
                    selected = value.optString(returnKey);
                } else if (value == null && entry.has("value")) {
                    // A value that is not a JSON object, such as a plain string or number, is
                    // taken as it stands, whatever returnKey says.
                    selected = entry.optString("value");
                }
                return new CacheEntry2(entry, selected);
            }
        }
        return null;
    }

    private static boolean matches(JSONObject condition, Map<String, String> known) {
        if (condition == null) {
            return true;
        }
        Iterator<String> keys = condition.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String actual = known.get(key);
            // A key the caller has no value for is skipped, so an entry whose keys are all unknown
            // matches anything.
            if (actual == null) {
                continue;
            }
            boolean listed = false;
            // Listed values are trimmed but the actual value is not: the condition "1, 5" accepts
            // adn_id "5", while an actual " 5" would match neither listed value.
            for (String allowed : condition.optString(key).split(",")) {
                if (allowed.trim().equals(actual)) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> adInfoConditions(AdInfo adInfo) {
        Map<String, String> values = new HashMap<>();
        // The numeric fields are always added as decimal strings, so conditions on them always
        // apply when an ad is given; the string fields are left out when null and then place no
        // limit on the match.
        values.put("adn_id", String.valueOf(adInfo.adnId));
        if (adInfo.slotKey != null) {
            values.put("slot_key", adInfo.slotKey);
        }
        values.put("create_type", String.valueOf(adInfo.createType));
        values.put("ind1", String.valueOf(adInfo.ind1));
        values.put("ind2", String.valueOf(adInfo.ind2));
        values.put("ind3", String.valueOf(adInfo.ind3));
        if (adInfo.hcDsp != null) {
            values.put("hc_dsp", adInfo.hcDsp);
        }
        if (adInfo.accountId != null) {
            values.put("account_id", adInfo.accountId);
        }
        return values;
    }

    /**
     * The conditions of the horizontal-scroll match (tag 2) for an ad; the entry's
     * slider_control value is returned.
     */
    public static Map<String, String> buildConditions(AdInfo adInfo) {
        // adInfo must not be null, since its fields are read directly.
        Map<String, String> conditions = adInfoConditions(adInfo);
        conditions.put(KEY_REMOTE_TAG, "2");
        conditions.put(KEY_RETURN_KEY, "slider_control");
        return conditions;
    }
}
