/*
 * Keeps a cache of ads per ad unit through a lazily opened CacheAdDao, shared by all callers via
 * INSTANCE. Each call to getBestCachedAd stores the incoming ad, drops expired entries and returns
 * the highest-priced ad still alive.
 */
package com.velmera;

import com.velmera.adx.model.CacheAdModel;
import com.velmera.adx.sdk.ContextHolder;
import com.velmera.adx.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdCacheManager {
    
    public static final AdCacheManager INSTANCE = new AdCacheManager();

    /**
     * Volatile, so the unlocked first read in getStore only sees the store once it is fully
     * published.
     */
    private volatile CacheAdDao store;

    private AdCacheManager() {}

    /** Thread-safe lazy getter with double-checked locking */
    private CacheAdDao getStore() {
        CacheAdDao local = store;
        if (local == null) {
            synchronized (this) {
                local = store;
                if (local == null) {
                    store = local = CacheAdDao.getInstance(ContextHolder.getGlobalAppContext());
                }
            }
        }
        return local;
    }

    public CacheAdModel getBestCachedAd(CacheAdModel newAd, long currentTimeMs) {
        CacheAdDao adStore = getStore();
        // An ad with an empty body is not stored, so the result can be an older cached ad or null.
        if (!StringUtil.isEmpty(newAd.getAdBody())) {
            adStore.insertAd(newAd);
        }

        List<CacheAdModel> cachedAds = adStore.queryByUnitId(newAd.getAdUnitId());

        long bestPrice = Long.MIN_VALUE;
        CacheAdModel best = null;
        List<Long> expiredIds = new ArrayList<>();

        Iterator<CacheAdModel> it = cachedAds.iterator();
        while (it.hasNext()) {
            CacheAdModel ad = it.next();
            // An ad expires only when its age is strictly over keepLiveTime: now 10000, stored
            // 4000, keepLive 5000 gives 6000 > 5000, so it is dropped, while an age of exactly
            // 5000 stays.
            if (currentTimeMs - ad.getCurrentAdTime() > ad.getKeepLiveTime()) {
                expiredIds.add(ad.getCacheId());
                it.remove();
            } else if (ad.getPrice() > bestPrice) {
                bestPrice = ad.getPrice();
                best = ad;
            }
        }

        adStore.deleteByIds(expiredIds);
        return best;
    }

    public void removeCacheId(long cacheId) {
        List<Long> ids = new ArrayList<>();
        ids.add(cacheId);
        getStore().deleteByIds(ids);
    }
}
