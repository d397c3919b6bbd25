/*
 * Holds the insurance ads per slot in memory, each wrapped in a CacheEntry with its ADN id,
 * placement id and price taken when it is put. put appends, getEntriesBySlot returns a copy of a
 * slot's entries, and getInsuranceCacheInfo summarises the counts.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The insurance (fallback) ad cache: ads kept per slot for when a request gets nothing.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    /**
     * Slot key to entries in put order; CopyOnWriteArrayList lets readers iterate while put
     * appends.
     */
    private final Map<String, List<CacheEntry<AdnAdapter>>> entries = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void put(AdnAdapter adapter) {
        String slotKey = adapter.getAdnInfo().getSlotKey();
        List<CacheEntry<AdnAdapter>> list = entries.get(slotKey);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            // putIfAbsent keeps two racing puts for a new slot on one list, so neither entry is
            // lost.
            List<CacheEntry<AdnAdapter>> existing = entries.putIfAbsent(slotKey, list);
            if (existing != null) {
                list = existing;
            }
        }
        // No duplicate check: the same adapter put twice gives two entries, each with the price
        // read at put time.
        list.add(new CacheEntry<>(slotKey, String.valueOf(adapter.getAdnInfo().getAdnId()),
                adapter.getAdnInfo().getPlacementId(), adapter.getPrice(), adapter));
    }

    public List<CacheEntry> getEntriesBySlot(String slotKey) {
        // A new list, so callers' changes don't reach the cache; empty for a null or unknown slot.
        List<CacheEntry> result = new ArrayList<>();
        List<CacheEntry<AdnAdapter>> list = slotKey != null ? entries.get(slotKey) : null;
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    /**
     * "slot:count" for every slot with cached ads, comma-joined; "" when the cache is empty.
     */
    public String getInsuranceCacheInfo() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<CacheEntry<AdnAdapter>>> entry : entries.entrySet()) {
            // Slots whose list is empty are skipped; e.g. slot a with 2 entries and b with 1 gives
            // "a:2,b:1", in the map's iteration order.
            if (!entry.getValue().isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(entry.getKey()).append(':').append(entry.getValue().size());
            }
        }
        return sb.toString();
    }
}
