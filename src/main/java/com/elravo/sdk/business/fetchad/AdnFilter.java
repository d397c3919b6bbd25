package com.elravo.sdk.business.fetchad;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.AdTypeFilter;

import java.util.Iterator;
import java.util.List;

/**
 * Which configured ADNs a request may ask: active, not blocked for the slot, and of an ad type
 * the request includes.
 */
public final class AdnFilter {

    private AdnFilter() {
    }

    public static boolean isAdnValid(AdRequestTask task, AdnInfo adnInfo) {
        if (adnInfo == null) {
            return false;
        }
        if (adnInfo.getSlotKey() == null) {
            adnInfo.setSlotKey(task.getSlotKey());
        }
        return adnInfo.isValid() && AdTypeFilter.isAdTypeIncluded(adnInfo, task);
    }

    /**
     * Removes the invalid ADNs from the list in place.
     */
    public static void filterAdnList(AdRequestTask task, List<AdnInfo> adnInfos) {
        if (adnInfos == null) {
            return;
        }
        Iterator<AdnInfo> it = adnInfos.iterator();
        while (it.hasNext()) {
            if (!isAdnValid(task, it.next())) {
                it.remove();
            }
        }
    }
}
