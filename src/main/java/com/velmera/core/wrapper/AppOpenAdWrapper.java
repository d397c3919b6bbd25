/*
 * Runs one app-open ad request across several ad platforms. One AppOpenPlatformLoad is built per
 * platform candidate, and all of them load together under a timeout. A winner is then picked
 * either from the best local bid or by the bidding server, and every other loaded candidate is
 * told it lost and is destroyed. The winner becomes currentAd, which showAd later drives through a
 * SHOW dispatch; its click and hidden events then reach the app through an AppOpenWrapperCallback.
 * maxPrice, topBidUnit and priceRatio carry the best discounted bid from collectBidResults into
 * the bidding steps.
 */
package com.velmera.core.wrapper;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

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
import com.velmera.impl.params.VelmeraAppOpenPlatformParamsImpl;
import com.velmera.impl.params.VelmeraInitAdapterParamsImpl;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppOpenAdWrapper extends AdWrapper {

    /**
     * Highest discounted price seen so far. It starts at Double.MIN_VALUE, the smallest positive
     * double, so any positive discounted price replaces it. It is also the base of the 1.2-times
     * loss price sent to losers.
     */
    double maxPrice = Double.MIN_VALUE;
    /**
     * The winning platform load, set in handleWinningBid and cleared in markDestroyed. While it is
     * null, isReady is false and showAd reports AD_NOT_READY.
     */
    protected AppOpenPlatformLoad currentAd;
    /**
     * Unit data of the candidate with the highest discounted price. It is used for the local win
     * and as the base for second-price data.
     */
    private BidingUnitData topBidUnit;
    /**
     * Discount of topBidUnit, applied to its origin price when the winner is chosen without the
     * bidding server.
     */
    private double priceRatio = 1.0;
    // When set, the best local bid wins without asking the bidding server.
    private static boolean biddingLbEnabled;
    /**
     * Collects the request, before-bidding and after-bidding timing marks that go with each
     * allBiding report.
     */
    private final BidTimingRecorder bidLoader = new BidTimingRecorder();

    public AppOpenAdWrapper(VelmeraAdFormat adFormat) {
        super(adFormat);
    }

    /**
     * Only AdCallback2 requests are accepted; any other AdRequest type fails the cast with
     * ClassCastException.
     */
    @Override
    public void loadAd(AdRequest adParams, List config) {
        loadWithConfig((AdCallback2) adParams, config);

    }

    /**
     * Starts the load flow: build candidates, report the request, then hand every candidate to
     * LoadProcessor. The outcome arrives later in collectBidResults.
     */
    public void loadWithConfig(AdCallback2 adParams, List<ConfigUnitBean> config) {
        // Marked first, so the timings include candidate creation.
        bidLoader.markRequest();
        List<BidResult<VelmeraAppOpenAdapter>> bidResults = createPlatformRequests(adParams, config);
        // No candidate could be built. The listener gets BAD_REQUEST on the main thread, and a
        // bidding report with error 1000 closes the request.
        if (bidResults.isEmpty()) {
            ThreadUtils.runOnMainThread("AdAppOpenWrapper loadFail", () -> notifyLoadFailed(adParams));
            VelmeraReportUtils.allBiding(adParams.toAdInfo(), bidLoader.getTimings(), new VelmeraAdapterError(1000, "load platform empty"));
            log("load " + adFormat.getLabel() + " create platform empty");
            return;
        }
        List<AppOpenPlatformLoad> loadedList = new ArrayList<>();
        List<AdProcessor<Bundle>> processors = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        StringBuilder platforms = new StringBuilder();
        for (BidResult<VelmeraAppOpenAdapter> bidResult : bidResults) {
            AppOpenPlatformLoad adLoad = new AppOpenPlatformLoad(bidResult);
            // The action must be LOAD before the load is dispatched, since process branches on it.
            adLoad.configure(AdProcessor.Action.LOAD, adParams.containerRef, adParams.loadTimeout, adParams.splashTimeout);
            loadedList.add(adLoad);
            processors.add(adLoad);
            // A comma goes before every name but the first, so two platforms give "a,b".
            if (platforms.length() > 0) {
                platforms.append(",");
            }
            platforms.append(bidResult.platform);
        }
        log("load " + adFormat.getLabel() + " create platform " + platforms);
        map.put("request_platform", platforms.toString());
        VelmeraReportUtils.allLoadRequest(adParams.toAdInfo(), map);
        startProcessorLoad(adParams, processors, loadedList);
    }

    private void startProcessorLoad(AdCallback2 adParams, List<AdProcessor<Bundle>> processors, List<AppOpenPlatformLoad> loadedList) {
        // All loads run in parallel with CoreSettings.splashTimeout as the limit. The collected
        // results go to collectBidResults together with the same loadedList.
        LoadProcessor.getInstance().process(processors, CoreSettings.splashTimeout, bundleLoadResult -> collectBidResults(loadedList, adParams, bundleLoadResult));
    }

    /**
     * Splits the candidates into loaded and failed, and tracks the best discounted bid. It then
     * ends the request (no fill, destroyed) or moves on to bidding.
     */
    private void collectBidResults(List<AppOpenPlatformLoad> loadList, AdCallback2 adParams, List<LoadResult<Bundle>> results) {
        Iterator<AppOpenPlatformLoad> iterator = loadList.iterator();
        List<String> successSdks = new ArrayList<>();
        List<String> failedSdks = new ArrayList<>();
        List<BidingUnitData> bidingUnitDataList = new ArrayList<>();
        Map<Long, AppOpenPlatformLoad> adapterBidinfo = new HashMap<>();
        while (iterator.hasNext()) {
            AppOpenPlatformLoad load = iterator.next();
            BidResult<VelmeraAppOpenAdapter> bidResult = load.bidResult;
            // In this file isBidding is set only when material loading finishes, so a candidate
            // whose load failed or never finished is dropped from the list and destroyed.
            if (!bidResult.isBidding) {
                iterator.remove();
                failedSdks.add(load.bidResult.platform);
                load.destroyAd();
            } else {
                bidingUnitDataList.add(bidResult.toUnitData());
                // Keyed by the timestamp given in the AppOpenPlatformLoad constructor; the
                // server's winning ad is matched back through getBidTime. Two loads with the same
                // timestamp would leave only the later one in this map.
                adapterBidinfo.put(load.bidResult.timestamp, load);
                successSdks.add(load.bidResult.platform);
                // Example: price 10.4 with discount 0.9 gives 9.36, which beats maxPrice, so
                // maxPrice becomes 9.36 and priceRatio 0.9.
                if (load.bidResult.getPrice() * load.bidResult.discount > maxPrice) {
                    maxPrice = load.bidResult.getPrice() * load.bidResult.discount;
                    topBidUnit = load.bidResult.toUnitData();
                    priceRatio = load.bidResult.discount;
                }
            }
        }
        // The top unit gets the whole list of loaded units, from which its second price is
        // derived.
        if (topBidUnit != null) topBidUnit.setSecondPrice(bidingUnitDataList);
        Map<String, Object> result = new HashMap<>();
        result.put("load_success", String.join(",", successSdks));
        result.put("load_error", String.join(",", failedSdks));
        VelmeraReportUtils.allLoad(adParams.toAdInfo(), result);
        log("load success size: " + loadList.size());
        // Every candidate failed, so the listener gets NO_FILL.
        if (loadList.isEmpty()) {
            ThreadUtils.runOnMainThread("AdAppOpenWrapper cache empty loadFail", () -> notifyNoFill(adParams));
            return;
        }
        // Destroyed while loading: no listener call; every loaded ad is told it lost at 1.2 times
        // maxPrice, rounded (maxPrice 9.36 gives 11), and destroyed.
        if (destroyed) {
            destroyLosingAds(adapterBidinfo, Math.round(maxPrice * 1.2));
            VelmeraReportUtils.allBiding(adParams.toAdInfo(), bidLoader.getTimings(), VelmeraAdapterError.LOAD_DESTROY);
            return;
        }
        // At least one candidate loaded and the wrapper is still live.
        requestBidding(adParams, bidingUnitDataList, adapterBidinfo);
    }

    /**
     * Chooses the winner. The local best bid wins when biddingLbEnabled is set; otherwise the
     * bidding server decides, with an optional fallback to the local best when the request itself
     * fails.
     */
    private void requestBidding(AdCallback2 adParams, List<BidingUnitData> bidingUnitDataList, Map<Long, AppOpenAdWrapper.AppOpenPlatformLoad> adapterBidinfo) {
        bidLoader.markBidingBefore();
        // The local path also needs the top unit to still be among the loaded candidates.
        if (biddingLbEnabled && topBidUnit != null && adapterBidinfo.containsKey(topBidUnit.getBidTime())) {
            setWinningPrice(topBidUnit, adParams, adapterBidinfo);
            return;
        }
        BiddingParams biddingParams = new BiddingParams(adParams.getUnitId(), adParams.getRequestId(), adFormat.getLabel(), bidingUnitDataList);
        VelmeraNetClient.requestBidding(biddingParams, new ResultCallback<BaseBean<BiddingBean>>() {
            @Override
            public void onSuccess(BaseBean<BiddingBean> bean) {
                // A destroyed wrapper, a null body, a code other than 200 or missing data all end
                // bidding as a failure. For a null body the code is -5213.
                if (destroyed || bean == null || bean.getCode() != 200 || bean.getData() == null) {
                    failBidding(adapterBidinfo,adParams,bean == null?-5213:bean.getCode(),bean==null?"biding ad not find":bean.getMessage());
                    return;
                }
                BidingUnitData winningAd = bean.getData().getWinningAd();
                // A winner the server names must be one of the local candidates, matched by bid
                // time; otherwise bidding fails with the response code and message.
                if (null == winningAd || !adapterBidinfo.containsKey(winningAd.getBidTime())) {
                    failBidding(adapterBidinfo,adParams,bean == null?-5213:bean.getCode(),bean==null?"biding ad not find":bean.getMessage());
                    return;
                }
                handleWinningBid(winningAd, adapterBidinfo, adParams);
            }

            @Override
            public void onFailure(int code, String message) {
                // Fall back to the best local bid when the bidding request fails.
                if (httpErrorEnabled && !destroyed && topBidUnit!=null && adapterBidinfo.containsKey(topBidUnit.getBidTime())){
                    setWinningPrice(topBidUnit,adParams,adapterBidinfo);
                    return;
                }
                failBidding(adapterBidinfo,adParams,code,message);
            }
        });
    }

    /**
     * In both callers winningAd is topBidUnit itself, so the origin price is its own price. The
     * reported price is that price times priceRatio, rounded: origin 10.4 with ratio 0.9 gives
     * Math.round(9.36) = 9.
     */
    private void setWinningPrice(BidingUnitData winningAd, AdCallback2 adParams, Map<Long, AppOpenPlatformLoad> adapterBidinfo) {
        winningAd.setOriginPrice(topBidUnit.getPrice());
        winningAd.setPrice(Math.round(winningAd.getOriginPrice()*priceRatio));
        handleWinningBid(winningAd, adapterBidinfo, adParams);
    }

    /**
     * Ends a failed bidding round. When destroyed, the error is BIDDING_DESTROY and no listener is
     * called. Otherwise the listener receives the server code and message on the main thread.
     * Either way every candidate in the map is destroyed.
     */
    private void failBidding(Map<Long, AppOpenPlatformLoad> adapterBidinfo, AdCallback2 adParams, int code, String msg) {
        VelmeraError error;
        if (destroyed) {
            error = VelmeraAdapterError.BIDDING_DESTROY;
        } else {
            VelmeraError bidError = new VelmeraAdapterError(code, msg);
            ThreadUtils.runOnMainThread("AdAppOpenWrapper biding failure", () -> failWinningLoad(msg, adParams, bidError));
            error = bidError;
        }
        // The after-bidding mark is taken before the report so the timings are complete.
        bidLoader.markBidingAfter();
        VelmeraReportUtils.allBiding(adParams.toAdInfo(), bidLoader.getTimings(), error);
        // Losers are told a price above the best local bid.
        destroyLosingAds(adapterBidinfo, Math.round(maxPrice * 1.2));
    }

    /**
     * Makes the candidate matching winningAd's bid time the current ad. Its revenue becomes the
     * price paid and its price the origin price. The listener is told it loaded, and the other
     * candidates lose at the winner's origin price.
     */
    private void handleWinningBid(BidingUnitData winningAd, Map<Long, AppOpenPlatformLoad> adapterBidinfo, AdCallback2 adParams) {
        currentAd = adapterBidinfo.get(winningAd.getBidTime());
        if (currentAd != null) {
            currentAd.bidResult.setRevenue(winningAd.getPrice());
            currentAd.bidResult.setPrice(winningAd.getOriginPrice());
            // With ADX disabled the winning adapter is told here that it won, together with the
            // platform and second price.
            if (!CoreSettings.adxEnabled) {
                ((VelmeraAdapterBase) currentAd.adapter).onBidingCallback(true, new VelmeRaLossInfo(VelmeRaPlatform.getByLabel(currentAd.bidResult.platform), winningAd.getSecondPrice()));
            }
            // Posted to the main thread; notifyAdLoaded checks destroyed again when it runs.
            ThreadUtils.runOnMainThread("AdAppOpenWrapper biding success", () -> notifyAdLoaded(adParams));
            bidLoader.markBidingAfter();
            // The winner's extras are merged into the timings so the bidding report carries them.
            if (currentAd.bidResult.extras != null) {
                bidLoader.getTimings().putAll(currentAd.bidResult.extras);
            }
            VelmeraReportUtils.allBiding(currentAd.getAdInfo(), bidLoader.getTimings(), null);
            log("load " + bidLoader.getLoadDuration() + " " + adFormat.getLabel() + " binding win: " + currentAd.bidResult.platform + " local cache size: " + adapterBidinfo.size());
            // The winner must leave the map before destroyLosingAds, or it would be told it lost
            // and be destroyed too.
            adapterBidinfo.remove(winningAd.getBidTime());
            destroyLosingAds(adapterBidinfo, winningAd.getOriginPrice());
        }
    }

    /**
     * Checks destroyed again because it runs later on the main thread, and markDestroyed may have
     * cleared currentAd.
     */
    private void notifyAdLoaded(AdCallback2 adParams) {
        if (!destroyed && currentAd != null && adParams.listener != null) {
            adParams.listener.onAdLoad(currentAd.getAdInfo());
        }
    }

    /**
     * The no-fill bidding report is sent even when the wrapper was destroyed and the listener is
     * skipped.
     */
    private void notifyNoFill(AdCallback2 adParams) {
        if (!destroyed && adParams.listener != null) {
            adParams.listener.onAdLoadFail(adParams.getUnitId(), VelmeraAdapterError.NO_FILL);
        }
        VelmeraReportUtils.allBiding(adParams.toAdInfo(), bidLoader.getTimings(), VelmeraAdapterError.NO_FILL);
    }

    private void notifyLoadFailed(AdCallback2 adParams) {
        if (!destroyed && adParams.listener != null) {
            adParams.listener.onAdLoadFail(adParams.getUnitId(), VelmeraAdapterError.BAD_REQUEST);
        }
    }

    /**
     * Has no destroyed check; failBidding posts it only when the wrapper was not destroyed at that
     * moment.
     */
    private void failWinningLoad(String msg, AdCallback2 adParams, VelmeraError error) {
        log("load " + adFormat.getLabel() + " load win error: " + msg);
        if (adParams.listener != null) {
            adParams.listener.onAdLoadFail(adParams.getUnitId(), error);
        }
    }

    /**
     * Any exception thrown by the adapter's readiness check counts as not ready.
     */
    @Override
    public boolean isReady() {
        try {
            return currentAd != null && currentAd.adapter.isReady();
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Like loadAd, this accepts only AdCallback2 requests.
     */
    @Override
    public void onPrepare(AdRequest adParams) {
        showAd((AdCallback2) adParams);

    }

    /**
     * When not ready, the listener gets AD_NOT_READY at once. Otherwise the current ad is switched
     * to SHOW and dispatched, and the outcome arrives in onShowResult. The displayed-request
     * report is sent in both cases.
     */
    public void showAd(AdCallback2 adParams) {
        log("load " + adFormat.getLabel() + " start show ready: " + isReady());
        if (!isReady() || currentAd == null) {
            if (!destroyed && adParams.listener != null)
                adParams.listener.onAdDisplayedFailed(currentAd == null ? adParams.toAdInfo() : currentAd.getAdInfo(), VelmeraAdapterError.AD_NOT_READY);
        } else {
            // Overwrites the LOAD action left from loading, so process shows the ad instead of
            // loading it again.
            currentAd.configure(AdProcessor.Action.SHOW, adParams.containerRef, adParams.loadTimeout, adParams.splashTimeout);
            ProcessorDispatcher.dispatch(currentAd, loadResult -> onShowResult(adParams, loadResult));
        }
        // isReady is checked again here, after the dispatch.
        VelmeraReportUtils.allDisplayedRequest(isReady() && currentAd != null ? currentAd.getAdInfo() : adParams.toAdInfo(), isReady() ? null : VelmeraAdapterError.AD_NOT_READY);
    }

    /**
     * Success comes from the adapter's displayed event, failure from its display-failed event. On
     * success the wrapper callback is installed, so the ad's later clicks and hide go to the app
     * listener.
     */
    private void onShowResult(AdCallback2 adParams, LoadResult<Bundle> result) {
        if (result.getStatus() == LoadResult.Status.SUCCESS) {
            log("load " + adFormat.getLabel() + " start show success");
            currentAd.setListener(new AppOpenWrapperCallback(this, adParams));
            if (!destroyed && adParams.listener != null) {
                adParams.listener.onAdDisplayed(currentAd.getAdInfo());
            }
        } else {
            if (result.getError() != null) {
                log("load  " + adFormat.getLabel() + " start show fail: " + result.getError().getMessage());
            }
            if (!destroyed && adParams.listener != null) {
                adParams.listener.onAdDisplayedFailed(currentAd.getAdInfo(), result.getError());
            }
        }
    }

    /**
     * Reports the win and passes the second price to the current adapter. Nothing happens when
     * there is no current ad.
     */
    @Override
    public void notifyWin(double secondPrice) {
        if (currentAd != null) {
            VelmeraReportUtils.winNotice(true, currentAd.getAdInfo(), new VelmeRaLossInfo(secondPrice));
            ((VelmeraAdapterBase) currentAd.adapter).onBidingCallback(true, new VelmeRaLossInfo(secondPrice));
        }
    }

    /**
     * A null lossInfo or a missing current ad makes this a no-op.
     */
    @Override
    public void notifyLoss(VelmeRaLossInfo lossInfo) {
        if (currentAd != null && lossInfo != null) {
            VelmeraReportUtils.winNotice(false, currentAd.getAdInfo(), lossInfo);
            ((VelmeraAdapterBase) currentAd.adapter).onBidingCallback(false, lossInfo);
        }
    }

    /**
     * Reads the local-bidding flag from the config key built as "is_" + the app-open label in
     * lower case + "_lb". Only the value 1 turns it on. The flag is static, so it applies to every
     * app-open wrapper. A null or empty map leaves it unchanged.
     */
    public static void setBiddingConfig(Map<String, Object> maps) {
        try {
            if (null == maps || maps.isEmpty()) {
                return;
            }
            biddingLbEnabled = VelmeraUtils.safeToInt(maps.get("is_" + VelmeraAdFormat.APPOPEN.getLabel().toLowerCase() + "_lb")) == 1;
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Tells each candidate in the map that it lost at the given price to the current ad's
     * platform, or to Other when there is no current ad, and then destroys it. The map itself is
     * not emptied.
     */
    public void destroyLosingAds(Map<Long, AppOpenPlatformLoad> adapterBidinfo, double price) {
        if (!adapterBidinfo.isEmpty()) {
            for (Map.Entry<Long, AppOpenPlatformLoad> entry : adapterBidinfo.entrySet()) {
                AppOpenAdWrapper.AppOpenPlatformLoad load = entry.getValue();
                ((VelmeraAdapterBase) load.adapter).onBidingCallback(false,
                        new VelmeRaLossInfo(currentAd == null ? VelmeRaPlatform.Other : VelmeRaPlatform.getByLabel(currentAd.bidResult.platform), price));
                load.destroyAd();
            }
        }
    }

    @Override
    public void markDestroyed(AdRequest adParams) {
        // Makes destroy run once; later calls return at once.
        if (destroyed) {
            return;
        }
        super.markDestroyed(adParams);
        // Reported with the winner's ad info when there is one, else with the request's.
        VelmeraReportUtils.adDestroy(currentAd == null ? adParams.toAdInfo() : currentAd.getAdInfo());
        if (currentAd != null) {
            log("load " + adFormat.getLabel() + " destroy");
            currentAd.destroyAd();
            currentAd = null;
        }
    }

    /**
     * One platform candidate, dispatched as a processor. Its action field picks what process does:
     * LOAD initializes the platform and loads, SHOW shows, anything else destroys. configure must
     * set the action before each dispatch.
     */
    public static class AppOpenPlatformLoad implements com.velmera.core.loader.processor.AdProcessor<Bundle> {
        private static final String platformName = "PlatformAppOpenLoad";
        private final VelmeraAppOpenAdapter adapter;
        private final BidResult<VelmeraAppOpenAdapter> bidResult;
        private final AppOpenAdapterListenerAdapter adapterListener;
        /**
         * Set through configure; for loading it receives the request's loadTimeout.
         */
        private int adInfo;
        /**
         * Set through configure; for loading it receives the request's splashTimeout.
         */
        private int orientation;
        private WeakReference<ViewGroup> viewRef;
        private Action action = Action.LOAD;
        /**
         * Result callback of the current dispatch, replaced on each LOAD or SHOW. The adapter
         * listener completes LOAD and SHOW dispatches through it.
         */
        private AdProcessor.ResultCallback<Bundle> resultCallback;
        private final AtomicBoolean reportEnabled = new AtomicBoolean(true);
        /**
         * Installed after a successful show; it receives the hidden and click events.
         */
        private AppOpenAdapterListenerAdapter externalListener;

        public AppOpenPlatformLoad(BidResult<VelmeraAppOpenAdapter> bidResult) {
            this.adapter = bidResult.data;
            this.bidResult = bidResult;
            // This timestamp is the key the wrapper uses to match bidding results back to this
            // load.
            this.bidResult.timestamp = FlagUtils.getBidingTime();
            // Every adapter event is posted to the main thread before it is handled, so handling
            // runs on the main thread whatever thread the adapter calls from.
            this.adapterListener = new AppOpenAdapterListenerAdapter() {

                @Override
                public void onAppOpenAdClicked(Bundle extras) {
                    ThreadUtils.runOnMainThread("onAppOpenAdClicked", () -> handleClicked(extras, bidResult));
                }

                @Override
                public void onAppOpenAdDisplayFailed(Bundle extras, VelmeraAdapterError velmeraAdapterError) {
                    ThreadUtils.runOnMainThread("onAppOpenAdDisplayFailed", () -> handleDisplayFailed(bidResult, velmeraAdapterError, extras));
                }

                @Override
                public void onAppOpenAdDisplayed(Bundle extras) {
                    ThreadUtils.runOnMainThread("onAppOpenAdDisplayed", () -> handleDisplayed(bidResult, extras));
                }

                @Override
                public void onAppOpenAdHidden(Bundle extras) {
                    ThreadUtils.runOnMainThread("onAppOpenAdHidden", () -> handleHidden(extras));
                }

                @Override
                public void onAppOpenAdLoadFailed(Bundle extras, VelmeraAdapterError velmeraAdapterError) {
                    ThreadUtils.runOnMainThread("onAppOpenAdLoadFailed", () -> handleLoadFailed(velmeraAdapterError, extras, bidResult));
                }

                @Override
                public void onAppOpenAdLoaded(Bundle extras, Object data) {
                    ThreadUtils.runOnMainThread("onAppOpenAdLoaded", () -> handleLoaded(extras, bidResult, data));
                }

                // Forwards to the installed listener, if any, before reporting the hide.
                private void handleHidden(Bundle extras) {
                    VelmeraSdkConfiguration.Instance.logger.iLog("AppOpenAdapterListenerImpl", "onAppOpenAdHidden");
                    if (externalListener != null) {
                        externalListener.onAppOpenAdHidden(extras);
                    }
                    VelmeraReportUtils.adHidden(getAdInfo());
                }

                private void handleClicked(Bundle extras, BidResult bidResult) {
                    VelmeraSdkConfiguration.Instance.logger.iLog("AppOpenAdapterListenerImpl", "onAppOpenAdClicked");
                    if (externalListener != null) {
                        externalListener.onAppOpenAdClicked(extras);
                    }
                    // The click is recorded with AdManager as well as reported.
                    AdManager.recordClick(getAdInfo());
                    VelmeraReportUtils.adClick(getAdInfo(), bidResult.extras);
                }

                // Reads currency, revenue and other values from the extras when present. The load
                // is only complete when the material request answers in handleMaterialLoaded.
                private void handleLoaded(Bundle extras, BidResult bidResult, Object ok) {
                    if (extras != null) {
                        bidResult.currency = extras.getString("currency");
                        bidResult.applyRevenue(extras.getDouble("revenue"));
                        bidResult.readBundle(extras);
                    }
                    MaterialRequestHelper.requestMaterial(ok, bidResult.toAdInfo(), bidResult.material,
                            (p, e) -> handleMaterialLoaded(bidResult, extras, p, e));
                }

                private void handleLoadFailed(VelmeraAdapterError velmeraAdapterError, Bundle extras, BidResult bidResult) {
                    VelmeraSdkConfiguration.Instance.logger.iLog(platformName, "onAppOpenAdLoadFailed error: " + (velmeraAdapterError == null ? "" : velmeraAdapterError.getMessage()));
                    // A null error is reported to the dispatcher as AD_NOT_READY.
                    resultCallback.onFailure(extras, velmeraAdapterError == null ? VelmeraAdapterError.AD_NOT_READY : velmeraAdapterError);
                    VelmeraReportUtils.adLoad(reportEnabled, getAdInfo(), bidResult.extras, velmeraAdapterError);
                }

                // Completes the SHOW dispatch with success, which leads to onShowResult in the
                // wrapper.
                private void handleDisplayed(BidResult bidResult, Bundle extras) {
                    bidResult.isLoaded = true;
                    VelmeraSdkConfiguration.Instance.logger.iLog(platformName, "onAppOpenAdDisplayed");
                    resultCallback.onSuccess(extras);
                    VelmeraReportUtils.adDisplayed(getAdInfo(), bidResult.extras, null);
                }

                // Marks the candidate as bidding, which keeps it in collectBidResults, and
                // completes the LOAD dispatch.
                private void handleMaterialLoaded(BidResult bidResult, Bundle extras, BidingMaterialParams materialParams, Exception e) {
                    bidResult.isBidding = true;
                    VelmeraSdkConfiguration.Instance.logger.iLog(platformName, "onAppOpenAdLoaded");
                    bidResult.bidParams = materialParams;
                    resultCallback.onSuccess(extras);
                    VelmeraReportUtils.adLoad(reportEnabled, getAdInfo(), bidResult.extras, null);
                }

                private void handleDisplayFailed(BidResult bidResult, VelmeraAdapterError velmeraAdapterError, Bundle extras) {
                    bidResult.isLoaded = true;
                    VelmeraSdkConfiguration.Instance.logger.iLog(platformName, "onAppOpenAdDisplayFailed: " + (velmeraAdapterError == null ? "null" : velmeraAdapterError.getMessage()));
                    // A null error is passed on as NO_CONNECTION.
                    resultCallback.onFailure(extras, velmeraAdapterError == null ? VelmeraAdapterError.NO_CONNECTION : velmeraAdapterError);
                    VelmeraReportUtils.adDisplayed(getAdInfo(), bidResult.extras, velmeraAdapterError);
                }
            };
        }

        @Override
        public void process(ResultCallback<Bundle> callback) {
            // LOAD keeps the callback and initializes the platform first; loading starts in
            // onInitialized.
            if (action == Action.LOAD) {
                this.resultCallback = callback;
                VelmeraInitAdapterParamsImpl params = CoreSettings.initParams.get(bidResult.platform);
                VelmeraAdapter adapter = CoreSettings.adapterCache.get(bidResult.platform);
                VelmeraAdapter.OnCompletionListener listener = (status, message) -> onInitialized(status, message);
                Activity activity = ActivityUtils.getTopActivity();
                // If the platform has no cached adapter or init params, nothing starts and neither
                // callback is called from this branch.
                if (adapter != null && params != null) {
                    // Platform initialization runs on the main thread only when the adapter
                    // answers exactly TRUE; null or false runs it on the current thread.
                    if (Boolean.TRUE.equals(adapter.shouldInitializeOnUiThread())) {
                        ThreadUtils.runOnMainThread("platform init main thread", () -> initOnMainThread(adapter, params, activity, listener));
                    } else {
                        adapter.initializes(params, activity, listener);
                    }
                }
            } else if (action == Action.SHOW) {
                this.resultCallback = callback;
                // The container view may be gone or absent, in which case null is passed.
                this.adapter.showAppOpenAd(new VelmeraAppOpenPlatformParamsImpl(bidResult.adUnitId, this.viewRef != null ? this.viewRef.get() : null, adInfo, orientation,
                        bidResult.dataMap, bidResult.bundle, getAdInfo()), ActivityUtils.getTopActivity(), adapterListener);
            } else {
                // Destroy path: release the adapter, the view reference and the app listener, then
                // complete at once with a null bundle.
                this.adapter.destroy();
                if (this.viewRef != null) {
                    this.viewRef.clear();
                }
                this.externalListener = null;
                callback.onSuccess(null);
            }
        }

        /**
         * Success loads on the main thread or the current thread, as the adapter asks. Any other
         * status goes through the same load-failed path as an adapter error.
         */
        private void onInitialized(VelmeraAdapter.InitializationStatus status, String message) {
            if (status == VelmeraAdapter.InitializationStatus.INITIALIZED_SUCCESS) {
                if (Boolean.TRUE.equals(((VelmeraAdapterBase) adapter).shouldLoadAdsOnUiThread(VelmeraAdFormat.APPOPEN))) {
                    ThreadUtils.runOnMainThread("splash load in main thread", () -> loadOnMainThread());
                } else {
                    adapter.loadAppOpenAd(new VelmeraAppOpenPlatformParamsImpl(bidResult.adUnitId, null, adInfo, orientation,
                            bidResult.dataMap, bidResult.bundle, getAdInfo()), ActivityUtils.getTopActivity(), adapterListener);
                }
            } else {
                // No extras exist here, so a null bundle is passed.
                adapterListener.onAppOpenAdLoadFailed(null, VelmeraAdapterError.NOT_INITIALIZED);
            }
        }

        private static void initOnMainThread(VelmeraAdapter adapter, VelmeraInitAdapterParamsImpl params, Activity activity, VelmeraAdapter.OnCompletionListener listener) {
            adapter.initializes(params, activity, listener);
        }

        private void loadOnMainThread() {
            adapter.loadAppOpenAd(new VelmeraAppOpenPlatformParamsImpl(bidResult.adUnitId, null, adInfo, orientation,
                    bidResult.dataMap, bidResult.bundle, getAdInfo()), ActivityUtils.getTopActivity(), adapterListener);
        }

        @Override
        public Bundle onException(Throwable throwable) {
            // LOAD exceptions are reported as load errors and SHOW exceptions as display
            // errors, both with code 1000; the result bundle is null.
            if (action == Action.LOAD) {
                VelmeraReportUtils.adLoad(reportEnabled, getAdInfo(), this.bidResult.extras, new VelmeraAdapterError(1000, throwable.getMessage()));
            } else if (action == Action.SHOW) {
                VelmeraReportUtils.adDisplayed(getAdInfo(), this.bidResult.extras, new VelmeraAdapterError(1000, throwable.getMessage()));
            }
            VelmeraSdkConfiguration.Instance.logger.eLog(platformName, bidResult.platform + " " + action + " onException: " + throwable.getMessage());
            return null;
        }

        @Override
        public ThreadMode getThreadMode() {
            // Adapters not based on VelmeraAdapterBase always run off the main thread; otherwise the
            // adapter decides for each action, and a null answer means off the main thread.
            if (!(this.adapter instanceof VelmeraAdapterBase)) {
                return ThreadMode.ASYNC;
            }
            Boolean run = action == Action.LOAD ? ((VelmeraAdapterBase) adapter).shouldLoadAdsOnUiThread(bidResult.adFormat) :
                    (action == Action.SHOW ? ((VelmeraAdapterBase) adapter).shouldShowAdsOnUiThread(bidResult.adFormat) : ((VelmeraAdapterBase) adapter).shouldDestroyOnUiThread());
            return Boolean.TRUE.equals(run) ? ThreadMode.MAIN : ThreadMode.ASYNC;
        }

        public VelmeraAdInfo getAdInfo() {
            return bidResult.toAdInfo();
        }

        /**
         * Sets DESTROY with no view and zero values, then dispatches it; completion is only
         * logged.
         */
        public void destroyAd() {
            configure(Action.DESTROY, null, 0, 0);
            ProcessorDispatcher.dispatch(this, loadResult -> onDestroyed(loadResult));
        }

        /**
         * Must run before every dispatch, since process and getThreadMode both read the action.
         */
        public void configure(Action action, WeakReference<ViewGroup> viewWeakReference, int adInfo, int orientation) {
            this.action = action;
            this.viewRef = viewWeakReference;
            this.adInfo = adInfo;
            this.orientation = orientation;
        }

        private void onDestroyed(LoadResult<Bundle> bundleLoadResult) {
            Logger.iInner(platformName, "load " + bidResult.platform + " destroy success");
        }

        public void setListener(AppOpenAdapterListenerAdapter adapterListenerAdapter) {
            this.externalListener = adapterListenerAdapter;
        }
    }

    /**
     * No-op implementation of every adapter event, so a subclass overrides only the events it
     * needs.
     */
    public static class AppOpenAdapterListenerAdapter implements VelmeraAppOpenAdapterListener {

        @Override
        public void onAppOpenAdClicked(Bundle extras) {

        }

        @Override
        public void onAppOpenAdDisplayFailed(Bundle extras, VelmeraAdapterError velmeraAdapterError) {

        }

        @Override
        public void onAppOpenAdDisplayed(Bundle extras) {

        }

        @Override
        public void onAppOpenAdHidden(Bundle extras) {

        }

        @Override
        public void onAppOpenAdLoadFailed(Bundle extras, VelmeraAdapterError velmeraAdapterError) {

        }

        @Override
        public void onAppOpenAdLoaded(Bundle extras, Object data) {

        }
    }
}
