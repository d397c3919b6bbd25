/*
 * Holds, per bid, the adapters set aside in each way: repeated, removed, discarded, limited with a
 * number, duplicated, and blocked with a rule id.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a bid did with the ads it did not pick.
 */
public class BidResultCollector {

    public static class BidResult {
        public List<AdnAdapter> repeatAdapters = new ArrayList<>();
        public List<AdnAdapter> removedAdapters = new ArrayList<>();
        public List<AdnAdapter> discardedAdapters = new ArrayList<>();
        public Map<AdnAdapter, Integer> limitedAdapters = new HashMap<>();
        public List<AdnAdapter> duplicateAdapters = new ArrayList<>();
        public Map<AdnAdapter, String> blockRuleIds = new HashMap<>();

        /**
         * Gives the adapter's block rule id, or an empty string when none was recorded, so callers
         * need no null check.
         */
        public String getBlockRuleId(AdnAdapter adapter) {
            String id = blockRuleIds.get(adapter);
            return id != null ? id : "";
        }
    }
}
