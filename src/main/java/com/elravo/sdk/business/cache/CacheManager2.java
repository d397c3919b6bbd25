package com.elravo.sdk.business.cache;

import com.elravo.sdk.service.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The config models' view of the realtime config matches: a remoteTag in the conditions picks
 * the feature (1 one-key control, 2 horizontal scroll, 3 price discount, 4 big banner, 5 gift box).
 */
public class CacheManager2 {

    private static final CacheManager2 INSTANCE = new CacheManager2();

    public static CacheManager2 getInstance() {
        return INSTANCE;
    }

    public String getValue(String slotKey, Map<String, String> conditions) {
        return RealTimeConfigManager2.getInstance().getRemoteValue(slotKey, conditions);
    }

    public String getCacheValue(String slotKey, Map<String, String> conditions) {
        return getValue(slotKey, conditions);
    }

    public CacheEntry2 getEntry(String slotKey, Map<String, String> conditions, AdInfo adInfo) {
        return RealTimeConfigManager2.getInstance().getRemoteMatch(slotKey, conditions, adInfo);
    }

    public CacheEntry2 getCacheEntry(String slotKey, Map<String, String> conditions, AdInfo adInfo) {
        return getEntry(slotKey, conditions, adInfo);
    }

    public CacheEntry2 matchConfig(String slotKey, Map<String, String> conditions, AdInfo adInfo) {
        return getEntry(slotKey, conditions, adInfo);
    }

    /**
     * The slot's price discount (percent) for the given ad conditions, or null.
     */
    public String getDiscount(String slotKey, Map<String, String> conditions) {
        Map<String, String> discountConditions = conditions != null ? new HashMap<>(conditions) : new HashMap<String, String>();
        discountConditions.put(RemoteMatcher.KEY_REMOTE_TAG, "3");
        if (!discountConditions.containsKey(RemoteMatcher.KEY_RETURN_KEY)) {
            discountConditions.put(RemoteMatcher.KEY_RETURN_KEY, "discount");
        }
        return getValue(slotKey, discountConditions);
    }
}
