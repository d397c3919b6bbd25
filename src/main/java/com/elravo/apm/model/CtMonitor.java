/*
 * Times request steps in two ways. Plain steps are keyed by the step's int code: they go start,
 * then end, then getRespCostTimeInfo flattens their costs and extras into string pairs. Keyed
 * steps go start with a key, then endAsChild, which files the cost in a JSON object per parent key
 * that getAdnCostTimeInfo reads. Every method locks the monitor, so threads may interleave steps.
 */
package com.elravo.apm.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Cost-time monitor of one request: start/end of each step type, and of keyed child steps
 * (an adn's init) grouped under a parent key "adnId-placementId".
 */
public class CtMonitor {
    private final Map<Integer, Long> starts = new HashMap<>();
    private final Map<Integer, Long> costs = new HashMap<>();
    private final Map<Integer, Map<String, Object>> extras = new HashMap<>();
    private final Map<String, Long> keyStarts = new HashMap<>();
    private final Map<String, CtType> keyTypes = new HashMap<>();
    private final Map<String, JSONObject> children = new HashMap<>();

    public synchronized void start(CtType type) {
        starts.put(type.type, System.currentTimeMillis());
    }

    public synchronized void start(CtType type, String key, Map<String, Object> params) {
        keyStarts.put(key, System.currentTimeMillis());
        keyTypes.put(key, type);
    }

    public synchronized void end(int type) {
        end(type, null);
    }

    /**
     * Removing the start means a second end of the same step records no new cost. An end with no
     * start stores no cost but still keeps its parameters, copied so later changes to the caller's
     * map are not seen.
     */
    public synchronized void end(int type, Map<String, ?> params) {
        Long start = starts.remove(type);
        if (start != null) {
            // For example, start(ssp) at clock 1000 and end(3) at 1250 store 250 under code 3.
            costs.put(type, System.currentTimeMillis() - start);
        }
        if (params != null) {
            extras.put(type, new HashMap<String, Object>(params));
        }
    }

    /** Ends the keyed step and files its cost under the parent. */
    public synchronized void endAsChild(String parentKey, String key, Map<String, Object> params) {
        Long start = keyStarts.remove(key);
        CtType type = keyTypes.remove(key);
        if (start == null || type == null) {
            return;
        }
        // Parent objects are created on first use, so the children of one parent collect in one
        // object, e.g. {"adnInit_cost": 40}.
        JSONObject child = children.get(parentKey);
        if (child == null) {
            child = new JSONObject();
            children.put(parentKey, child);
        }
        try {
            child.put(type.name() + "_cost", System.currentTimeMillis() - start);
        } catch (Exception ignored) {
            // keys are plain strings
        }
    }

    /** "<step>_cost" of every ended step, with "adn_id" when given (>= 0). */
    public synchronized Map<String, String> getRespCostTimeInfo(int adnId) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<Integer, Long> entry : costs.entrySet()) {
            CtType type = CtType.of(entry.getKey());
            // Codes without a CtType fall back to their number, e.g. "9_cost". Extra keys share
            // the same map, so equal keys overwrite one another.
            result.put((type != null ? type.name() : String.valueOf(entry.getKey())) + "_cost", String.valueOf(entry.getValue()));
            Map<String, Object> extra = extras.get(entry.getKey());
            if (extra != null) {
                for (Map.Entry<String, Object> e : extra.entrySet()) {
                    result.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // adn_id is added only when some cost or extra exists.
        if (adnId >= 0 && !result.isEmpty()) {
            result.put("adn_id", String.valueOf(adnId));
        }
        return result;
    }

    public synchronized JSONObject getAdnCostTimeInfo(int adnId, String placementId) {
        return children.get(adnId + "-" + placementId);
    }

    public synchronized void reset() {
        starts.clear();
        costs.clear();
        extras.clear();
    }
}
