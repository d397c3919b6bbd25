/*
 * Keeps, per slot, the filter entries from that slot's realtime config and drops ads that match
 * any of them. Until putConfig has run for a slot, every ad of that slot passes. isFiltered builds
 * an AdInfo from the adapter's config and product and asks RemoteMatcher for a matching entry, and
 * filterAds applies that test to a list.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.service.AdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ad-scene filtering: a slot's realtime config lists under "ad_filters" the conditions of ads not
 * to show there ({"condition": {"adn_id": "1", "create_type": "3"}}); an ad that matches one is
 * filtered out.
 */
public class AdFilterService {

    /**
     * Concurrent map, so putConfig and lookups can run at once; a slot's list is replaced whole,
     * never edited.
     */
    private final Map<String, List<JSONObject>> filters = new ConcurrentHashMap<>();

    public void putConfig(String slotKey, JSONObject json) {
        // A null json, or one without "ad_filters", stores an empty list, which clears the slot's
        // earlier filters; items that are not objects are skipped.
        List<JSONObject> entries = new ArrayList<>();
        JSONArray array = json != null ? json.optJSONArray("ad_filters") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.optJSONObject(i);
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }
        // With a null slot key the parsed entries are dropped and nothing changes.
        if (slotKey != null) {
            filters.put(slotKey, entries);
        }
    }

    public boolean isFiltered(AdnAdapter adapter) {
        if (adapter == null || adapter.getAdnInfo() == null) {
            return false;
        }
        String slotKey = adapter.getAdnInfo().getSlotKey();
        List<JSONObject> entries = slotKey != null ? filters.get(slotKey) : null;
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        AdInfo info = new AdInfo();
        info.slotKey = slotKey;
        info.adnId = adapter.getAdnInfo().getAdnId();
        info.createType = adapter.getAdProduct().getCreateType();
        info.hcDsp = adapter.getAdProduct().getHcDsp();
        info.accountId = adapter.getAdProduct().getAccountId();
        info.ind1 = adapter.getAdProduct().getInd1();
        info.ind2 = adapter.getAdProduct().getInd2();
        info.ind3 = adapter.getAdProduct().getInd3();
        // The ad is filtered when RemoteMatcher returns any matched entry.
        return RemoteMatcher.matchEntry(entries, null, info) != null;
    }

    /**
     * The ads that pass, in their order.
     */
    public List<AdnAdapter> filterAds(List<AdnAdapter> adapters) {
        List<AdnAdapter> kept = new ArrayList<>();
        if (adapters != null) {
            for (AdnAdapter adapter : adapters) {
                if (!isFiltered(adapter)) {
                    kept.add(adapter);
                }
            }
        }
        return kept;
    }
}
