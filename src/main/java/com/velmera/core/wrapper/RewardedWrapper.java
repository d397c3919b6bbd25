/*
 * Loads rewarded ads from several platforms at once, keeps the ones that load, and picks one
 * either through a bidding request or from the best local price; it then shows, reports on and
 * destroys that ad. loadPlatforms wraps each adapter in a PlatformRewardedLoad and runs them
 * through LoadProcessor. handleLoadResults drops failed loads and hands the rest to
 * requestBidding, whose outcome reaches onBidWin or onBiddingFailed. The winner becomes currentAd,
 * which showAd, isReady, notifyWin, notifyLoss and markDestroyed act on, and every other cached
 * load is told it lost and is destroyed. The destroyed flag is checked along the way, and listener
 * calls are posted through ThreadUtils.post.
 */
package com.velmera.core.wrapper;

import android.os.Bundle;

import com.velmera.AdCallback2;
import com.velmera.AdRequest;
import com.velmera.BidResult;
import com.velmera.BidTimingRecorder;
import com.velmera.MaterialRequestHelper;
import com.velmera.ResultCallback;
import com.velmera.core.CoreSettings;
import com.velmera.core.loader.processor.AdProcessor;
import com.velmera.core.loader.processor.LoadProcessor;
import com.velmera.core.loader.processor.LoadResult;
import com.velmera.core.loader.processor.ProcessorDispatcher;
import com.velmera.core.manager.AdManager;
import com.velmera.core.net.VelmeraNetClient;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraError;
import com.velmera.media.VelmeraMaterialInfo;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.model.BaseBean;
import com.velmera.media.model.bidding.BiddingBean;
import com.velmera.media.model.bidding.BiddingParams;
import com.velmera.media.model.bidding.BidingMaterialParams;
import com.velmera.media.model.bidding.BidingUnitData;
import com.velmera.media.model.config.ConfigUnitBean;
import com.velmera.sdk.VelmeraSdkConfiguration;
import com.velmera.utils.ActivityUtils;
import com.velmera.utils.VelmeraReportUtils;
import com.velmera.utils.VelmeraUtils;
import com.velmera.utils.FlagUtils;
import com.velmera.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RewardedWrapper extends AdWrapper {

    /**
     * Static, so it is shared by every instance and set only by updateConfig; when true,
     * requestBidding settles on the best local bid without a network request.
     */
    private static boolean lbEnabled;
    /**
     * The ad chosen by bidding; null until a bid is won and null again after markDestroyed.
     */
    PlatformRewardedLoad currentAd;
    /**
     * Highest price × discount seen in handleLoadResults; it starts at the smallest positive
     * double, so the first bid with a positive product replaces it.
     */
    double maxBidPrice = Double.MIN_VALUE;
    /**
     * Discount of the bid behind maxBidPrice, used by applyBidPrice to scale the price; stays 1.0
     * until a bid is recorded.
     */
    private double bidRatio = 1.0;
    /**
     * Unit data of the highest discounted bid, used as the winner when lbEnabled is set or when
     * the bidding request fails.
     */
    private BidingUnitData bestBid;
    /**
     * Collects the request, bidding-start and bidding-end timings that each allBiding report
     * carries.
     */
    private final BidTimingRecorder biddingReport = new BidTimingRecorder();

    public static void updateConfig(Map<String, Object> configMap) {
        try {
            // The flag key is the format label, lowercased, placed between "is_" and "_lb", and
            // only a value converting to 1 enables it; a null or empty map, or any exception,
            // leaves the previous value in place.
            if (configMap == null || configMap.isEmpty()) return;
            lbEnabled = VelmeraUtils.safeToInt(configMap.get("is_" + VelmeraAdFormat.REWARDED.getLabel().toLowerCase() + "_lb")) == 1;
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    public RewardedWrapper(VelmeraAdFormat adFormat) {
        super(adFormat);
    }

    @Override
    public void loadAd(AdRequest request, List unitList) {
        // Unchecked casts: request must be an AdCallback2 and unitList must hold ConfigUnitBean
        // items.
        loadPlatforms((AdCallback2) request, (List<ConfigUnitBean>) unitList);
    }

    public void loadPlatforms(AdCallback2 callback, List<ConfigUnitBean> unitList) {
        // Marks the request time that later bidding timings are measured from.
        biddingReport.markRequest();
        List<BidResult<VelmeraRewardedAdapter>> platformAdapterSet = createPlatformRequests(callback, unitList);
        // With no platform to try, the caller gets BAD_REQUEST on a posted task, the failure is
        // reported at once and nothing is dispatched.
        if (platformAdapterSet.isEmpty()) {
            ThreadUtils.post("AdRewardedWrapper loadFail", () -> notifyBadRequest(callback));
            VelmeraReportUtils.allBiding(callback.getAdInfo(), biddingReport.getTimings(), new VelmeraAdapterError(1000, "load platform empty"));
            log("load " + adFormat.getLabel() + " create platform empty");
            return;
        }

        // Both lists hold the same loads; loadPlatforms is the one handleLoadResults later prunes
        // in place.
        List<PlatformRewardedLoad> loadPlatforms = new ArrayList<>();
        List<PlatformRewardedLoad> adLoadPlatforms = new ArrayList<>();
        Map<String, Object> map=new HashMap<>();
        StringBuilder platformsStr=new StringBuilder();
        for (BidResult<VelmeraRewardedAdapter> info : platformAdapterSet) {
            PlatformRewardedLoad ad = new PlatformRewardedLoad(info);
            ad.setState(AdProcessor.Action.LOAD);
            loadPlatforms.add(ad);
            adLoadPlatforms.add(ad);
            // Joins platform names with commas, e.g. platforms A then B give "A,B".
            if (platformsStr.length()>0) {
                platformsStr.append(",");
            }
            platformsStr.append(info.platform);
        }
        // 累计上报 创建平台请求
        log("load " + adFormat.getLabel() + " create platform " + platformsStr);
        map.put("request_platform",platformsStr.toString());
        VelmeraReportUtils.allLoadRequest(callback.getAdInfo(), map);
        // Runs every load with CoreSettings.rewardTimeout and continues in handleLoadResults once
        // results arrive.
        LoadProcessor.getInstance().process(adLoadPlatforms, CoreSettings.rewardTimeout, (results) -> handleLoadResults(loadPlatforms, callback, results));
    }

    @Override
    public boolean isReady() {
        try {
            // Any exception from the adapter counts as not ready.
            return currentAd != null && currentAd.adapter.isReady();
        } catch (Exception e) {
            return false;
        }
    }

    // Drops platforms that failed to load, tracks the best local bid and starts bidding with the rest
    private void handleLoadResults(List<PlatformRewardedLoad> platforms, AdCallback2 callback, List<LoadResult> results) {
        Iterator<PlatformRewardedLoad> iterator = platforms.iterator();
        List<BidingUnitData> bidResults = new ArrayList<>();
        // Keyed by each load's timestamp; bidding answers are looked up here by their bid time to
        // find the matching load.
        Map<Long, PlatformRewardedLoad> cachedLoaded = new HashMap<>();
        List<String> loadSuccesss=new ArrayList<>();
        List<String> loadErrors=new ArrayList<>();
        while (iterator.hasNext()) {
            PlatformRewardedLoad loadedAd = iterator.next();
            BidResult adapterInfo = loadedAd.adapterInfo;
            // In the shown code isBidding is set only by a load's notifyLoaded, so it marks loads
            // that succeeded; every other load is removed from the list, listed as an error and
            // destroyed.
            if (adapterInfo.isBidding) {
                bidResults.add(loadedAd.adapterInfo.toUnitData());
                cachedLoaded.put(loadedAd.adapterInfo.timestamp, loadedAd);
                loadSuccesss.add(loadedAd.adapterInfo.platform);
                // The comparison and the stored maximum both use the unrounded product,
                // e.g. price 3.4 × discount 0.9 = 3.06 is stored as 3.06.
                if (loadedAd.adapterInfo.getPrice() * loadedAd.adapterInfo.discount > maxBidPrice) {
                    maxBidPrice = loadedAd.adapterInfo.getPrice() * loadedAd.adapterInfo.discount;
                    bestBid = loadedAd.adapterInfo.toUnitData();
                    bidRatio = loadedAd.adapterInfo.discount;
                }
            } else {
                iterator.remove();
                loadErrors.add(loadedAd.adapterInfo.platform);
                loadedAd.destroy();
            }
        }
        // Fills in the best bid's second price from the full list of bid results.
        if (bestBid != null) bestBid.setSecondPrice(bidResults);
        Map<String, Object> map = new HashMap<>();
        map.put("load_success", String.join(",", loadSuccesss));
        map.put("load_error", String.join(",", loadErrors));
        // 累计上报 加载结果数据
        VelmeraReportUtils.allLoad(callback.getAdInfo(), map);
        log("load success size: " + platforms.size());
        // Three outcomes: nothing loaded gives NO_FILL; a wrapper destroyed during loading rejects
        // every cached load at round(maxBidPrice × 1.2), e.g. 3.06 × 1.2 = 3.672 → 4, and reports
        // LOAD_DESTROY without calling the listener; otherwise bidding starts.
        if (platforms.isEmpty()) {
            ThreadUtils.post("AdRewardedWrapper cache empty loadFail", () -> notifyNoFill(callback));
        } else if (destroyed) {
            rejectCached(cachedLoaded, Math.round(maxBidPrice * 1.2));
            ThreadUtils.post("load destroy", () -> notifyLoadDestroy(callback));
        } else {
            requestBidding(callback, bidResults, cachedLoaded);
        }
    }

    private void requestBidding(AdCallback2 callback, List<BidingUnitData> bidResults, Map<Long, PlatformRewardedLoad> cachedLoaded) {
        // Marked before either path, so local and network outcomes both report a bidding duration.
        biddingReport.markBidingBefore();
        if (lbEnabled) {
            // The local best bid wins without a request only while its load is still cached;
            // otherwise the network request is made.
            if (bestBid != null && cachedLoaded.containsKey(bestBid.getBidTime())) {
                applyBidPrice(bestBid, cachedLoaded, callback);
                return;
            }
        }
        BiddingParams biddingParams = new BiddingParams(callback.getUnitId(), callback.getRequestId(), adFormat.getLabel(), bidResults);
        VelmeraNetClient.requestBidding(biddingParams, new ResultCallback<BaseBean<BiddingBean>>() {
            @Override
            public void onSuccess(BaseBean<BiddingBean> bean) {
                // A winner counts only with code 200, non-null data, a winning ad and a cached
                // load for its bid time; any other answer, or a destroyed wrapper, goes to
                // onBiddingFailed.
                if (!destroyed && bean != null && bean.getCode() == 200 && bean.getData() != null) {
                    BidingUnitData winningAd = bean.getData().getWinningAd();
                    if (winningAd != null && cachedLoaded.containsKey(winningAd.getBidTime())) {
                        onBidWin(winningAd, cachedLoaded, callback);
                        return;
                    }
                }
                // A null bean gives code -5213; otherwise the bean's own code and message are
                // passed on.
                onBiddingFailed(cachedLoaded, callback, bean == null ? -5213 : bean.getCode(),
                        bean == null ? "biding ad not find" : bean.getMessage());
            }

            @Override
            public void onFailure(int code, String message) {
                // Fall back to the best locally loaded bid when the bidding request fails
                if (AdWrapper.httpErrorEnabled) {
                    // The fallback needs httpErrorEnabled, a live wrapper and the best bid's load
                    // still cached; otherwise the request's code and message are passed on.
                    if (!destroyed) {
                        if (bestBid != null && cachedLoaded.containsKey(bestBid.getBidTime())) {
                            applyBidPrice(bestBid, cachedLoaded, callback);
                            return;
                        }
                    }
                }
                onBiddingFailed(cachedLoaded, callback, code, message);
            }
        });
    }

    /**
     * Both callers pass bestBid, so the prices written here land on bestBid itself. The origin
     * price is the raw bid, and the price is that value scaled by bidRatio and rounded, e.g. 3.4 ×
     * 0.9 = 3.06 → 3.
     */
    private void applyBidPrice(BidingUnitData bidWin, Map<Long, PlatformRewardedLoad> cachedLoaded, AdCallback2 callback) {
        bidWin.setOriginPrice(bestBid.getPrice());
        bidWin.setPrice(Math.round(bidWin.getOriginPrice() * bidRatio));
        onBidWin(bidWin, cachedLoaded, callback);
    }

    private void onBidWin(BidingUnitData bidWin, Map<Long, PlatformRewardedLoad> cachedLoaded, AdCallback2 callback) {
        // currentAd is assigned before the null check, so a missing entry leaves currentAd null
        // and skips everything below.
        PlatformRewardedLoad ad = cachedLoaded.get(bidWin.getBidTime());
        currentAd = ad;
        if (ad != null) {
            // Revenue takes the settled price and price takes the origin price.
            ad.adapterInfo.setRevenue(bidWin.getPrice());
            ad.adapterInfo.setPrice(bidWin.getOriginPrice());
            // The adapter is told it won here only while CoreSettings.adxEnabled is false, with
            // the bid's second price in the info.
            if (!CoreSettings.adxEnabled) {
                ((VelmeraAdapterBase) currentAd.adapter).onBidingCallback(true, new VelmeRaLossInfo(VelmeRaPlatform.getByLabel(currentAd.adapterInfo.platform), bidWin.getSecondPrice()));
            }
            // onAdLoad is posted, so reporting and rejecting the other loads continue without
            // waiting for it.
            ThreadUtils.post("AdAppOpenWrapper biding success", () -> notifyAdLoaded(callback));
            biddingReport.markBidingAfter();
            if (currentAd.adapterInfo.extras != null) {
                biddingReport.getTimings().putAll(currentAd.adapterInfo.extras);
            }
            VelmeraReportUtils.allBiding(currentAd.getAdInfo(), biddingReport.getTimings(), null);
            log("load " + biddingReport.getLoadDuration() + " " + adFormat.getLabel() + " binding win: " + currentAd.adapterInfo.platform + " local cache size: " + cachedLoaded.size());
            // The winner must leave the map before rejectCached, or it would be told it lost and
            // be destroyed with the rest; the losers get the winner's origin price.
            cachedLoaded.remove(bidWin.getBidTime());
            rejectCached(cachedLoaded, bidWin.getOriginPrice());
        }
    }

    /**
     * Does nothing once destroy has cleared currentAd; it is called after a bid win and again when
     * the ad is hidden.
     */
    void notifyAdLoaded(AdCallback2 callback) {
        if (currentAd != null && callback.listener != null)
            callback.listener.onAdLoad(currentAd.getAdInfo());
    }

    private void onBiddingFailed(Map<Long, PlatformRewardedLoad> cachedLoaded, AdCallback2 callback, int code, String message) {
        VelmeraError error = null;
        // When destroyed, the error is BIDDING_DESTROY and the listener hears nothing; otherwise
        // onAdLoadFail is posted with the bidding error. Either way every cached load is rejected
        // at round(maxBidPrice × 1.2).
        if (destroyed) {
            error = VelmeraAdapterError.BIDDING_DESTROY;
        } else {
            VelmeraAdapterError delegate = new VelmeraAdapterError(code, message);
            error = delegate;
            ThreadUtils.post("AdAppOpenWrapper biding failure", () -> onLoadWinError(message, callback, delegate));
        }
        biddingReport.markBidingAfter();
        VelmeraReportUtils.allBiding(callback.getAdInfo(), biddingReport.getTimings(), error);
        rejectCached(cachedLoaded, Math.round(maxBidPrice * 1.2));
    }

    /**
     * Tells each cached load it lost, naming currentAd's platform or Other when no ad is chosen,
     * then destroys it; the map itself is not cleared.
     */
    public void rejectCached(Map<Long, PlatformRewardedLoad> cachedLoaded, double price) {
        if (cachedLoaded.isEmpty()) {
            return;
        }
        for (Map.Entry<Long, PlatformRewardedLoad> entry : cachedLoaded.entrySet()) {
            PlatformRewardedLoad value = entry.getValue();
            ((VelmeraAdapterBase) value.adapter).onBidingCallback(false, new VelmeRaLossInfo(currentAd == null ? VelmeRaPlatform.Other : VelmeRaPlatform.getByLabel(currentAd.adapterInfo.platform), price));
            value.destroy();
        }
    }

    private void notifyBadRequest(AdCallback2 callback) {
        if (!destroyed && callback.listener != null) {
            callback.listener.onAdLoadFail(callback.getUnitId(), VelmeraAdapterError.BAD_REQUEST);
        }
    }

    private void notifyNoFill(AdCallback2 callback) {
        if (!destroyed && callback.listener != null) {
            callback.listener.onAdLoadFail(callback.getUnitId(), VelmeraAdapterError.NO_FILL);
        }
        // Reported even after destroy, unlike the listener call above.
        VelmeraReportUtils.allBiding(callback.getAdInfo(), biddingReport.getTimings(), VelmeraAdapterError.NO_FILL);
    }

    private void onLoadWinError(String message, AdCallback2 callback, VelmeraError delegate) {
        log("load " + adFormat.getLabel() + " load win error: " + message);
        // No destroyed check here; it is only posted from onBiddingFailed while the wrapper was
        // live.
        if (callback.listener != null) {
            callback.listener.onAdLoadFail(callback.getUnitId(), delegate);
        }
    }

    private void notifyLoadDestroy(AdCallback2 callback) {
        VelmeraReportUtils.allBiding(callback.getAdInfo(), biddingReport.getTimings(), VelmeraAdapterError.LOAD_DESTROY);
    }

    @Override
    public void onPrepare(AdRequest request) {
        showAd((AdCallback2) request);
    }

    public void showAd(AdCallback2 callback) {
        log("load " + adFormat.getLabel() + " start show ready: " + isReady());

        if (isReady() && currentAd != null) {
            // The caller's extras become the load's dataMap before showing; the show params and
            // the reward report both read it.
            currentAd.adapterInfo.dataMap = callback.getExtras();
            currentAd.setState(AdProcessor.Action.SHOW);
            // Dispatch runs the SHOW branch of process; the adapter's displayed or display-failed
            // event completes it and leads to onShowResult.
            ProcessorDispatcher.dispatch(currentAd, result -> onShowResult(callback, result));
        } else {
            ThreadUtils.post("AdRewardedWrapper show fail", () -> notifyNotReady(callback));
        }
        // 累计上报 显示请求
        VelmeraAdInfo adInfo;
        // Readiness is checked again, so the report carries the chosen ad's info only when it is
        // still ready and the request's info otherwise.
        if (isReady() && currentAd != null) {
            adInfo = currentAd.getAdInfo();
        } else {
            adInfo = callback.getAdInfo();
        }
        VelmeraReportUtils.allDisplayedRequest(adInfo, isReady() ? null : VelmeraAdapterError.AD_NOT_READY);

    }

    private void onShowResult(AdCallback2 callback, LoadResult result) {
        if (result.getStatus() == LoadResult.Status.SUCCESS) {
            log("load " + adFormat.getLabel() + " start show success");
            // The relay is attached only after a successful show, so click, hide and reward events
            // reach the caller's listener only from then on.
            currentAd.setListener(new RewardedListenerWrapper(this, callback));
            if (!destroyed && callback.listener != null) {
                callback.listener.onAdDisplayed(currentAd.getAdInfo());
            }
        } else {
            if (result.getError() != null) {
                log("load  " + adFormat.getLabel() + " start show fail: " + result.getError().getMessage());
            }
            if (!destroyed && callback.listener != null) {
                callback.listener.onAdDisplayedFailed(currentAd.getAdInfo(), result.getError());
            }
        }
    }

    private void notifyNotReady(AdCallback2 callback) {
        if (!destroyed && callback.listener != null) {
            // Falls back to the request's ad info when no ad was chosen.
            callback.listener.onAdDisplayedFailed(currentAd == null ? callback.getAdInfo() : currentAd.getAdInfo(), VelmeraAdapterError.AD_NOT_READY);
        }
    }

    @Override
    public void notifyWin(double price) {
        // Does nothing without a chosen ad; otherwise it reports the win and forwards it to the
        // adapter.
        if (currentAd != null) {
            VelmeraReportUtils.winNotice(true, currentAd.getAdInfo(), new VelmeRaLossInfo(price));
            ((VelmeraAdapterBase) currentAd.adapter).onBidingCallback(true, new VelmeRaLossInfo(price));
        }
    }

    @Override
    public void notifyLoss(VelmeRaLossInfo info) {
        // Needs both a chosen ad and loss info; the loss is reported and then forwarded to the
        // adapter.
        if (currentAd != null && info != null) {
            VelmeraReportUtils.winNotice(false, currentAd.getAdInfo(), info);
            ((VelmeraAdapterBase) currentAd.adapter).onBidingCallback(false, info);
        }
    }

    @Override
    public void markDestroyed(AdRequest request) {
        // Repeated calls return at once, so the destroy report and dispatch run once.
        if (destroyed) {
            return;
        }
        super.markDestroyed(request);
        log("load " + adFormat.getLabel() + " destroy");
        // Reports the chosen ad's info, or the request's info when none was chosen.
        VelmeraReportUtils.adDestroy(currentAd == null ? request.toAdInfo() : currentAd.getAdInfo());
        if (currentAd != null) {
            currentAd.setState(AdProcessor.Action.DESTROY);
            ProcessorDispatcher.dispatch(this.currentAd, this::onLoadDestroyed);
            // Clearing currentAd makes isReady false and turns later notifyAdLoaded, notifyWin and
            // notifyLoss calls into no-ops.
            currentAd = null;
        }
    }

    private void onLoadDestroyed(LoadResult result) {
        log("load " + adFormat.getLabel() + " destroy success");
    }

    /**
     * One platform's rewarded ad as a processor task: state picks whether process loads, shows or
     * destroys it, and the callback stored by process is completed by adapterListener's events.
     */
    public static class PlatformRewardedLoad implements AdProcessor<Bundle> {

        private static final String TAG = "PlatformRewardedLoad";
        /**
         * Replaced on each LOAD or SHOW process call, so adapter events complete whichever of
         * those steps ran last.
         */
        AdProcessor.ResultCallback<Bundle> callback;
        public VelmeraAdFormat adFormat;
        private final AtomicBoolean loaded = new AtomicBoolean(true);
        private final VelmeraRewardedAdapter adapter;
        private final BidResult<VelmeraRewardedAdapter> adapterInfo;
        /**
         * Caller-side relay set after a successful show and cleared on destroy; click, hide and
         * reward events are forwarded to it only while it is set.
         */
        private RewardedListenerAdapter listener;
        private Action state = Action.LOAD;
        /**
         * Receives the adapter's events and posts each handler through ThreadUtils.post instead of
         * running it on the adapter's calling thread.
         */
        private final RewardedListenerAdapter adapterListener = new RewardedListenerAdapter() {
            @Override
            public void onRewardedAdLoaded(Bundle extras, Object adObject) {
                ThreadUtils.post("onRewardedAdLoaded", () -> prepareLoad(extras, adapterInfo, adObject));
            }

            @Override
            public void onRewardedAdLoadFailed(Bundle extras, VelmeraAdapterError error) {
                ThreadUtils.post("onRewardedAdLoadFailed", () -> notifyLoadFailed(error, extras, adapterInfo));
            }

            @Override
            public void onRewardedAdDisplayed(Bundle extras) {
                ThreadUtils.post("onRewardedAdDisplayed", () -> notifyDisplayed(adapterInfo, extras));
            }

            @Override
            public void onRewardedAdDisplayFailed(Bundle extras, VelmeraAdapterError error) {
                ThreadUtils.post("onRewardedAdDisplayFailed", () -> notifyDisplayFailed(adapterInfo, error, extras));
            }

            @Override
            public void onUserRewarded(Bundle extras) {
                ThreadUtils.post("onUserRewarded", () -> notifyRewarded(extras, adapterInfo));
            }

            @Override
            public void onRewardedAdClicked(Bundle extras) {
                ThreadUtils.post("onRewardedAdClicked", () -> notifyClicked(extras, adapterInfo));
            }

            @Override
            public void onRewardedAdHidden(Bundle extras) {
                ThreadUtils.post("onRewardedAdHidden", () -> notifyHidden(extras));
            }

            private void notifyLoadFailed(VelmeraAdapterError error, Bundle bundle, BidResult<VelmeraRewardedAdapter> adapterInfo) {
                VelmeraSdkConfiguration.Instance.logger.iLog(TAG, "onRewardedAdLoadFailed: " + (error == null ? "null" : error.getMessage()));
                // A null error becomes NO_FILL, so the processor always receives an error.
                callback.onFailure(bundle, error == null ? VelmeraAdapterError.NO_FILL : error);
                VelmeraReportUtils.adLoad(loaded, getAdInfo(), adapterInfo.extras, error);
            }

            private void prepareLoad(Bundle bundle, BidResult<VelmeraRewardedAdapter> adapterInfo, Object adObject) {
                // A null bundle skips these reads but material is still requested; a bad material
                // string is printed and leaves materialInfo as it was.
                if (bundle != null) {
                    adapterInfo.currency = bundle.getString("currency");
                    adapterInfo.applyRevenue(bundle.getDouble("revenue"));
                    if (bundle.containsKey("material")) {
                        try {
                            adapterInfo.materialInfo = GsonUtils.fromJson(bundle.getString("material"), VelmeraMaterialInfo.class);
                        } catch (Exception e) {
                            System.err.println(e.getMessage());
                        }
                    }
                    adapterInfo.readBundle(bundle);
                }
                // The load completes only when the material request answers, through notifyLoaded.
                MaterialRequestHelper.requestMaterial(adObject, adapterInfo.toAdInfo(), adapterInfo.material, (bidingParams, exception) -> notifyLoaded(adapterInfo, bundle, bidingParams, exception));
            }

            private void notifyLoaded(BidResult<VelmeraRewardedAdapter> adapterInfo, Bundle bundle, BidingMaterialParams bidingParams, Exception exception) {
                // In the shown code this is the only place isBidding becomes true, and it is set
                // whether or not the material request passed an exception.
                adapterInfo.isBidding = true;
                VelmeraSdkConfiguration.Instance.logger.iLog(TAG, "onRewardedAdLoaded");
                adapterInfo.bidParams = bidingParams;
                callback.onSuccess(bundle);
                VelmeraReportUtils.adLoad(loaded, getAdInfo(), adapterInfo.extras, null);
            }

            private void notifyDisplayFailed(BidResult<VelmeraRewardedAdapter> adapterInfo, VelmeraAdapterError error, Bundle extras) {
                // Both display outcomes mark the result as loaded before completing the SHOW step.
                adapterInfo.isLoaded = true;
                VelmeraSdkConfiguration.Instance.logger.iLog(TAG, "onRewardedAdDisplayFailed: " + (error == null ? "null" : error.getMessage()));
                // A null error becomes AD_NOT_READY.
                callback.onFailure(extras, error == null ? VelmeraAdapterError.AD_NOT_READY : error);
                VelmeraReportUtils.adDisplayed(getAdInfo(), adapterInfo.extras, error);
            }

            private void notifyDisplayed(BidResult<VelmeraRewardedAdapter> adapterInfo, Bundle extras) {
                adapterInfo.isLoaded = true;
                VelmeraSdkConfiguration.Instance.logger.iLog(TAG, "onRewardedAdDisplayed");
                callback.onSuccess(extras);
                VelmeraReportUtils.adDisplayed(getAdInfo(), adapterInfo.extras, null);
            }

            private void notifyRewarded(Bundle extras, BidResult<VelmeraRewardedAdapter> adapterInfo) {
                if (listener != null) {
                    listener.onUserRewarded(extras);
                }
                // Reward reports carry dataMap, the extras that showAd copied from the caller.
                VelmeraReportUtils.adReward(getAdInfo(), adapterInfo.dataMap);
            }

            private void notifyClicked(Bundle extras, BidResult<VelmeraRewardedAdapter> adapterInfo) {
                if (listener != null) {
                    listener.onRewardedAdClicked(extras);
                }
                // Records the click with AdManager before reporting it.
                AdManager.recordClick(getAdInfo());
                VelmeraReportUtils.adClick(getAdInfo(), adapterInfo.extras);
            }

            private void notifyHidden(Bundle extras) {
                if (listener != null) {
                    listener.onRewardedAdHidden(extras);
                }
                VelmeraReportUtils.adHidden(getAdInfo());
            }
        };

        public PlatformRewardedLoad(BidResult<VelmeraRewardedAdapter> adapterInfo) {
            this.adapter = adapterInfo.data;
            this.adapterInfo = adapterInfo;
            this.adFormat = adapterInfo.adFormat;
            // Stamps the shared BidResult with a fresh bidding time, which becomes this load's key
            // in handleLoadResults.
            this.adapterInfo.timestamp = FlagUtils.getBidingTime();
        }

        @Override
        public Bundle onException(Throwable e) {
            // Reports the exception as a load or display error with code 1000, depending on state;
            // in any other state it is only logged, and null is returned as the result bundle.
            if (this.state == Action.LOAD) {
                VelmeraReportUtils.adLoad(loaded, getAdInfo(), adapterInfo.extras, new VelmeraAdapterError(1000, e.getMessage()));
            } else if (this.state == Action.SHOW) {
                VelmeraReportUtils.adDisplayed(getAdInfo(), adapterInfo.extras, new VelmeraAdapterError(1000, e.getMessage()));
            }
            VelmeraSdkConfiguration.Instance.logger.eLog(TAG, adapterInfo.platform + " " + state + " onException: " + e.getMessage());
            return null;
        }

        @Override
        public AdProcessor.ThreadMode getThreadMode() {
            // Adapters not based on VelmeraAdapterBase always run async, and a null answer from the
            // adapter also means async.
            if (!(adapter instanceof VelmeraAdapterBase)) {
                return AdProcessor.ThreadMode.ASYNC;
            }
            Boolean isMainThread = null;
            if (state == Action.LOAD) {
                isMainThread = ((VelmeraAdapterBase) adapter).shouldLoadAdsOnUiThread(adFormat);
            } else if (state == Action.SHOW) {
                isMainThread = ((VelmeraAdapterBase) adapter).shouldShowAdsOnUiThread(adFormat);
            } else {
                isMainThread = ((VelmeraAdapterBase) adapter).shouldDestroyOnUiThread();
            }
            return Boolean.TRUE.equals(isMainThread) ? ThreadMode.MAIN : ThreadMode.ASYNC;
        }

        public VelmeraAdInfo getAdInfo() {
            return adapterInfo.toAdInfo();
        }

        public void destroy() {
            // Destruction also goes through the dispatcher, so it runs on the thread getThreadMode
            // picks via shouldDestroyOnUiThread.
            setState(Action.DESTROY);
            ProcessorDispatcher.dispatch(this, this::onDestroyed);
        }

        private void onDestroyed(LoadResult result) {
            Logger.iInner(TAG, "load " + adapterInfo.platform + " destroy success");
        }

        @Override
        public void process(AdProcessor.ResultCallback<Bundle> callback) {
            if (state == Action.LOAD) {
                this.callback = callback;
                // Each call uses the current top activity, and the adapter's later events arrive
                // at adapterListener.
                adapter.loadRewardedAd(
                        new AdWrapper.WrapperParams(adapterInfo.adUnitId, adFormat, adapterInfo.dataMap, adapterInfo.bundle, getAdInfo()),
                        ActivityUtils.getTopActivity(),
                        adapterListener);
            } else if (state == Action.SHOW) {
                this.callback = callback;
                adapter.showRewardedAd(
                        new AdWrapper.WrapperParams(adapterInfo.adUnitId, adFormat, adapterInfo.dataMap, adapterInfo.bundle, getAdInfo()),
                        ActivityUtils.getTopActivity(),
                        adapterListener);
            } else {
                // Any state other than LOAD or SHOW destroys the adapter, drops the relay listener
                // so later events reach no caller, and completes at once with null.
                adapter.destroy();
                this.listener = null;
                callback.onSuccess(null);
            }
        }

        public void setState(Action state) {
            this.state = state;
        }

        public void setListener(RewardedListenerAdapter listener) {
            this.listener = listener;
        }
    }

    /**
     * No-op handlers for every adapter event, so subclasses override only the ones they need.
     */
    public static class RewardedListenerAdapter implements VelmeraRewardedAdapterListener {
        @Override
        public void onRewardedAdLoaded(Bundle extras, Object adObject) {
        }

        @Override
        public void onRewardedAdLoadFailed(Bundle extras, VelmeraAdapterError error) {
        }

        @Override
        public void onRewardedAdDisplayed(Bundle extras) {
        }

        @Override
        public void onRewardedAdDisplayFailed(Bundle extras, VelmeraAdapterError error) {
        }

        @Override
        public void onUserRewarded(Bundle extras) {

        }

        @Override
        public void onRewardedAdClicked(Bundle extras) {
        }

        @Override
        public void onRewardedAdHidden(Bundle extras) {
        }
    }
}
