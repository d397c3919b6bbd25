/*
 * Gives opportunity ads a price reference drawn from the other ads competing in the same request.
 * It takes the first requestCount adapters of the backup list and keeps the opportunity ads among
 * them. It then builds a price list from the current adapters, sorts that list from highest to
 * lowest, and hands the prices out to those opportunity ads in order.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.PriceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OpportunityAdAssigner {
    public static void assignPrices(AdRequestTask task, List<AdnAdapter> backupList, List<AdnAdapter> currAdapterList) {
        List<AdnAdapter> taskAdapterList = new ArrayList<>();
        // Only the first requestCount backups are considered. With 5 backups and a request count
        // of 2, only the first two can receive a price.
        for (int i = 0; i < Math.min(backupList.size(), task.getRequestInfo().getRequestCount()); i++) {
            taskAdapterList.add(backupList.get(i));
        }
        if (taskAdapterList.isEmpty()) {
            return;
        }

        List<AdnAdapter> opportunityAdapterList = new ArrayList<>();
        for (AdnAdapter adapter: taskAdapterList) {
            if (adapter.getAdData().isOpportunityAd()) {
                opportunityAdapterList.add(adapter);
            }
        }
        if (opportunityAdapterList.isEmpty()) {
            return;
        }

        List<PriceInfo> priceList = new ArrayList<>();
        // Loops over a copy, so the caller's list is only read.
        List<AdnAdapter> tmpList = new ArrayList<>(currAdapterList);
        for (AdnAdapter adapter: tmpList) {
            // Every current opportunity ad adds its own price data, even one that is also in the
            // task list. A non-opportunity adapter outside the task list adds an entry built from
            // its adn id, placement id and price. An opportunity ad outside the task list
            // therefore adds two entries.
            if (adapter.getAdData().isOpportunityAd()) {
                priceList.add(new PriceInfo(adapter.getAdData().getPriceData()));
            }
            if (taskAdapterList.contains(adapter)) {
                continue;
            }
            priceList.add(new PriceInfo(adapter.getAdnInfo().getAdnId(), adapter.getAdnInfo().getPlacementId(), adapter.getAdData().getPrice()));
        }
        if (priceList.isEmpty()) {
            return;
        }

        // For example, prices 5, 3 and 8 become 8, 5, 3. The first opportunity ad then gets 8 and
        // the second gets 5.
        sortByPriceDesc(priceList);

        int pos = 0;
        for (AdnAdapter adapter : opportunityAdapterList) {
            // When there are fewer prices than opportunity ads, the later ads receive nothing
            // under key 1066.
            if (pos >= priceList.size()) {
                break;
            }
            // 按价格从高到低依次分配给机会广告
            adapter.getAdData().put(1066, priceList.get(pos));
            pos++;
        }
    }

    private static void sortByPriceDesc(List<PriceInfo> priceList) {
        Collections.sort(priceList, new Comparator<PriceInfo>() {
            @Override
            public int compare(PriceInfo lhs, PriceInfo rhs) {
                return Double.compare(rhs.getPrice(), lhs.getPrice());
            }
        });
    }
}
