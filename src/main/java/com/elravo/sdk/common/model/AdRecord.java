/*
 * Builds an ad stat on StatRecord's field map, setting category and action and, when known, the
 * slot key and session id from a request task. Every put variant stores a string: numbers and
 * objects go through String.valueOf, null becomes an empty string in putParam, and each returns
 * this for chaining. A record flagged as merged is not reported on its own. needsPairRecord says
 * so, and createPairRecord asks the attached StatsMerger for the combined record.
 */
package com.elravo.sdk.common.model;

import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.stats.StatsMerger;

import java.util.Map;

/**
 * An ad stat: category (ev_ct) and action (ev_ac), the slot and session it belongs to, and fields.
 * A record may be one half of a merged pair (see {@link StatsMerger}).
 */
public class AdRecord extends StatRecord {
    /**
     * Field names as they appear in the reported line.
     */
    public static final String KEY_SLOT = "pub";
    public static final String KEY_SESSION = "session_id";

    private boolean merged;
    private StatsMerger merger;

    public AdRecord() {
    }

    public AdRecord(String category, String action) {
        putParam(KEY_CATEGORY, category);
        putParam(KEY_ACTION, action);
    }

    public AdRecord(String category, String action, String slotKey, String sessionId) {
        this(category, action);
        // A null slot or session leaves the field absent rather than empty.
        if (slotKey != null) {
            putParam(KEY_SLOT, slotKey);
        }
        if (sessionId != null) {
            putParam(KEY_SESSION, sessionId);
        }
    }

    public AdRecord(String category, String action, AdRequestTask task) {
        // A null task gives a record with only category and action.
        this(category, action, task != null ? task.getSlotKey() : null, task != null ? task.getSessionId() : null);
    }

    public String getCategory() {
        return getParam(KEY_CATEGORY);
    }

    public String getAction() {
        return getParam(KEY_ACTION);
    }

    public String getString(String key) {
        return getParam(key);
    }

    public AdRecord putString(String key, String value) {
        putParam(key, value);
        return this;
    }

    public AdRecord putInt(String key, int value) {
        putParam(key, String.valueOf(value));
        return this;
    }

    public AdRecord putLong(String key, long value) {
        putParam(key, String.valueOf(value));
        return this;
    }

    public AdRecord put(String key, Object value) {
        // A null value is stored as "" by putParam; put("n", 3) stores "3".
        putParam(key, value != null ? String.valueOf(value) : null);
        return this;
    }

    public AdRecord putAll(Map<String, ?> map) {
        if (map != null) {
            // Existing keys keep their position and take the new value; new keys are added in the
            // map's iteration order.
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public AdRecord addParam(String key, String value) {
        putParam(key, value);
        return this;
    }

    public AdRecord addParams(Map<String, ?> map) {
        return putAll(map);
    }

    /**
     * A copy, so changes to the returned map leave the record as it is.
     */
    public Map<String, String> toMap() {
        return getParams();
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    public void setMerger(StatsMerger merger) {
        this.merger = merger;
    }

    /** A merged record is reported only as the pair its merger builds. */
    public boolean needsPairRecord() {
        return merged;
    }

    public AdRecord createPairRecord() {
        // Null when no merger was set.
        return merger != null ? merger.merge() : null;
    }
}
