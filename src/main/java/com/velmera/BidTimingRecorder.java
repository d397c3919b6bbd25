/*
 * Records wall-clock timestamps for one bid cycle into a string-keyed map and derives the total
 * duration from them. The expected order is markRequest, then markBidingBefore, then
 * markBidingAfter. Only markRequest and markBidingAfter share state, through requestTime.
 */
package com.velmera;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录竞价过程中的关键耗时与时间戳，方便上报统计。
 */
public class BidTimingRecorder {
    /**
     * 请求开始时间。
     */
    private long requestTime;
    /**
     * 总耗时。
     */
    private long loadDuration;
    /**
     * Values are boxed longs keyed as "requestTime", "bidingBeforeTime", "bidingAfterTime" and
     * "loadDuration"; a repeated mark overwrites its key.
     */
    private final Map<String, Object> timings = new HashMap<>();

    public long getLoadDuration() {
        return loadDuration;
    }

    /**
     * Returns the live map, not a copy, so callers see later marks and can change its contents.
     */
    public Map<String, Object> getTimings() {
        return this.timings;
    }

    /**
     * 竞价结束时间为当前时间，以及计算总耗时。
     */
    public void markBidingAfter() {
        long afterTime = System.currentTimeMillis();
        timings.put("bidingAfterTime", afterTime);
        // For example, a request at 1000 ms and bid end at 1350 ms gives 350. If markRequest was
        // never called, requestTime is 0 and the result is the full epoch time.
        loadDuration = afterTime - requestTime;
        timings.put("loadDuration", loadDuration);
    }

    /**
     * 竞价开始时间为当前时间。
     */
    public void markBidingBefore() {
        long beforeTime = System.currentTimeMillis();
        timings.put("bidingBeforeTime", beforeTime);
    }

    /**
     * 请求开始记录的时间为当前时间。
     */
    public void markRequest() {
        requestTime = System.currentTimeMillis();
        timings.put("requestTime", requestTime);
    }
}
