/*
 * Holds pending stat records in one in-memory list; saveRecords appends whole batches in order,
 * and its lock keeps concurrent batches from interleaving.
 */
package com.elravo.sdk.business.dai;

import com.elravo.sdk.common.model.StatRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps stat records that wait for upload.
 */
public class StatsDao {
    private final List<StatRecord> records = new ArrayList<>();

    public synchronized void saveRecords(List<StatRecord> newRecords) {
        if (newRecords != null) {
            records.addAll(newRecords);
        }
    }
}
