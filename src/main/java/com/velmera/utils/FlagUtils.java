package com.velmera.utils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class FlagUtils {
    private static final AtomicLong LAST_BID_TIME = new AtomicLong();

    private FlagUtils() {
    }

    /**
     * A request id: the time in ms and a random UUID.
     */
    public static String generateHybridUUID() {
        return Long.toHexString(System.currentTimeMillis()) + "-" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The time of a bid in ms, strictly greater than any earlier one: it keys the bid maps, so
     * two loads never share a value.
     */
    public static long getBidingTime() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = LAST_BID_TIME.get();
            long next = Math.max(now, last + 1);
            if (LAST_BID_TIME.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
