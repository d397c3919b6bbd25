package com.elravo.sdk.business.fetchad;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where an ad ranked among all the ads of its request, by price.
 */
public final class BidRankStats {

    private BidRankStats() {
    }

    /**
     * bid_rank (1 is the highest price) and bid_count.
     */
    public static Map<String, String> buildRankInfo(List<AdnAdapter> allAdapters, AdnAdapter adapter) {
        Map<String, String> info = new HashMap<>();
        if (allAdapters == null || adapter == null) {
            return info;
        }
        int rank = 1;
        for (AdnAdapter other : allAdapters) {
            if (other != adapter && other.getPrice() > adapter.getPrice()) {
                rank++;
            }
        }
        info.put("bid_rank", String.valueOf(rank));
        info.put("bid_count", String.valueOf(allAdapters.size()));
        return info;
    }
}
