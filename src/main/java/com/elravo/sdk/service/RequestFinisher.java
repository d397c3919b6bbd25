package com.elravo.sdk.service;

import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.model.AdRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds a request's result stats (receive, error) until its fetch has finished, so they follow the
 * request's send stats. Once the task is finished they run at once.
 */
public class RequestFinisher {
    private static final Map<AdRequestTask, List<Runnable>> PENDING = new WeakHashMap<>();
    private static final Map<AdRequestTask, Boolean> FINISHED = new WeakHashMap<>();

    public static void runAfterSend(AdRequestTask task, AdRecord record, Runnable runnable) {
        if (task == null) {
            runnable.run();
            return;
        }
        synchronized (PENDING) {
            if (!FINISHED.containsKey(task)) {
                List<Runnable> list = PENDING.get(task);
                if (list == null) {
                    list = new ArrayList<>();
                    PENDING.put(task, list);
                }
                list.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    /** Marks the task finished and runs what waited for it, in order. */
    public static void finish(AdRequestTask task) {
        if (task == null) {
            return;
        }
        List<Runnable> list;
        synchronized (PENDING) {
            FINISHED.put(task, Boolean.TRUE);
            list = PENDING.remove(task);
        }
        if (list != null) {
            for (Runnable runnable : list) {
                runnable.run();
            }
        }
    }
}
