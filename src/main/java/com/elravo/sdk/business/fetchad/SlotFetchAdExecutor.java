/*
 * Fetches one slot's ads: it checks the slot's level config, builds the valid ADN infos, lets the
 * ad-send components work on them, then creates and loads each remaining ADN. A pending counter,
 * guarded by this object, drops as each ADN succeeds or fails, and the ADN that takes it to zero
 * runs the final stage. That stage filters by real-time config and floor price, runs three
 * business components, sorts by price and reports. The finished flag lets only the first of
 * success or failure reach the listener.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnCreator;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.AdTouchAreaUpdater;
import com.elravo.sdk.business.cache.HorizontalScrollController;
import com.elravo.sdk.business.cache.RealTimeConfigManager2;
import com.elravo.sdk.business.cache.ReuseCacheService;
import com.elravo.sdk.business.component.base.BizCompExecutor;
import com.elravo.sdk.business.component.base.BizCompTriggers;
import com.elravo.sdk.business.component.biz.adbidding.AdBiddingPayload;
import com.elravo.sdk.business.component.biz.adsend.AdSendState;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.comps.BusinessCompManager;
import com.elravo.sdk.business.fetchad.comps.PriceAndPriorityComp;
import com.elravo.sdk.business.fetchad.comps.RepeatPriceComp;
import com.elravo.sdk.business.fetchad.comps.XssListComp;
import com.elravo.sdk.business.frequently.FrequencyManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fetches one slot's ads from its configured ADNs: reads the slot's levels, runs the ad-send
 * components over the ADN list, creates and loads every ADN, then filters what came back, lets
 * the business components rework it and ranks it by price.
 */
public class SlotFetchAdExecutor extends AbsFetchAdExecutor {

    /**
     * Ads returned by the ADNs so far, written and copied only under the lock on this object.
     */
    private final List<AdnAdapter> loadedAds = new ArrayList<>();
    /**
     * ADNs still to report; set to the list size before any ADN is created, so an early callback
     * cannot bring it to zero too soon.
     */
    private int pending;
    /**
     * Set once a result has been delivered; a later success or failure is then dropped.
     */
    private boolean finished;

    public SlotFetchAdExecutor(AdRequestTask request, FetchAdListener callback) {
        super(request, callback);
    }

    @Override
    public void execute() {
        // Armed first, so the whole fetch, config check included, runs under the timeout that
        // isTimeout reports in the final stage.
        scheduleTimeout();
        AdConfigProvider provider = request.getAdContext().getConfigProvider();
        JSONArray levels = provider.getAdnLevels(request.getSlotKey());
        // 200 means the levels are usable; any other code becomes the error code of the failure.
        int code = checkConfig(levels, provider);
        if (code != 200) {
            finish(new AdError(code, "slot config error: " + code));
            return;
        }
        // The ad-send components work on the state, and the list to request is read back from
        // sendState.adnConfigs rather than the one built here.
        AdSendState sendState = new AdSendState(buildAdnInfos(levels, provider), false, false, null);
        BizCompExecutor.getInstance().executeComps(request, BizCompTriggers.AD_SEND_TRIGGER, sendState);
        List<AdnInfo> adnInfos = sendState.adnConfigs;
        // An empty list fails with no fill at once; otherwise no ADN would be created, no callback
        // would come and the fetch would never finish.
        if (adnInfos == null || adnInfos.isEmpty()) {
            finish(new AdError(AdError.ERROR_CODE_NO_FILL, "no adn left to request"));
            return;
        }
        synchronized (this) {
            pending = adnInfos.size();
        }
        AdnCreator.createAdnsConcurrentlyOrSerial(request, adnInfos, new AdnCreator.AdnCreateCallback() {
            @Override
            public void onAdnCreated(AdnHandler adnHandler) {
                // A handler that is not an adapter cannot load, so it is counted as done with no
                // ads, keeping the pending count in step.
                if (!(adnHandler instanceof AdnAdapter)) {
                    request.addError(new AdError(AdError.ERROR_CODE_NO_FILL, "adn not created"));
                    onAdnDone(null);
                    return;
                }
                final AdnInfo adnInfo = adnHandler.getAdnInfo();
                // Each load is counted as a request for the placement's frequency limits before it
                // starts.
                FrequencyManager.getInstance().onRequest(adnInfo);
                ((AdnAdapter) adnHandler).loadAd(new AdnAdapter.LoadListener() {
                    @Override
                    public void onAdLoaded(AdnAdapter adn, List<AdnAdapter> ads) {
                        // lowBid is passed as false here; floor prices are checked later over all
                        // ads together.
                        FrequencyManager.getInstance().onLoadResult(adnInfo, true, false);
                        onAdnDone(ads);
                    }

                    @Override
                    public void onAdError(AdnAdapter adn, AdError error) {
                        FrequencyManager.getInstance().onLoadResult(adnInfo, false, false);
                        // The error is kept on the request, then the ADN is counted as done with
                        // no ads.
                        request.addError(error);
                        onAdnDone(null);
                    }
                });
            }
        });
    }

    /**
     * Every adn of every level of the slot, in config order, each knowing its slot and the slot's
     * ad type.
     */
    private List<AdnInfo> buildAdnInfos(JSONArray levels, AdConfigProvider provider) {
        List<AdnInfo> adnInfos = new ArrayList<>();
        int slotAdType = provider.getSlotAdType(request.getSlotKey());
        for (int i = 0; i < levels.length(); i++) {
            JSONObject level = levels.optJSONObject(i);
            // A level that is not an object, or has no adns array, is skipped rather than failing
            // the slot.
            JSONArray adns = level != null ? level.optJSONArray(ADNS_KEY) : null;
            if (adns == null) {
                continue;
            }
            for (int j = 0; j < adns.length(); j++) {
                JSONObject adn = adns.optJSONObject(j);
                if (adn == null) {
                    continue;
                }
                AdnInfo adnInfo = new AdnInfo(adn);
                adnInfo.setSlotKey(request.getSlotKey());
                adnInfo.setAdType(slotAdType);
                if (adnInfo.isValid()) {
                    adnInfos.add(adnInfo);
                }
            }
        }
        return adnInfos;
    }

    private void onAdnDone(List<AdnAdapter> ads) {
        boolean last;
        synchronized (this) {
            if (ads != null) {
                loadedAds.addAll(ads);
            }
            // The callback that takes the count to zero runs the final stage, outside the lock.
            last = --pending <= 0;
        }
        if (last) {
            onAllAdnsDone();
        }
    }

    private void onAllAdnsDone() {
        List<AdnAdapter> all;
        synchronized (this) {
            // A copy is taken under the lock so the filters below work on a fixed list.
            all = new ArrayList<>(loadedAds);
        }
        // winners is a fresh list that the filters and components change in place, while all keeps
        // every loaded ad for the bid params.
        List<AdnAdapter> winners = new ArrayList<>(RealTimeConfigManager2.getInstance().filterAds(all));
        AdFloorPriceFilter.filterByFloorPrice(request, winners);
        // The three components run in this order on the same list.
        for (String comp : new String[]{PriceAndPriorityComp.NAME, RepeatPriceComp.NAME, XssListComp.NAME}) {
            BusinessCompManager.getInstance().handleBusiness(comp, request, winners);
        }
        // Highest price first: prices 1.5, 3.0 and 2.0 come out as 3.0, 2.0, 1.5.
        Collections.sort(winners, new Comparator<AdnAdapter>() {
            @Override
            public int compare(AdnAdapter a, AdnAdapter b) {
                return Double.compare(b.getPrice(), a.getPrice());
            }
        });
        BizCompExecutor.getInstance().executeComps(request, BizCompTriggers.AD_BIDDING_TRIGGER, new AdBiddingPayload());
        // Bid params get every loaded ad and the sorted winners before the empty check, so a fetch
        // with no winners still records its bid.
        request.buildBidParams(all, winners, null);
        if (winners.isEmpty()) {
            finish(request.buildAdError());
            return;
        }
        // Cache, scroll and touch-area updates run before the finished check, so they also run
        // when the result is then dropped.
        ReuseCacheService.getInstance().onBidComplete(request, winners);
        HorizontalScrollController.updateHorizontalScroll(request, winners);
        AdTouchAreaUpdater.updateTouchAreas(request, winners);
        synchronized (this) {
            // A result already delivered, or a timed-out fetch, drops the winners without calling
            // back.
            if (finished || isTimeout()) {
                return;
            }
            finished = true;
        }
        reportStats(true);
        notifySuccess(winners);
    }

    /**
     * Failure path; the flag check turns a second failure, or a failure after success, into a
     * no-op.
     */
    private void finish(AdError error) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        reportStats(false);
        notifyFailure(error);
    }
}
