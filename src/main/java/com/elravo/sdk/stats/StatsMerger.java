/*
 * Merges up to two AdRecords into one report record: merge copies each kept record's params in add
 * order into a new AdRecord, then sets ev_ac to the merger's action name, overriding any copied
 * ev_ac.
 */
package com.elravo.sdk.stats;

import com.elravo.sdk.common.model.AdRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatsMerger {
    private static final Set<String> MERGE_KEYS = new HashSet<>();
    private static final String TAG = "sdk-wa-mrs";

    static {
        MERGE_KEYS.add("tm");
        MERGE_KEYS.add("ctm");
        MERGE_KEYS.add("cost");
    }

    private final List<AdRecord> items = new ArrayList<>();
    private final String actionName;

    public StatsMerger(String pActionName) {
        actionName = pActionName;
    }

    public void add(AdRecord pRecord) {
        // Once two are held, later records are not stored, but the size check below still passes,
        // so each of them is also linked to this merger.
        if (items.size() < 2) {
            items.add(pRecord);
        }
        if (items.size() == 2) {
            pRecord.setMerger(this);
        }
    }

    public AdRecord merge() {
        AdRecord newRecord = new AdRecord();
        for (AdRecord item : items) {
            Map<String, String> params = item.getParams();
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // For tm, ctm and cost, a key already written keeps its first value and the later
                // one goes under its action prefix, e.g. tm from a second record with action show
                // lands in show_tm.
                if (MERGE_KEYS.contains(entry.getKey()) && newRecord.hasParam(entry.getKey())) {
                    newRecord.putParam(item.getAction() + "_" + entry.getKey(), entry.getValue());
                } else {
                    newRecord.putParam(entry.getKey(), entry.getValue());
                }
            }
        }
        newRecord.putParam("ev_ac", actionName);
        return newRecord;
    }
}
