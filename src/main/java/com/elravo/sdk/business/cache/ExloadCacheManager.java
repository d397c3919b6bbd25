package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.List;

/**
 * Takes winners that fell out of the reuse cache into the insurance cache, each marked as moved.
 */
public class ExloadCacheManager {

    private static final ExloadCacheManager INSTANCE = new ExloadCacheManager();

    public static ExloadCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param source where the ads come from (9: the winner reuse cache)
     */
    public void cacheAds(List<AdnAdapter> ads, int source) {
        if (ads == null) {
            return;
        }
        for (AdnAdapter ad : ads) {
            if (ad != null && !ad.isDestroyed() && !ExloadSupport.isUnsupported(ad)) {
                ad.onMoveToExload();
                CacheManager.getInstance().put(ad);
            }
        }
    }
}
