/*
 * Keeps a stat's fields in an insertion-ordered map guarded by its own lock, so records can be
 * filled and read from different threads, and renders them as one WA line. Null keys are dropped
 * and null values stored as empty, so a value never prints as "null". For example, fields ev_ct=ad
 * and ev_ac=show print as ev_ct=ad`ev_ac=show, with each key and value first passed through
 * StringUtils.transferredWaString.
 */
package com.elravo.sdk.common.model;

import com.elravo.baseutil.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One stat: an ordered set of string fields. {@link #toString()} is its WA line, "k=v`k=v".
 */
public class StatRecord {
    public static final String KEY_CATEGORY = "ev_ct";
    public static final String KEY_ACTION = "ev_ac";

    /**
     * Also the lock for every access; a subclass touching it directly must synchronize on it too.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();

    public String getParam(String key) {
        synchronized (params) {
            return params.get(key);
        }
    }

    public boolean hasParam(String key) {
        synchronized (params) {
            return params.containsKey(key);
        }
    }

    public void putParam(String key, String value) {
        if (key == null) {
            return;
        }
        synchronized (params) {
            // Putting an existing key again replaces its value but keeps its original position in
            // the output.
            params.put(key, value != null ? value : "");
        }
    }

    /** A copy of the fields; changing it leaves the record as it is. */
    public Map<String, String> getParams() {
        synchronized (params) {
            return new LinkedHashMap<>(params);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        synchronized (params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Backticks go only between entries, so an empty record prints "".
                if (sb.length() > 0) {
                    sb.append('`');
                }
                sb.append(StringUtils.transferredWaString(entry.getKey())).append('=')
                        .append(StringUtils.transferredWaString(entry.getValue()));
            }
        }
        return sb.toString();
    }

    public static final class Names {
        public static final String REWARD_EVENT = "reward_event";
    }
}
