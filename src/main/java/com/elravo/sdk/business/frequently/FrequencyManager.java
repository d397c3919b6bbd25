/*
 * Keeps, per adn id and placement id pair, the times of requests and shows and the runs of
 * no-fills, low bids and failures, and answers whether that placement may be asked. The loader
 * reports through onRequest and onLoadResult and shows come through onShow; the check methods read
 * the same records. Every public method is synchronized on the single instance, which also guards
 * the plain lists inside each record.
 */
package com.elravo.sdk.business.frequently;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts, per placement, the requests, shows, no-fills and low bids, and answers whether a
 * placement may be asked again under its limits. Every check returns true when the placement may
 * be asked and false when it is held back.
 */
public class FrequencyManager {

    /**
     * Windows in milliseconds: one hour and one day.
     */
    private static final long HOUR = 60L * 60L * 1000L;
    private static final long DAY = 24L * HOUR;

    private static final FrequencyManager INSTANCE = new FrequencyManager();

    /**
     * Keyed by adn id and placement id joined with a dash, so adn 3 with placement p1 gives the
     * key 3-p1.
     */
    private final Map<String, Record> records = new ConcurrentHashMap<>();

    public static FrequencyManager getInstance() {
        return INSTANCE;
    }

    private static final class Record {
        final List<Long> requests = new ArrayList<>();
        final List<Long> shows = new ArrayList<>();
        int noFillInRow;
        long lastNoFill;
        int lowBidInRow;
        long lastLowBid;
        int failInRow;
        long lastFail;
    }

    /**
     * Creates the record on first use; the get then put runs under the instance lock that every
     * public caller holds.
     */
    private Record record(AdnInfo adn) {
        String key = adn.getAdnId() + "-" + adn.getPlacementId();
        Record record = records.get(key);
        if (record == null) {
            record = new Record();
            records.put(key, record);
        }
        return record;
    }

    /**
     * Counts times at or after since and also removes from the list itself each time older than a
     * day, so each check trims the list as it counts.
     */
    private static int countSince(List<Long> times, long since) {
        int count = 0;
        for (Iterator<Long> it = times.iterator(); it.hasNext(); ) {
            long time = it.next();
            if (time < System.currentTimeMillis() - DAY) {
                it.remove();
            } else if (time >= since) {
                count++;
            }
        }
        return count;
    }

    private static boolean underLimits(List<Long> times, long hourly, long daily) {
        long now = System.currentTimeMillis();
        // A limit of zero or below means no limit; with hourly 5 and five entries in the last hour
        // the placement is held back whatever the daily count.
        if (hourly > 0 && countSince(times, now - HOUR) >= hourly) {
            return false;
        }
        // With daily 20 and 20 entries in the last day this gives false.
        return daily <= 0 || countSince(times, now - DAY) < daily;
    }

    public synchronized void onRequest(AdnInfo adn) {
        record(adn).requests.add(System.currentTimeMillis());
    }

    public synchronized void onShow(AdnInfo adn) {
        record(adn).shows.add(System.currentTimeMillis());
    }

    /**
     * A load result: filled or not, and whether the price fell under the floor.
     */
    public synchronized void onLoadResult(AdnInfo adn, boolean filled, boolean lowBid) {
        Record record = record(adn);
        long now = System.currentTimeMillis();
        // A fill clears the no-fill and failure runs; a miss extends both and stamps their time.
        if (filled) {
            record.noFillInRow = 0;
            record.failInRow = 0;
        } else {
            record.noFillInRow++;
            record.lastNoFill = now;
            record.failInRow++;
            record.lastFail = now;
        }
        // A low bid extends its run; a fill without a low bid clears it, and a plain no-fill
        // leaves it as it was.
        if (lowBid) {
            record.lowBidInRow++;
            record.lastLowBid = now;
        } else if (filled) {
            record.lowBidInRow = 0;
        }
    }

    public synchronized boolean checkShowFrequency(AdnInfo adn, AdRequestTask task) {
        return underLimits(record(adn).shows, adn.getImpressionLimitHourly(), adn.getImpressionLimitDaily());
    }

    public synchronized boolean checkRequestFrequency(AdnInfo adn, AdRequestTask task) {
        return underLimits(record(adn).requests, adn.getRequestLimitHourly(), adn.getRequestLimitDaily());
    }

    /**
     * impression_period since the placement's last show.
     */
    public synchronized boolean checkShowInterval(AdnInfo adn, AdRequestTask task) {
        long period = adn.getImpressionPeriod();
        List<Long> shows = record(adn).shows;
        if (period <= 0 || shows.isEmpty()) {
            return true;
        }
        // The last entry is the latest show, since shows are appended as they happen.
        return System.currentTimeMillis() - shows.get(shows.size() - 1) >= period;
    }

    /**
     * After minBreakTime no-fills in a row the placement rests coolDownTime ms, longer by
     * breakLevelBase times for each further no-fill.
     */
    public synchronized boolean checkNoFillConsecutive(AdnInfo adn, AdRequestTask task, int minBreakTime, long coolDownTime, long breakLevelBase) {
        Record record = record(adn);
        return !resting(record.noFillInRow, record.lastNoFill, minBreakTime, coolDownTime, breakLevelBase);
    }

    public synchronized boolean checkLowBid(AdnInfo adn, AdRequestTask task, int minBreakTime, long coolDownTime, long breakLevelBase) {
        Record record = record(adn);
        return !resting(record.lowBidInRow, record.lastLowBid, minBreakTime, coolDownTime, breakLevelBase);
    }

    /**
     * With minBreakTime 3, coolDownTime 60000, breakLevelBase 2 and 5 in a row, the rest is 60000
     * + 2*60000*2 = 300000 ms from the last one; fewer than minBreakTime in a row, or minBreakTime
     * of zero or less, gives no rest.
     */
    private static boolean resting(int inRow, long last, int minBreakTime, long coolDownTime, long breakLevelBase) {
        if (minBreakTime <= 0 || inRow < minBreakTime) {
            return false;
        }
        long rest = coolDownTime + Math.max(0, breakLevelBase) * coolDownTime * (inRow - minBreakTime);
        return System.currentTimeMillis() - last < rest;
    }

    /**
     * The placement's own no_ad_limit failures in a row stop it for no_ad_suspend_time seconds.
     */
    public synchronized boolean checkCircuitBreaker(AdnInfo adn, AdRequestTask task, boolean reset) {
        Record record = record(adn);
        // reset clears the failure run and lets the placement through at once.
        if (reset) {
            record.failInRow = 0;
            return true;
        }
        int limit = adn.getNoAdLimit();
        if (limit <= 0 || record.failInRow < limit) {
            return true;
        }
        // no_ad_suspend_time is in seconds, hence the factor 1000: a value of 30 holds the
        // placement for 30000 ms after its last failure.
        return System.currentTimeMillis() - record.lastFail >= adn.getNoAdSuspendTime() * 1000L;
    }
}
