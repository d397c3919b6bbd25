/*
 * Keeps, per ad slot, a time-ordered list of bid results whose winning ads may be shown again, and
 * hands aged entries to ExloadCacheManager. onBidComplete appends one entry per bid with a refresh
 * count. checkMoveToExload then walks every slot, and moveSlotToExload moves ads from entries far
 * enough behind the latest count and old enough, inline or on a ThreadManager task. onAdShown
 * drops shown ads from the entries; onAdDestroy either keeps a still-cached ad alive and triggers
 * a move, or destroys it. Switches and thresholds come from the ad config unless the request
 * enables recycle-on-destroy.
 */
package com.elravo.sdk.business.cache;

import com.elravo.api.RequestInfo;
import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.NoahAdContext;
import com.elravo.sdk.stats.analytics.WaStatsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only one instance exists, reached through getInstance; the private constructor blocks any other.
 */
public class ReuseCacheService {

    /**
     * Marks a refresh count that neither the request nor the cache has supplied yet; it is also
     * the fallback handed to NumberUtil.toInt, so a request value of -1 counts as unset too.
     */
    private static final int UNSET_REFRESH_COUNT = 0 - 1;
    private static final String TAG = "AdReuseCacheService";

    /**
     * Maps a slot key to its cache entries in the order they were appended, oldest first;
     * moveSlotToExload relies on that order to stop at the first entry too recent to move. The
     * lists are CopyOnWriteArrayList, so entries can be removed while other code iterates them.
     */
    private final Map<String, List<CacheInfo>> slotCaches = new ConcurrentHashMap<>();

    private ReuseCacheService() {}

    /**
     * Returns the one instance held by SingletonHolder, which is created when that holder class is
     * first initialized.
     */
    public static ReuseCacheService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 竞价结束时，将赢得竞价的广告缓存以便复用
     */
    public void onBidComplete(AdRequestTask requestTask, List<AdnAdapter> filterWinAds) {
        String slotKey = requestTask.getSlotKey();
        // With reuse off for the slot, entries left from earlier bids are dropped, so nothing
        // stale is later moved or reported.
        if (!isReuseEnabled(slotKey, requestTask.getRequestInfo())) {
            clearSlotCache(slotKey);
            RunLog.d(TAG, "onBidComplete, slotKey: " + slotKey + " , isReuseEnable false, remove all cache ad, return");
            return;
        }

        RunLog.d(TAG, "onBidComplete, slotKey: " + slotKey + " , start put to cache list");

        List<CacheInfo> cacheInfoList = slotCaches.get(slotKey);
        // putIfAbsent keeps a list another thread may have inserted between get and put, so both
        // threads append to the same list and neither list is lost.
        if (cacheInfoList == null) {
            cacheInfoList = new CopyOnWriteArrayList<>();
            List<CacheInfo> existing = slotCaches.putIfAbsent(slotKey, cacheInfoList);
            if (existing != null) {
                cacheInfoList = existing;
            }
        }

        // Computed from the list as it stands now, before the loop below may clear the slot.
        // Example: the last entry has count 4 and the request has no rfc_per_start, so this bid
        // gets 5.
        int refreshCount = getRefreshCount(requestTask, cacheInfoList);

        List<AdnAdapter> needCacheAdList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(filterWinAds)) {
            for (AdnAdapter adnAdapter : filterWinAds) {
                // A winner whose ADN has reuse switched off is skipped, and the slot's whole map
                // entry is removed as well, including entries from earlier bids; the local list
                // still refers to the removed one.
                if (!isAdnReuseEnabled(slotKey, adnAdapter.getAdnInfo().getAdnId())) {
                    clearSlotCache(slotKey);
                    RunLog.d(TAG, "onBidComplete, slotKey: " + slotKey + " ,adnId: " + adnAdapter.getAdnInfo().getAdnId() + " , isAdnReuseEnable false, continue");
                    continue;
                }

                // Ads that ExloadSupport reports as unsupported are left out of the entry;
                // onAdShown skips the same ads.
                if (!isExloadAllowed(adnAdapter)) {
                    RunLog.d(TAG, "onBidComplete ad unSupportExl, remove, adnId: " + adnAdapter.getAdnInfo().getAdnId() + " , adId: " + adnAdapter.getAdContent().getAssetId() + " ,title: " + adnAdapter.getAdContent().getTitle() + " ,desc: " + adnAdapter.getAdContent().getDescription());
                    continue;
                }

                // An adapter listed twice among the winners is stored only once.
                if (!needCacheAdList.contains(adnAdapter)) {
                    needCacheAdList.add(adnAdapter);
                }
            }
            RunLog.d(TAG, "onBidComplete, slotKey: " + slotKey + " , filterWinAds size: " + needCacheAdList.size());
        } else {
            RunLog.d(TAG, "onBidComplete, slotKey: " + slotKey + " , winAds is empty");
        }

        // An entry is appended even with no ads, so the refresh count sequence continues for the
        // next bid. A winner above may have cleared the slot; the entry then starts its new list.
        if (!slotCaches.containsKey(slotKey)) {
            cacheInfoList = new CopyOnWriteArrayList<>();
            List<CacheInfo> existing = slotCaches.putIfAbsent(slotKey, cacheInfoList);
            if (existing != null) {
                cacheInfoList = existing;
            }
        }
        // CacheInfo copies needCacheAdList, so later removals from the entry leave this local list
        // untouched; the timestamp starts the age that moveSlotToExload compares with the time
        // interval.
        cacheInfoList.add(new CacheInfo(System.currentTimeMillis(), needCacheAdList, refreshCount));

        RunLog.d(TAG, "onBidComplete, slotKey: " + slotKey + " , finish put to cache list, current cache info size: " + cacheInfoList.size());

        // The stats carry the configured page gap and time interval plus this bid's count,
        // together with every ad still cached for the slot after the append.
        Map<String, String> statsParams = buildStatsParams(requestTask.getSlotKey(), requestTask.getRequestInfo());
        statsParams.put("latest_refresh_count", refreshCount + "");
        WaStatsHelper.statWinReuseMonitor(requestTask, null, getCacheAdJsonArray(slotKey), statsParams);

        // Runs over every slot, not only this one, so other slots whose entries have aged since
        // their last event are moved or cleared too.
        checkMoveToExload();
    }

    private boolean isExloadAllowed(AdnAdapter adnAdapter) {
        return !ExloadSupport.isUnsupported(adnAdapter);
    }

    /**
     * Takes rfc_per_start from the request's stats extras when present. Otherwise it continues
     * from the latest entry's count plus one, or starts at 1 when the list is empty. Example:
     * extras hold 7, so 7 is used even if the last entry had 2. With no extras and a last entry of
     * 2, the result is 3.
     */
    private int getRefreshCount(AdRequestTask requestTask, List<CacheInfo> cacheInfoList) {
        String slotKey = requestTask.getSlotKey();

        int refreshCount = UNSET_REFRESH_COUNT;
        if (!CollectionUtil.isEmpty(requestTask.getRequestInfo().extraRequestInfoForStats)) {
            refreshCount = NumberUtil.toInt(requestTask.getRequestInfo().extraRequestInfoForStats.get("rfc_per_start"), UNSET_REFRESH_COUNT);
            RunLog.d(TAG, "getRefreshCount, slotKey: " + slotKey + " , get refreshCount from request info: " + refreshCount);
        }

        if (refreshCount == UNSET_REFRESH_COUNT) {
            if (!cacheInfoList.isEmpty()) {
                CacheInfo latestCacheInfo = cacheInfoList.get(cacheInfoList.size() - 1);
                refreshCount = latestCacheInfo.refreshCount + 1;
                RunLog.d(TAG, "getRefreshCount, slotKey: " + slotKey + " , get refreshCount from latestCacheInfo: " + refreshCount);
            } else {
                refreshCount = 1;
                RunLog.d(TAG, "getRefreshCount, slotKey: " + slotKey + " , set refreshCount 1");
            }
        }
        return refreshCount;
    }

    private void checkMoveToExload() {

        // When no slot has anything cached, there are no switch checks and no moves.
        if (CollectionUtil.isEmpty(slotCaches)) {
            RunLog.d(TAG, "checkMoveToExload, mCacheInfoMap is empty, return");
            return;
        }

        RunLog.d(TAG, "checkMoveToExload, start check");

        Iterator<Map.Entry<String, List<CacheInfo>>> iterator = slotCaches.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<CacheInfo>> next = iterator.next();

            String slotKey = next.getKey();
            // The request info comes from the first ad of the latest entry. It stays null if the
            // slot has no entries or the latest bid had no winners, and the switch then falls back
            // to the slot config alone.
            RequestInfo info = null;
            List<CacheInfo> value = next.getValue();
            if (value != null) {
                int currentValidCacheIndex = value.size() - 1;
                if (currentValidCacheIndex >= 0) {
                    List<AdnAdapter> adsInLatestCache = value.get(currentValidCacheIndex).adList;
                    if (!adsInLatestCache.isEmpty()) {
                        info = adsInLatestCache.get(0).getRequestTask().getRequestInfo();
                    }
                }
            }

            if (!isReuseEnabled(slotKey, info)) {
                // ConcurrentHashMap's iterator supports remove, so the slot is dropped and the
                // walk goes on to the next one.
                iterator.remove();
                RunLog.d(TAG, "checkMoveToExload, slotKey: " + slotKey  + " , isReuseEnable false, remove all cache ad, continue");
                continue;
            }

            moveToExload(slotKey, next.getValue());
        }
    }

    private void moveToExload(final String slotKey, final List<CacheInfo> cacheInfos) {
        // is_reuse_move_to_exl_async defaults to 1, so unless it is configured otherwise the move
        // runs later on a ThreadManager task, and the caller returns before any ad is moved.
        if (isMoveToExloadAsync()) {
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    moveSlotToExload(slotKey, cacheInfos);
                }
            });
        } else {
            moveSlotToExload(slotKey, cacheInfos);
        }
    }

    private boolean isMoveToExloadAsync() {
        return NoahAdContext.getAdContext().getConfig().getInt("is_reuse_move_to_exl_async", 1) == 1;
    }

    /**
     * Synchronized on the service, so async tasks and inline calls take turns, and each run sees
     * the removals made by the run before it.
     */
    private synchronized void moveSlotToExload(String slotKey, List<CacheInfo> cacheInfoList) {
        if (CollectionUtil.isEmpty(cacheInfoList)) {
            RunLog.d(TAG, "checkMoToExloadSingleSlot, slotKey: " + slotKey + " , cacheInfoList is empty, continue");
            return;
        }

        // The latest entry sets the reference count. Its first ad's request info, if it has one,
        // selects the gap and interval; otherwise the slot config does.
        CacheInfo latestCacheInfo = cacheInfoList.get(cacheInfoList.size() - 1);
        int latestRequestCount = latestCacheInfo.refreshCount;

        List<AdnAdapter> adsInLatestCache = latestCacheInfo.adList;
        RequestInfo info = null;
        if (!adsInLatestCache.isEmpty()) {
            info = adsInLatestCache.get(0).getRequestTask().getRequestInfo();
        }
        int reuseStep = getReusePageInterval(slotKey, info);
        int reuseTimeInterval = getReuseTimeInterval(slotKey, info);

        RunLog.d(TAG, "checkMoToExloadSingleSlot, slotKey: " + slotKey + " , latestRequestCount: " + latestRequestCount + " ,config reuseStep: " + reuseStep + " ,config reuseTimeInterval: " + reuseTimeInterval);
        // Entries are checked oldest first, and the loop stops at the first one too close to the
        // latest count or too young, leaving it and all later entries in place. Example: with gap
        // 2 and latest count 5, count 3 passes (5 - 3 = 2) and count 4 stops the loop (1 < 2).
        // With a positive gap the latest entry, at distance 0, always stops it.
        for (CacheInfo cacheInfo : cacheInfoList) {
            if (latestRequestCount - cacheInfo.refreshCount < reuseStep) {
                RunLog.d(TAG, "checkMoToExloadSingleSlot, slotKey: " + slotKey + " ,find first less than step, break"
                        + ", cacheTime: " + cacheInfo.cacheTime
                        + " ,refreshCount: " + cacheInfo.refreshCount
                        + " ,latestRequestCount: " + latestRequestCount
                );
                break;
            }
            // Age in milliseconds against the interval. With the config default of 120 s, the
            // interval is 120000 ms, so an entry cached 90000 ms ago stops the loop.
            long timeInterval = System.currentTimeMillis() - cacheInfo.cacheTime;
            if (timeInterval < reuseTimeInterval) {
                RunLog.d(TAG, "checkMoToExloadSingleSlot, slotKey: " + slotKey + " ,find first less than time interval, break"
                        + ", cacheTime: " + cacheInfo.cacheTime
                        + " ,timeInterval: " + timeInterval
                        + " ,refreshCount: " + cacheInfo.refreshCount
                );
                break;
            }

            RunLog.d(TAG, "checkMoToExloadSingleSlot, add to exload, slotKey: " + slotKey + " ,cacheTime: " + cacheInfo.cacheTime + " ,refreshCount: " + cacheInfo.refreshCount);
            if (!CollectionUtil.isEmpty(cacheInfo.adList)) {
                // exloadAds removes the ads it moves from cacheInfo.adList itself. The list is
                // checked again afterwards to tell whether the entry is now empty or still holds
                // ads that failed a check.
                List<AdnAdapter> exloadedAds = exloadAds(cacheInfo.adList, cacheInfo.refreshCount, cacheInfo.cacheTime, latestRequestCount);

                if (CollectionUtil.isEmpty(cacheInfo.adList)) {
                    RunLog.d(TAG, "checkMoToExloadSingleSlot, slotKey: " + slotKey + " ,refreshCount: " + cacheInfo.refreshCount + ", is all cache to exload, remove");
                    // Removing from the CopyOnWriteArrayList does not disturb this loop, which
                    // walks a snapshot taken when it began.
                    cacheInfoList.remove(cacheInfo);
                } else if (!CollectionUtil.isEmpty(exloadedAds)) {
                    RunLog.d(TAG, "checkMoToExloadSingleSlot, slotKey: " + slotKey + " ,refreshCount: " + cacheInfo.refreshCount + ", is partly cache to exload, left size: " + cacheInfo.adList.size());
                }
            } else {
                RunLog.d(TAG, "checkMoToExloadSingleSlot, slotKey: " + slotKey + " ,refreshCount: " + cacheInfo.refreshCount + ", adList is empty, remove");
                // Entries appended by bids with no winners are dropped here once they are old
                // enough and far enough behind.
                cacheInfoList.remove(cacheInfo);
            }
        }
    }

    /**
     * Removes the slot's whole entry list; the next bid for the slot creates a fresh one.
     */
    private void clearSlotCache(String slotKey) {
        slotCaches.remove(slotKey);
    }

    /**
     * 广告展示后将其从缓存中移除
     */
    public void onAdShown(AdnAdapter adnAdapter) {
        String slotKey = adnAdapter.getRequestTask().getSlotKey();
        // With reuse off, the slot's entries are dropped instead of searched.
        if (!isReuseEnabled(slotKey, adnAdapter.getRequestTask().getRequestInfo())) {
            RunLog.d(TAG, "onAdShown, slotKey: " + slotKey  + " , isReuseEnable false, remove all cache ad, return");
            clearSlotCache(slotKey);
            return;
        }

        // Ads that cannot go to the exload cache never enter an entry in onBidComplete, so there
        // is nothing to remove.
        if (!isExloadAllowed(adnAdapter)) {
            RunLog.d(TAG, "onAdShown, slotKey: " + slotKey  + " , supportReuse false, return， adnId: " + adnAdapter.getAdnInfo().getAdnId() + " , adId: " + adnAdapter.getAdContent().getAssetId());
            return;
        }

        RunLog.d(TAG, "onAdShown, slotKey: " + slotKey  + " , adnId: " + adnAdapter.getAdnInfo().getAdnId() + " , adId: " + adnAdapter.getAdContent().getAssetId() + " , is from reuse: " + adnAdapter.getAdContent().isFromReuse() + " , title: " + adnAdapter.getAdContent().getTitle() + " ,desc: " + adnAdapter.getAdContent().getDescription());

        CacheInfo shownCacheInfo = null;

        List<CacheInfo> adList = slotCaches.get(slotKey);
        if (!CollectionUtil.isEmpty(adList)) {
            // Every entry is searched and the adapter is removed from each list that holds it. If
            // several did, shownCacheInfo ends as the last, newest one, and its count and time go
            // into the report.
            for (CacheInfo cacheInfo : adList) {
                if (cacheInfo != null && !CollectionUtil.isEmpty(cacheInfo.adList)) {
                    if (cacheInfo.adList.remove(adnAdapter)) {
                        RunLog.d(TAG, "onAdShown, find and remove shownAd, adId: " + adnAdapter.getAdContent().getAssetId());

                        shownCacheInfo = cacheInfo;
                    }
                }
            }
        }

        // Reported only when the shown ad was found in one of the slot's entries.
        if (shownCacheInfo != null) {
            JSONArray usedAdJson = new JSONArray();
            JSONObject adObj = buildAdJsonWithEvent(adnAdapter, CacheSourceType.VALUE_1, shownCacheInfo.refreshCount, shownCacheInfo.cacheTime);
            if (adObj != null) {
                usedAdJson.put(adObj);
            }
            WaStatsHelper.statWinReuseMonitor(adnAdapter.getRequestTask(), usedAdJson, getCacheAdJsonArray(slotKey), buildStatsParams(slotKey, adnAdapter.getRequestTask().getRequestInfo()));
        }
    }

    private Map<String, String> buildStatsParams(String slotKey, RequestInfo info) {
        // Both values come from the same lookups that moveSlotToExload uses, so the reports show
        // the gap and interval applied for that request.
        Map<String, String> params = new HashMap<>(4);
        params.put("config_reuse_page_interval", getReusePageInterval(slotKey, info) + "");
        params.put("config_reuse_time_interval", "" + getReuseTimeInterval(slotKey, info));
        return params;
    }

    /**
     * @param adList
     * @param refreshCount
     * @return 移入 exload 缓存的广告
     */
    private List<AdnAdapter> exloadAds(List<AdnAdapter> adList, int refreshCount, long cacheTime, int latestRefreshCount) {

        // Keeps only ads that are non-null, not destroyed, allowed by their ADN switch and marked
        // canReuse by their content; each kept ad gets onMoveToExload at once. An ad that fails a
        // check stays in adList, and so in its cache entry, for a later pass.
        List<AdnAdapter> needCacheAdList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(adList)) {
            for (AdnAdapter adnAdapter : adList) {
                if (adnAdapter == null) {
                    RunLog.d(TAG, "addToExloadCache ad is null, continue");
                    continue;
                }
                if (adnAdapter.isDestroyed()) {
                    RunLog.d(TAG, "addToExloadCache ad is destroyed, continue");
                    continue;
                }
                if (!isAdnReuseEnabled(adnAdapter.getRequestTask().getSlotKey(), adnAdapter.getAdnInfo().getAdnId())) {
                    RunLog.d(TAG, "addToExloadCache adnId: " + adnAdapter.getAdnInfo().getAdnId() + " , isAdnReuseEnable false, continue");
                    continue;
                }

                if (!adnAdapter.getAdContent().canReuse()) {
                    RunLog.d(TAG, "addToExloadCache, canReuse false, adnId: " + adnAdapter.getAdnInfo().getAdnId() + " , adId: " + adnAdapter.getAdContent().getAssetId()
                            + " ,title: " + adnAdapter.getAdContent().getTitle() + " ,desc: " + adnAdapter.getAdContent().getDescription() + " ,continue");
                    continue;
                }

                needCacheAdList.add(adnAdapter);
                adnAdapter.onMoveToExload();
                RunLog.d(TAG, "addToExloadCache, can reuse true, adnId: " + adnAdapter.getAdnInfo().getAdnId() + " , adId: " + adnAdapter.getAdContent().getAssetId()
                        + " ,title: " + adnAdapter.getAdContent().getTitle() + " ,desc: " + adnAdapter.getAdContent().getDescription());
            }
            if (!CollectionUtil.isEmpty(needCacheAdList)) {
                // The moved ads are removed from the caller's list, which is the entry's own
                // adList; moveSlotToExload then checks that list for emptiness.
                adList.removeAll(needCacheAdList);

                // The first moved ad's request task is used for the whole batch's stats, since all
                // of these ads come from one entry.
                AdRequestTask requestTask = needCacheAdList.get(0).getRequestTask();

                RunLog.d(TAG, "addToExloadCache, needCacheAdList is not empty do cache to exload");
                ExloadCacheManager.getInstance().cacheAds(needCacheAdList, 9);

                JSONArray cacheAdJson = new JSONArray();

                for (AdnAdapter adnAdapter : needCacheAdList) {
                    // Each ad's own reuse event is recorded, tagged with the entry's count and
                    // cache time; the latest count goes into params instead.
                    JSONObject jsonObject = buildAdJsonWithEvent(adnAdapter, adnAdapter.getAdContent().getReuseEvent(), refreshCount, cacheTime);
                    if (jsonObject != null) {
                        cacheAdJson.put(jsonObject);
                    }
                }

                Map<String, String> params = buildStatsParams(requestTask.getSlotKey(), requestTask.getRequestInfo());
                params.put("latest_refresh_count", latestRefreshCount + "");
                // The cache snapshot is taken after the removal above, so it no longer lists the
                // moved ads.
                WaStatsHelper.statWinReuseMonitor(requestTask, cacheAdJson, getCacheAdJsonArray(requestTask.getSlotKey()), params);

                for (AdnAdapter adnAdapter : needCacheAdList) {
                    // Resets content value 1114, which onAdDestroy sets to 1; this happens after
                    // the stats above were built.
                    adnAdapter.getAdContent().put(1114, 0);
                }
            } else {
                RunLog.d(TAG, "addToExloadCache, needCacheAdList is empty");
            }
        }
        return needCacheAdList;
    }

    /**
     * A recycle-on-destroy request returns its own interval unchanged. Only the config value, in
     * seconds with a default of 120, is multiplied by 1000, giving 120000 ms to compare with
     * millisecond ages.
     */
    private int getReuseTimeInterval(String slotKey, RequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.enableRecycleAdOnDestroy) {
            return requestInfo.recycleAdOnDestroyInterval;
        }
        return NoahAdContext.getAdContext().getConfig().getSlotInt(slotKey, "noah_reuse_time_interval", 2 * 60) * 1000;
    }

    /**
     * The refresh-count gap an entry must trail the latest entry by before it moves: the request's
     * own gap under recycle-on-destroy, otherwise the slot config, default 2.
     */
    private int getReusePageInterval(String slotKey, RequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.enableRecycleAdOnDestroy) {
            return requestInfo.recycleAdOnDestroyRefreshGap;
        }
        return NoahAdContext.getAdContext().getConfig().getSlotInt(slotKey, "noah_reuse_page_interval", 2);
    }

    /**
     * 判断广告位维度广告复用开关是否打开
     */
    private boolean isReuseEnabled(String slotKey, RequestInfo requestInfo) {
        // Recycle-on-destroy in the request turns reuse on whatever the config says. Otherwise the
        // slot switch defaults to 0, so reuse stays off unless it is configured.
        if (requestInfo != null && requestInfo.enableRecycleAdOnDestroy) {
            return true;
        }
        return NoahAdContext.getAdContext().getConfig().getSlotInt(slotKey, "noah_win_cache_switch", 0) == 1;
    }

    /**
     * 判断adn维度广告复用开关是否打开
     * @param adnId adn身份
     */
    private boolean isAdnReuseEnabled(String slotKey, int adnId) {
        // Unlike the slot switch, this one defaults to 1, so an ADN is allowed unless it is
        // configured off.
        return NoahAdContext.getAdContext().getConfig().getAdnInt(slotKey, adnId, "noah_win_cache_switch_adn", 1) == 1;
    }

    private boolean isAdReuseEnabled(AdnAdapter adnAdapter) {
        // A null adapter counts as not reusable; otherwise both the slot and the ADN switch must
        // pass.
        if (adnAdapter == null) {
            return false;
        }
        return isReuseEnabled(adnAdapter.getRequestTask().getSlotKey(), adnAdapter.getRequestTask().getRequestInfo())
                && isAdnReuseEnabled(adnAdapter.getRequestTask().getSlotKey(), adnAdapter.getAdnInfo().getAdnId());
    }

    public JSONArray getCacheAdList(AdRequestTask requestTask) {
        // Returns null when reuse is off, but an empty array when reuse is on and nothing is
        // cached, so callers can tell the two cases apart.
        if (!isReuseEnabled(requestTask.getSlotKey(), requestTask.getRequestInfo())) {
            return null;
        }

        return getCacheAdJsonArray(requestTask.getSlotKey());
    }

    private JSONArray getCacheAdJsonArray(String slotKey) {
        // Flattens every entry of the slot, oldest first, into one array of ad objects; if
        // anything throws midway, the ads gathered so far are still returned.
        JSONArray cacheAdJson = new JSONArray();
        try {
            if (!CollectionUtil.isEmpty(slotCaches)) {
                List<CacheInfo> adList = slotCaches.get(slotKey);
                if (!CollectionUtil.isEmpty(adList)) {
                    for (CacheInfo cacheInfo : adList) {
                        JSONArray jsonArray = cacheInfo.toJsonArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            cacheAdJson.put(jsonArray.get(i));
                        }
                    }
                }
            }
        } catch (Throwable t) {
            RunLog.d(TAG, "getCacheAdList, put jsonObject error, t: " + t.getMessage());
        }
        return cacheAdJson;
    }

    /**
     * 可复用且仍在缓存中的广告只标记为可复用，否则直接销毁
     */
    public void onAdDestroy(AdnAdapter adnAdapter) {
        String slotKey = adnAdapter.getRequestTask().getSlotKey();
        // Both checks run before any change, and the destroy branch passes both results to the
        // stat.
        boolean adReuseEnabled = isAdReuseEnabled(adnAdapter);
        boolean adInCache = isInCache(adnAdapter);
        if (adReuseEnabled && adInCache) {
            if (isDestroyStatEnabled(slotKey)) {
                WaStatsHelper.statAdDestroyMonitor(adnAdapter.getRequestTask(), false, true, true);
            }
            RunLog.d(TAG, "destroy, set can reuse flag, slotKey: " + slotKey + " , adnId: " + adnAdapter.getAdnInfo().getAdnId() + " , adId: "
                    + adnAdapter.getAdContent().getAssetId() + " , is from reuse: " + adnAdapter.getAdContent().isFromReuse()
                    + " , title: " + adnAdapter.getAdContent().getTitle() + " ,desc: " + adnAdapter.getAdContent().getDescription());
            // The adapter is not destroyed here. Value 1114 is set to 1 on its content, and a move
            // is triggered so the aged entries of its slot can go to the exload cache.
            adnAdapter.getAdContent().put(1114, 1);

            // Only this ad's slot is checked, not every slot as after a bid.
            moveToExload(slotKey, slotCaches.get(slotKey));
        } else {
            RunLog.d(TAG, "destroy ad directly, slotKey: " + slotKey + " , adnId: " + adnAdapter.getAdnInfo().getAdnId() + " , adId: "
                    + adnAdapter.getAdContent().getAssetId() + " , is from reuse: " + adnAdapter.getAdContent().isFromReuse()
                    + " , title: " + adnAdapter.getAdContent().getTitle() + " ,desc: " + adnAdapter.getAdContent().getDescription());
            // Destroyed before the stat is sent.
            adnAdapter.destroy();

            if (isDestroyStatEnabled(slotKey)) {
                WaStatsHelper.statAdDestroyMonitor(adnAdapter.getRequestTask(), true, adReuseEnabled, adInCache);
            }
        }
    }

    private boolean isDestroyStatEnabled(String slotKey) {
        return NoahAdContext.getAdContext().getConfig().getSlotInt(slotKey, "noah_reuse_stat_ad_destroy_enable", 1) == 1;
    }

    /**
     * Linear scan of the slot's entries; it returns true as soon as any entry's list holds the
     * adapter.
     */
    private boolean isInCache(AdnAdapter adnAdapter) {
        if (CollectionUtil.isEmpty(slotCaches)) {
            return false;
        }

        String slotKey = adnAdapter.getRequestTask().getSlotKey();
        List<CacheInfo> cacheInfoList = slotCaches.get(slotKey);
        if (CollectionUtil.isEmpty(cacheInfoList)) {
            return false;
        }
        for (CacheInfo cacheInfo : cacheInfoList) {
            if (!CollectionUtil.isEmpty(cacheInfo.adList) && cacheInfo.adList.contains(adnAdapter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same object without an event field, used for the cache snapshots.
     */
    private static JSONObject buildAdJson(AdnAdapter adnAdapter, int refreshCount, long cacheTime) {
        return buildAdJsonWithEvent(adnAdapter, null, refreshCount, cacheTime);
    }

    /**
     * Any exception while reading the adapter or building the object is logged and turns into
     * null, which every caller skips; the event is added only when it is non-empty.
     */
    private static JSONObject buildAdJsonWithEvent(AdnAdapter adnAdapter, String event, int refreshCount, long cacheTime) {
        if (adnAdapter == null) {
            return null;
        }
        try {
            JSONObject adObj = new JSONObject();
            adObj.put("adn_id", adnAdapter.getAdnInfo().getAdnId());
            adObj.put("pid", adnAdapter.getAdnInfo().getPlacementId());
            adObj.put("ad_id", adnAdapter.getAdContent().getAdId());
            adObj.put("price", adnAdapter.getPrice());
            adObj.put("refresh_count", refreshCount);
            adObj.put("cache_time", cacheTime);
            adObj.put("can_reuse", adnAdapter.getAdContent().canReuse() ? "1" : "0");
            adObj.put("session_id", adnAdapter.getRequestTask().getSessionId());
            if (StringUtils.isNotEmpty(event)) {
                adObj.put("event", event);
            }
            return adObj;
        } catch (Throwable t) {
            RunLog.e(TAG, "getCacheAdList, put jsonObject error, t: " + t.getMessage());
            return null;
        }
    }

    private final static class SingletonHolder {
        /**
         * Built once, when SingletonHolder is first initialized by the first getInstance call.
         */
        static final ReuseCacheService INSTANCE = new ReuseCacheService();
    }

    /**
     * One bid's result for a slot: when it was cached, its refresh count, and the winning ads
     * still waiting to be shown or moved.
     */
    private final static class CacheInfo {
        public long cacheTime; // 缓存一个广告的时间
        public List<AdnAdapter> adList;
        public int refreshCount = UNSET_REFRESH_COUNT;

        public CacheInfo(long cacheTime, List<AdnAdapter> adList, int refreshCount) {
            this.cacheTime = cacheTime;
            // Copies the given list into a CopyOnWriteArrayList, so removals by onAdShown and
            // exloadAds touch only this entry, and the list can change while others iterate it.
            this.adList = new CopyOnWriteArrayList<>(adList);
            this.refreshCount = refreshCount;
        }

        /**
         * Serializes each remaining ad with this entry's count and time; an empty entry yields an
         * empty array.
         */
        public JSONArray toJsonArray() {
            JSONArray cacheAd = new JSONArray();
            if (!CollectionUtil.isEmpty(adList)) {
                for (AdnAdapter adnAdapter : adList) {
                    JSONObject adObj = buildAdJson(adnAdapter, this.refreshCount, this.cacheTime);
                    if (adObj != null) {
                        cacheAd.put(adObj);
                    }
                }
            }
            return cacheAd;
        }
    }
}
