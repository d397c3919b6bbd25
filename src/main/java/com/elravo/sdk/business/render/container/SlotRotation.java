/*
 * Cycles through an int array for each ad slot and key, returning the next element on each call.
 * CTA and cover keep separate positions.
 */
package com.elravo.sdk.business.render.container;

import java.util.HashMap;
import java.util.Map;

/** 按广告位和类型轮询取数组中的值
 * */
public class SlotRotation {

    private static final String CTA_KEY = "cta";
    private static final String COVER_KEY = "cover";

    /**
     * Keyed by the slot string joined with the key. Being static, each position persists across
     * calls for all callers.
     */
    private static Map<String,Integer> indexCounters = new HashMap<>();
    public static int nextIndex(String adSlot, String key, boolean enable, int[] arr) {
        if (!enable) {
            return -1;
        }
        if (arr != null && arr.length > 0) {
            String index = adSlot + key;
            Integer counter = indexCounters.get(index);
            int rawIndex = counter == null ? 0 : counter;
            // The stored counter is the next index. It wraps to 0 when it passes the end, also
            // when a shorter array is passed later. Example with {4,7}: 4, 7, 4.
            if (rawIndex >= arr.length) {
                rawIndex = 0;
            }
            int r = arr[rawIndex];
            indexCounters.put(index, rawIndex + 1);
            return r;
        }
        // When rotation is disabled or the array is null or empty, -1 is returned and the counter
        // does not move.
        return -1;
    }

    public static int nextCtaIndex(String adSlot, boolean enable, int[] arr) {
        return nextIndex(adSlot, CTA_KEY,enable,arr);
    }

    public static int nextCoverIndex(String adSlot, boolean enable,int[] arr) {
        return nextIndex(adSlot, COVER_KEY,enable,arr);
    }

}
