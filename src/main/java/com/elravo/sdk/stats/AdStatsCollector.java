/*
 * Collects stats state for one ad placement load. It keeps uptime timestamps for the start,
 * request, total and A/B marks, fill results from cache entries, a small request-state code and a
 * params map. When the remote merge switch is on, it also groups records by event name for
 * merging. Timestamps and fill values share one concurrent map keyed by short strings and are read
 * back through typed getters, which return a default when the key is absent or holds a different
 * type. The request-state code depends on call order: markTotal sets 2, and a later markRequest or
 * markRequestFinished then yields 4 or 3 instead of 1 or 0.
 */
package com.elravo.sdk.stats;

import android.os.SystemClock;

import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.cache.CacheEntry;
import com.elravo.sdk.common.model.AdRecord;
import com.elravo.sdk.service.NoahAdContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录打点相关的计算逻辑。
 */
public class AdStatsCollector {
    private static final String AD_START_KEY = "ad_st";
    private static final String AD_REQUEST_KEY = "ad_rt";

    private static final String AB_TEST_TIME_KEY = "ad_abt";
    private static final String AB_FLAG_KEY = "ad_abf";

    private static final String AD_TOTAL_KEY = "ad_tt";

    private static final String FILL_SLOT_COUNT_KEY = "adn_fsc";
    private static final String FILL_CACHE_FROM_KEY = "adn_fcf";
    private static final String FILL_CACHE_AUTO_KEY = "adn_fcae";

    /**
     * Starts at -1 and becomes 5 after markRequestDone. Because markRequestFinished checks for
     * exactly 2, the sequence markTotal (2), markRequest (4), markRequestFinished ends at 0, not
     * 3.
     */
    protected int requestState = -1;

    /**
     * Holds Long times and flags, Integer fill counts and String cache keys side by side. The
     * stored type must match the getter used, since a Long read through getIntValue falls back to
     * the default.
     */
    private final Map<String, Object> timestamps = new ConcurrentHashMap<>();
    /**
     * One StatsMerger per event name, created the first time trackAction sees that name and reused
     * afterwards.
     */
    private final Map<String, StatsMerger> sessions = new HashMap<>();
    private Map<String, String> params;

    /**
     * 是否启用打点合并
     */
    private final boolean mergeEnabled;

    /**
     * Reads the per-placement flag sdk_open_new_wa_merge once. A missing value counts as 1, so
     * merging is on unless config sets another number.
     */
    public AdStatsCollector(String placementId) {
        // 打点合并开关
        mergeEnabled = NoahAdContext.getAdContext().getRemoteConfig().getSlotConfigInt(placementId, "sdk_open_new_wa_merge", 1) == 1;
    }

    public int getRequestState() {
        return requestState;
    }

    public void markRequestDone() {
        requestState = 5;
    }

    /**
     * uptimeMillis stops during deep sleep, so these values only make sense as differences against
     * other readings of the same clock.
     */
    private void recordTimestamp(String key) {
        timestamps.put(key, SystemClock.uptimeMillis());
    }

    public void markStart() {
        recordTimestamp(AD_START_KEY);
    }

    public long getStartTime() {
        return getLongValue(AD_START_KEY, -1);
    }

    public void markRequest() {
        requestState = (requestState == 2) ? 4 : 1;
        recordTimestamp(AD_REQUEST_KEY);
    }

    public long getRequestTime() {
        return getLongValue(AD_REQUEST_KEY, -1);
    }

    /**
     * 广告请求结束
     */
    public void markRequestFinished() {
        requestState = (requestState == 2) ? 3 : 0;
    }

    public void markTotal() {
        requestState = 2;
        recordTimestamp(AD_TOTAL_KEY);
    }

    public long getTotalTime() {
        return getLongValue(AD_TOTAL_KEY, -1);
    }

    public void markAbTest(long flag) {
        recordTimestamp(AB_TEST_TIME_KEY);
        // The long flag is autoboxed to Long, which getAbFlag expects. Each call overwrites both
        // the time and the flag.
        timestamps.put(AB_FLAG_KEY, flag);
    }

    public long getAbTestTime() {
        return getLongValue(AB_TEST_TIME_KEY, -1);
    }

    public long getAbFlag() {
        return getLongValue(AB_FLAG_KEY, -1);
    }

    /**
     * The int default is widened to long. Only a Long entry is returned, so an Integer stored
     * under the same key also yields the default.
     */
    private long getLongValue(String key, int defaultValue) {
        Object ret = timestamps.get(key);
        return (ret instanceof Long) ? (Long) ret : defaultValue;
    }

    private int getIntValue(String key, int defaultValue) {
        Object ret = timestamps.get(key);
        return (ret instanceof Integer) ? (Integer) ret : defaultValue;
    }

    private String getStringValue(String key, String defaultValue) {
        Object ret = timestamps.get(key);
        return (ret instanceof String) ? (String) ret : defaultValue;
    }

    /**
     * Treated as a single fill without cache automation. A null item records slot count -1 and
     * source "-1".
     */
    public <T> void recordCacheItem(CacheEntry<T> item) {
        recordFillResult(false, item);
    }

    public <T> void recordCacheItems(List<CacheEntry<T>> items) {
        // A null or empty list records slot count -1 and source "-1". A non-empty list records
        // slot count 0, not the list size.
        boolean hasItem = items != null && !items.isEmpty();
        int slotCount = hasItem ? 0 : -1;
        timestamps.put(FILL_SLOT_COUNT_KEY, slotCount);

        String fillCaches = "";
        if (hasItem) {
            for (CacheEntry<T> item : items) {
                // Each key gets a trailing comma, so keys a and b give "a,b,".
                fillCaches += item.getCacheKey() + ",";
            }
        }
        timestamps.put(FILL_CACHE_FROM_KEY, StringUtils.isEmpty(fillCaches) ? "-1" : fillCaches);
    }

    /**
     * @param enableCacheAutomation 是否自动缓存
     */
    public <T> void recordFillResult(boolean enableCacheAutomation, CacheEntry<T> item) {
        // Unlike recordCacheItems, this also stores the automation flag as Integer 1 or 0 for
        // isCacheAutoEnabled.
        timestamps.put(FILL_SLOT_COUNT_KEY, item != null ? 0 : -1);
        timestamps.put(FILL_CACHE_FROM_KEY, item != null ? String.valueOf(item.getCacheKey()) : "-1");
        timestamps.put(FILL_CACHE_AUTO_KEY, enableCacheAutomation ? 1 : 0);
    }

    public int getFillSlotCount() {
        return getIntValue(FILL_SLOT_COUNT_KEY, -1);
    }

    public String getFillResult() {
        return getStringValue(FILL_CACHE_FROM_KEY, "-1");
    }

    public boolean isCacheAutoEnabled() {
        // False both when the flag is 0 and when no fill was recorded yet, because the default of
        // -1 is not 1.
        return getIntValue(FILL_CACHE_AUTO_KEY, -1) == 1;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getFrom() {
        // Parses the fr param with -1 passed as the fallback to StringUtils.parseInt. Null params
        // give -1 directly.
        return params != null ? StringUtils.parseInt(params.get(StatsKeys.KEY_FR), -1) : -1;
    }

    /**
     * The record is flagged merged and handed to its event's merger only if merging is on and its
     * action maps to a group with a non-empty event name. The same object is returned in every
     * case.
     */
    public AdRecord trackAction(AdRecord record) {
        if (mergeEnabled) {
            StatsEventGroup group = StatsEventGroup.findByStage(record.getAction());
            if (group != null) {
                String eventName = group.getEventName();
                if (StringUtils.isNotEmpty(eventName)) {
                    StatsMerger merger = sessions.get(eventName);
                    if (merger == null) {
                        merger = new StatsMerger(eventName);
                        sessions.put(eventName, merger);
                    }
                    record.setMerged(true);
                    merger.add(record);
                }
            }
        }
        return record;
    }
}
