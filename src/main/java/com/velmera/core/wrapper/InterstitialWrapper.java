/*
 * Loads an interstitial from several platform adapters at once, picks one winner through server
 * bidding or a local fallback, keeps it as currentLoader and later shows it. loadPlatforms wraps
 * each platform request in a PlatformInterstitialLoader and runs them all under a timeout.
 * settleBids keeps only the loaders whose material load finished and tracks the highest discounted
 * price in topPrice, topBidUnit and priceRatio. requestBidding then asks the server for a winner,
 * or rescales the local top bid when loss bidding is on or the HTTP call fails with
 * httpErrorEnabled set. applyBidWin installs the winner and tells every other bidder it lost;
 * showAd dispatches the winner with the SHOW action and forwards later events through
 * ForwardingAdListener.
 */
package com.velmera.core.wrapper;

import android.os.Bundle;

import com.velmera.AdCallback2;
import com.velmera.AdRequest;
import com.velmera.BidResult;
import com.velmera.BidTimingRecorder;
import com.velmera.MaterialRequestHelper;
import com.velmera.ResultCallback;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.core.CoreSettings;
import com.velmera.core.loader.processor.AdProcessor;
import com.velmera.core.loader.processor.LoadProcessor;
import com.velmera.core.loader.processor.LoadResult;
import com.velmera.core.loader.processor.ProcessorDispatcher;
import com.velmera.core.manager.AdManager;
import com.velmera.core.net.VelmeraNetClient;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class InterstitialWrapper extends AdWrapper {

    /**
     * Discount of the current top bid, starting at 1; rescaleBid multiplies the origin price by it
     * to get the charged price.
     */
    private double priceRatio = 1;
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative one, so a bid becomes top
     * only when its discounted price is above zero; zero or negative prices never set topBidUnit.
     */
    double topPrice = Double.MIN_VALUE;
    /**
     * Unit data of the highest discounted bid; its bid time is the key used to find its loader in
     * bidItemsMap.
     */
    private BidingUnitData topBidUnit;
    /**
     * Static, so one value is shared by every wrapper instance; updateLbConfig sets it, and when
     * true the server bidding call is skipped in favour of the local top bid.
     */
    private static boolean lossBiddingEnabled;
    /**
     * Collects timing marks for the request, before bidding and after bidding; getTimings supplies
     * the map sent with each bidding report.
     */
    private final BidTimingRecorder bidTracker = new BidTimingRecorder();
    /**
     * The winning loader: null until applyBidWin finds a winner and again after markDestroyed;
     * package-private so ForwardingAdListener can read ad info from it.
     */
    PlatformInterstitialLoader currentLoader;

    public InterstitialWrapper(VelmeraAdFormat adFormat) {
        super(adFormat);
    }

    @Override
    public void loadAd(AdRequest adRequest, List unitBeans) {
        // The request must be an AdCallback2, or the cast throws ClassCastException; the raw list
        // is passed on unchecked as config units.
        loadPlatforms((AdCallback2) adRequest, unitBeans);
    }

    public void loadPlatforms(AdCallback2 adCallback2, List<ConfigUnitBean> unitBeans) {
        List<BidResult<VelmeraInterstitialAdapter>> beans = createPlatformRequests(adCallback2, unitBeans);
        // Marked before the empty check so the failure report in the empty case still carries the
        // request timing.
        bidTracker.markRequest();
        if (beans.isEmpty()) {
            // With no platform requests the listener gets BAD_REQUEST on a posted task, and the
            // report uses error code 1000.
            ThreadUtils.post("AdInterstitialWrapper loadFail", () -> notifyLoadFail(adCallback2));
            String message = "load platform empty";
            VelmeraReportUtils.allBiding(adCallback2.toAdInfo(), bidTracker.getTimings(), new VelmeraAdapterError(1000, message));
            log("load " + adFormat.getLabel() + " create platform empty");
            return;
        }
        List<PlatformInterstitialLoader> loaders = new ArrayList<>();
        List<AdProcessor<Bundle>> futures = new ArrayList<>();
        StringBuilder platforms = new StringBuilder();
        Map<String, Object> reportParams = new HashMap<>();
        // Each loader goes into both lists as the same object: futures is what the processor runs,
        // loaders is what settleBids walks; platform names are joined with commas, such as "a,b".
        for (BidResult<VelmeraInterstitialAdapter> nativeBean : beans) {
            // The constructor stamps the bean with a bid time; loaders sharing a timestamp would
            // collide in bidItemsMap, where the later one replaces the earlier.
            PlatformInterstitialLoader loader = new PlatformInterstitialLoader(nativeBean);
            loader.setAction(AdProcessor.Action.LOAD);
            loaders.add(loader);
            futures.add(loader);
            if (platforms.length() > 0) {
                platforms.append(",");
            }
            platforms.append(nativeBean.platform);
        }
        log("load " + adFormat.getLabel() + " create platform " + platforms);
        reportParams.put("request_platform", platforms.toString());
        VelmeraReportUtils.allLoadRequest(adCallback2.toAdInfo(), reportParams);
        runProcessors(adCallback2, futures, loaders);
    }

    private void runProcessors(AdCallback2 adCallback2, List<AdProcessor<Bundle>> futures, List<PlatformInterstitialLoader> loaders) {
        // The results list passed back is not what decides the outcome; settleBids reads each
        // bean's isBidding flag, which only handleMaterialLoaded sets.
        LoadProcessor.getInstance().process(futures, CoreSettings.interTimeout, results -> {
            settleBids(loaders, adCallback2, results);
        });
    }

    private void settleBids(List<PlatformInterstitialLoader> loaders, AdCallback2 adCallback2, List<LoadResult<Bundle>> results) {
        Iterator<PlatformInterstitialLoader> iterator = loaders.iterator();
        List<String> success = new ArrayList<>();
        List<String> error = new ArrayList<>();
        List<BidingUnitData> bidUnits = new ArrayList<>();
        Map<Long, PlatformInterstitialLoader> bidItemsMap = new HashMap<>();
        while (iterator.hasNext()) {
            PlatformInterstitialLoader next = iterator.next();
            BidResult<VelmeraInterstitialAdapter> platformBean = next.platformBean;
            // A loader whose load failed or never finished before the timeout is taken out of
            // loaders, listed under load_error and destroyed at once.
            if (!platformBean.isBidding) {
                iterator.remove();
                error.add(next.platformBean.platform);
                next.destroy();
                continue;
            }
            bidUnits.add(platformBean.toUnitData());
            // Lookups later use the unit's getBidTime(), so this timestamp key has to match the
            // bid time that toUnitData carries.
            bidItemsMap.put(next.platformBean.timestamp, next);
            success.add(next.platformBean.platform);
            // Worked example: price 2.0 with discount 0.9 gives 1.8, and price 1.5 with discount
            // 1.0 gives 1.5, so the first becomes top with priceRatio 0.9; the comparison is
            // strict, so on a tie the earlier bid stays top.
            if (platformBean.getPrice() * platformBean.discount > topPrice) {
                topPrice = next.platformBean.getPrice() * next.platformBean.discount;
                topBidUnit = next.platformBean.toUnitData();
                priceRatio = next.platformBean.discount;
            }
        }
        // The second price is worked out from every bidding unit, the top one included.
        if (topBidUnit != null) topBidUnit.setSecondPrice(bidUnits);
        Map<String, Object> reportParams = new HashMap<>();
        reportParams.put("load_success", String.join(",", success));
        reportParams.put("load_error", String.join(",", error));
        VelmeraReportUtils.allLoad(adCallback2.toAdInfo(), reportParams);
        log("load success size: " + loaders.size());
        // No bidder survived, so the request ends in NO_FILL.
        if (loaders.isEmpty()) {
            ThreadUtils.post("AdInterstitialWrapper cache empty loadFail", () -> notifyNoFill(adCallback2));
        } else if (super.destroyed) {
            // Destroyed while loading: every bidder is told it lost at round(topPrice * 1.2), e.g.
            // 1.8 gives round(2.16) = 2, and then destroyed.
            failRemaining(bidItemsMap, Math.round(topPrice * 1.2));
            ThreadUtils.post("load destroy", () -> notifyLoadDestroy(adCallback2));
        } else {
            requestBidding(adCallback2, bidUnits, bidItemsMap);
        }
    }

    private void requestBidding(AdCallback2 adCallback, List<BidingUnitData> bidUnits, Map<Long, PlatformInterstitialLoader> bidItemsMap) {
        bidTracker.markBidingBefore();
        // Local path: needs the flag, a top unit, and that unit's loader still present in the map.
        if (lossBiddingEnabled && null != topBidUnit && bidItemsMap.containsKey(topBidUnit.getBidTime())) {
            rescaleBid(topBidUnit, bidItemsMap, adCallback);
            return;
        }
        BiddingParams biddingParams = new BiddingParams(adCallback.getAdUnitId(), adCallback.getRequestId(), adFormat.getLabel(), bidUnits);
        VelmeraNetClient.requestBidding(biddingParams, new ResultCallback<BaseBean<BiddingBean>>() {
            @Override
            public void onSuccess(BaseBean<BiddingBean> result) {
                // Any of destroyed, a null result, a code other than 200, null data, or a winner
                // not among this load's units falls through to onBidFailed.
                if (!InterstitialWrapper.super.destroyed && result != null && result.getCode() == 200 && result.getData() != null) {
                    BidingUnitData winningAd = result.getData().getWinningAd();
                    if (winningAd != null && bidItemsMap.containsKey(winningAd.getBidTime())) {
                        applyBidWin(winningAd, bidItemsMap, adCallback);
                        return;
                    }
                }
                // A null result is reported with code -5213 and a fixed message.
                onBidFailed(bidItemsMap, adCallback, result == null ? -5213 : result.getCode(), result == null ? "biding ad not find" : result.getMessage());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // HTTP failure falls back to the local top bid only when httpErrorEnabled is set,
                // the wrapper is alive and the top unit's loader is still mapped.
                if (httpErrorEnabled && !InterstitialWrapper.super.destroyed && null != topBidUnit && bidItemsMap.containsKey(topBidUnit.getBidTime())) {
                    rescaleBid(topBidUnit, bidItemsMap, adCallback);
                } else {
                    onBidFailed(bidItemsMap, adCallback, errorCode, errorMessage);
                }
            }
        });
    }

    // Picks the best local bid as winner, priced by the stored ratio.
    private void rescaleBid(BidingUnitData topUnit, Map<Long, PlatformInterstitialLoader> bidItemsMap, AdCallback2 adCallback) {
        // Both callers pass topBidUnit itself, so the origin price becomes the current price; e.g.
        // origin 3 with priceRatio 0.9 is charged round(2.7) = 3.
        topUnit.setOriginPrice(topBidUnit.getPrice());
        topUnit.setPrice(Math.round(priceRatio * topUnit.getOriginPrice()));
        applyBidWin(topUnit, bidItemsMap, adCallback);
    }

    /**
     * When destroyed, the error is BIDDING_DESTROY and no listener is called; otherwise the
     * listener gets the bidding error on a posted task. Either way timing is closed, reported, and
     * every bidder is failed at round(topPrice * 1.2).
     */
    private void onBidFailed(Map<Long, PlatformInterstitialLoader> bidItemsMap, AdCallback2 adCallback, int errorCode, String errorMessage) {
        VelmeraError error;
        if (super.destroyed) {
            error = VelmeraAdapterError.BIDDING_DESTROY;
        } else {
            VelmeraError bidError = new VelmeraAdapterError(errorCode, errorMessage);
            ThreadUtils.post("AdAppOpenWrapper biding failure", () -> onLoadWinError(errorMessage, adCallback, bidError));
            error = bidError;
        }
        bidTracker.markBidingAfter();
        VelmeraReportUtils.allBiding(adCallback.toAdInfo(), bidTracker.getTimings(), error);
        failRemaining(bidItemsMap, Math.round(topPrice * 1.2));
    }

    /**
     * Sends each mapped bidder a loss with winPrice, then destroys it; callers that have a winner
     * remove it from the map first, so the winner is never destroyed here. The map itself is not
     * cleared.
     */
    public void failRemaining(Map<Long, PlatformInterstitialLoader> bidItemsMap, double winPrice) {
        if (!bidItemsMap.isEmpty()) {
            for (Map.Entry<Long, PlatformInterstitialLoader> entry : bidItemsMap.entrySet()) {
                // The loss names the current winner's platform, or Other when there is no current
                // loader.
                PlatformInterstitialLoader itemsKey = entry.getValue();
                ((VelmeraAdapterBase) itemsKey.adapter).onBidingCallback(false, new VelmeRaLossInfo(currentLoader == null ? VelmeRaPlatform.Other : VelmeRaPlatform.getByLabel(currentLoader.platformBean.platform), winPrice));
                itemsKey.destroy();
            }
        }
    }

    private void applyBidWin(BidingUnitData unit, Map<Long, PlatformInterstitialLoader> bidItemsMap, AdCallback2 adCallback) {
        // If the unit's bid time is not in the map, nothing happens: no listener call, no report,
        // and the other bidders are not failed.
        currentLoader = bidItemsMap.get(unit.getBidTime());
        if (null != currentLoader) {
            // Revenue takes the charged price, which may be rescaled, while price keeps the origin
            // price.
            currentLoader.platformBean.setRevenue(unit.getPrice());
            currentLoader.platformBean.setPrice(unit.getOriginPrice());
            // CoreSettings.adxEnabled suppresses only the adapter's win callback. The
            // listener and the reports still fire.
            if (!CoreSettings.adxEnabled) {
                ((VelmeraAdapterBase) currentLoader.adapter).onBidingCallback(true, new VelmeRaLossInfo(VelmeRaPlatform.getByLabel(currentLoader.platformBean.platform), unit.getSecondPrice()));
            }
            // Posted, so onAdLoad reaches the listener after the reporting below has run.
            ThreadUtils.post("AdAppOpenWrapper biding success", () -> notifyLoaded(adCallback));
            bidTracker.markBidingAfter();
            if (currentLoader.platformBean.extras != null) {
                // Platform extras are merged into the timing map so they travel with the bidding
                // report.
                bidTracker.getTimings().putAll(currentLoader.platformBean.extras);
            }
            VelmeraReportUtils.allBiding(currentLoader.getAdInfo(), bidTracker.getTimings(), null);
            log("load " + bidTracker.getLoadDuration() + " " + adFormat.getLabel() + " binding win: " + currentLoader.platformBean.platform + " local cache size: " + bidItemsMap.size());
            // The winner is removed before the rest are failed, and the losers are told the
            // winner's origin price.
            bidItemsMap.remove(unit.getBidTime());
            failRemaining(bidItemsMap, unit.getOriginPrice());
        }
    }

    private void onLoadWinError(String message, AdCallback2 adCallback2, VelmeraError velmeraError) {
        log("load " + adFormat.getLabel() + " load win error: " + message);
        if (adCallback2.listener != null) {
            adCallback2.listener.onAdLoadFail(adCallback2.getAdUnitId(), velmeraError);
        }
    }

    /**
     * Package-private because ForwardingAdListener also calls it when an ad is hidden.
     */
    void notifyLoaded(AdCallback2 adCallback2) {
        if (currentLoader != null && adCallback2.listener != null) {
            adCallback2.listener.onAdLoad(currentLoader.getAdInfo());
        }
    }

    private void notifyLoadDestroy(AdCallback2 adCallback) {
        // Report only; a load finished after destroy never reaches the listener.
        VelmeraReportUtils.allBiding(adCallback.toAdInfo(), bidTracker.getTimings(), VelmeraAdapterError.LOAD_DESTROY);
    }

    private void notifyLoadFail(AdCallback2 adCallback) {
        if (!super.destroyed && null != adCallback.listener) {
            adCallback.listener.onAdLoadFail(adCallback.getAdUnitId(), VelmeraAdapterError.BAD_REQUEST);
        }
    }

    private void notifyNoFill(AdCallback2 adCallback) {
        if (!super.destroyed && null != adCallback.listener) {
            adCallback.listener.onAdLoadFail(adCallback.getAdUnitId(), VelmeraAdapterError.NO_FILL);
        }
        // The NO_FILL report is sent even after destroy; only the listener call is skipped.
        VelmeraReportUtils.allBiding(adCallback.toAdInfo(), bidTracker.getTimings(), VelmeraAdapterError.NO_FILL);
    }

    private void notifyShowNotReady(AdCallback2 adCallback2) {
        if (!super.destroyed && null != adCallback2.listener) {
            // Uses the winner's info when there is one, else the request's own info.
            adCallback2.listener.onAdDisplayedFailed(currentLoader == null ? adCallback2.toAdInfo() : currentLoader.getAdInfo(), VelmeraAdapterError.AD_NOT_READY);
        }
    }

    @Override
    public void markDestroyed(AdRequest adRequest) {
        // Once destroyed is set, repeat calls return before reporting a second time.
        if (super.destroyed) {
            return;
        }
        super.markDestroyed(adRequest);
        // Ad info is read before the loader is cleared below, so the report names the winner when
        // there is one.
        VelmeraReportUtils.adDestroy(currentLoader == null ? adRequest.toAdInfo() : currentLoader.getAdInfo());
        log("load " + adFormat.getLabel() + " destroy");
        if (null != currentLoader) {
            currentLoader.destroy();
            // Clearing the loader makes isReady false and turns later win or loss notices into
            // no-ops.
            currentLoader = null;
        }
    }

    @Override
    public void notifyWin(double expectedPrice) {
        // Without a winner the notice is dropped; otherwise it is reported and passed to the
        // adapter.
        if (null != currentLoader) {
            VelmeraReportUtils.winNotice(true, currentLoader.getAdInfo(), new VelmeRaLossInfo(expectedPrice));
            ((VelmeraAdapterBase) currentLoader.adapter).onBidingCallback(true, new VelmeRaLossInfo(expectedPrice));
        }
    }

    @Override
    public void notifyLoss(VelmeRaLossInfo velmeRaLossInfo) {
        // A null loss info is ignored, just like a missing winner.
        if (null != currentLoader && velmeRaLossInfo != null) {
            VelmeraReportUtils.winNotice(false, currentLoader.getAdInfo(), velmeRaLossInfo);
            ((VelmeraAdapterBase) currentLoader.adapter).onBidingCallback(false, velmeRaLossInfo);
        }
    }

    /**
     * Updates the static flag for every wrapper. A null or empty map leaves the old value, and an
     * exception is printed while the flag keeps its value.
     */
    public static void updateLbConfig(Map<String, Object> adConfig) {
        try {
            if (adConfig == null || adConfig.isEmpty()) {
                return;
            }
            // The key is "is_" plus the lower-cased interstitial label plus "_lb"; only a value
            // that converts to 1 turns loss bidding on, and any other value turns it off.
            lossBiddingEnabled = VelmeraUtils.safeToInt(adConfig.get("is_" + VelmeraAdFormat.INTERSTITIAL.getLabel().toLowerCase() + "_lb")) == 1;
        } catch (Exception exception) {
            System.err.println(exception.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        try {
            // An exception from the adapter's readiness check counts as not ready.
            return null != currentLoader && currentLoader.adapter.isReady();
        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public void onPrepare(AdRequest adRequest) {
        // The request must be an AdCallback2, or the cast throws.
        showAd((AdCallback2) adRequest);
    }

    public void showAd(AdCallback2 adCallback2) {
        log("load " + adFormat.getLabel() + " start show ready: " + isReady());
        // The SHOW action must be set before dispatch, because getThreadMode and process both read
        // it.
        if (isReady() && null != currentLoader) {
            currentLoader.setAction(AdProcessor.Action.SHOW);
            ProcessorDispatcher.dispatch(currentLoader, result -> onShowResult(adCallback2, result));
        } else {
            ThreadUtils.post("AdInterstitialWrapper not ready", () -> notifyShowNotReady(adCallback2));
        }
        // isReady is asked again here, so the report reflects readiness at this moment; when not
        // ready it carries AD_NOT_READY.
        VelmeraReportUtils.allDisplayedRequest(isReady() && null != currentLoader ? currentLoader.getAdInfo() : adCallback2.toAdInfo(), isReady() ? null : VelmeraAdapterError.AD_NOT_READY);
    }

    private void onShowResult(AdCallback2 adCallback2, LoadResult<Bundle> result) {
        if (result.getStatus() == LoadResult.Status.SUCCESS) {
            log("load " + adFormat.getLabel() + " start show success");
            // The forwarding listener is installed only after a successful display, so clicks and
            // hides reach the request's listener only from then on.
            currentLoader.setAdListener(new ForwardingAdListener(this, adCallback2));
            if (!super.destroyed && null != adCallback2.listener) {
                adCallback2.listener.onAdDisplayed(currentLoader.getAdInfo());
            }
        } else {
            if (result.getError() != null) {
                log("load  " + adFormat.getLabel() + " start show fail: " + result.getError().getMessage());
            }
            if (!super.destroyed && null != adCallback2.listener) {
                adCallback2.listener.onAdDisplayedFailed(currentLoader.getAdInfo(), result.getError());
            }
        }
    }

    /**
     * Wraps one platform adapter as a processor whose action decides what process does: load, show
     * or destroy. Adapter callbacks come in through adapterListener, which posts each one and then
     * finishes the stored result callback, writes reports, or forwards to adListener.
     */
    public static class PlatformInterstitialLoader implements AdProcessor<Bundle> {
        private static final String TAG = "PlatformInterstitialLoa";
        private final BidResult<VelmeraInterstitialAdapter> platformBean;
        private final VelmeraInterstitialAdapter adapter;
        private Action action = Action.LOAD;
        /**
         * Stored only for LOAD and SHOW, so the adapter listener can finish the processor when the
         * adapter calls back later.
         */
        private AdProcessor.ResultCallback<Bundle> resultCallback;
        /**
         * Set after a successful show; destroy clears it so later events are not forwarded.
         */
        private NoOpInterstitialListener adListener;
        /**
         * The same flag object goes into every load report from this loader.
         */
        private final AtomicBoolean loadAttempt = new AtomicBoolean(true);

        private final NoOpInterstitialListener adapterListener;

        public PlatformInterstitialLoader(BidResult<VelmeraInterstitialAdapter> platformBean) {
            adapter = platformBean.data;
            this.platformBean = platformBean;
            // This stamp becomes the loader's key in bidItemsMap and must be in place before
            // bidding.
            this.platformBean.timestamp = FlagUtils.getBidingTime();
            adapterListener = new NoOpInterstitialListener() {

                private void handleClicked(Bundle bundle, BidResult<VelmeraInterstitialAdapter> platformBean) {
                    VelmeraSdkConfiguration.Instance.logger.iLog("InterstitialAdapterListenerImpl", "onInterstitialAdClicked");
                    if (adListener != null) {
                        adListener.onInterstitialAdClicked(bundle);
                    }
                    // Click is recorded and reported even when no forwarding listener is set.
                    AdManager.recordClick(getAdInfo());
                    VelmeraReportUtils.adClick(getAdInfo(), platformBean.extras);
                }

                private void handleDisplayFailed(BidResult<VelmeraInterstitialAdapter> platformBean, VelmeraAdapterError adapterError, Bundle bundle) {
                    platformBean.isLoaded = true;
                    VelmeraSdkConfiguration.Instance.logger.iLog("PlatformInterstitialLoa", "onInterstitialAdDisplayFailed: " + (adapterError == null ? "null" : adapterError.getMessage()));
                    // A null adapter error is reported to the processor as AD_NOT_READY; isLoaded
                    // is set on both display outcomes.
                    resultCallback.onFailure(bundle, adapterError == null ? VelmeraAdapterError.AD_NOT_READY : adapterError);
                    VelmeraReportUtils.adDisplayed(getAdInfo(), platformBean.extras, adapterError);
                }

                private void handleDisplayed(BidResult<VelmeraInterstitialAdapter> platformBean, Bundle bundle) {
                    platformBean.isLoaded = true;
                    VelmeraSdkConfiguration.Instance.logger.iLog("PlatformInterstitialLoa", "onInterstitialAdDisplayed");
                    resultCallback.onSuccess(bundle);
                    VelmeraReportUtils.adDisplayed(getAdInfo(), platformBean.extras, null);
                }

                private void handleHidden(Bundle bundle) {
                    VelmeraSdkConfiguration.Instance.logger.iLog("InterstitialAdapterListenerImpl", "onInterstitialAdHidden");
                    if (adListener != null) {
                        adListener.onInterstitialAdHidden(bundle);
                    }
                    VelmeraReportUtils.adHidden(getAdInfo());

                }

                // Currency, revenue and other bundle fields are read first; the processor is
                // finished only when the material request calls back, not here.
                private void handleLoaded(Bundle bundle, BidResult<VelmeraInterstitialAdapter> platformBean, Object listener) {
                    if (bundle != null) {
                        platformBean.currency = bundle.getString("currency");
                        platformBean.applyRevenue(bundle.getDouble("revenue"));
                        platformBean.readBundle(bundle);
                    }
                    MaterialRequestHelper.requestMaterial(listener, platformBean.toAdInfo(), platformBean.material, (bidingParams, error) -> handleMaterialLoaded(platformBean, bundle, bidingParams, error));
                }

                private void handleLoadFailed(VelmeraAdapterError adapterError, Bundle bundle, BidResult<VelmeraInterstitialAdapter> platformBean) {
                    VelmeraSdkConfiguration.Instance.logger.iLog("PlatformInterstitialLoa", "onInterstitialAdLoadFailed: " + (adapterError == null ? "null" : adapterError.getMessage()));
                    // A null adapter error becomes NO_FILL for the processor, while the report
                    // gets the raw value.
                    resultCallback.onFailure(bundle, adapterError == null ? VelmeraAdapterError.NO_FILL : adapterError);
                    VelmeraReportUtils.adLoad(loadAttempt, getAdInfo(), platformBean.extras, adapterError);
                }

                private void handleMaterialLoaded(BidResult<VelmeraInterstitialAdapter> platformBean, Bundle bundle, BidingMaterialParams bidingParams, Exception error) {
                    // Whether or not error is set, the bid is marked usable here, so settleBids
                    // keeps this loader.
                    platformBean.isBidding = true;
                    VelmeraSdkConfiguration.Instance.logger.iLog("PlatformInterstitialLoa", "onInterstitialAdLoaded");
                    platformBean.bidParams = bidingParams;
                    resultCallback.onSuccess(bundle);
                    VelmeraReportUtils.adLoad(loadAttempt, getAdInfo(), platformBean.extras, null);
                }

                @Override
                public void onInterstitialAdClicked(Bundle bundle) {
                    // Every adapter callback is re-posted through ThreadUtils before it is
                    // handled.
                    ThreadUtils.post("onInterstitialAdClicked", () -> handleClicked(bundle, platformBean));
                }

                @Override
                public void onInterstitialAdDisplayFailed(Bundle bundle, VelmeraAdapterError adapterError) {
                    ThreadUtils.post("onInterstitialAdDisplayFailed", () -> handleDisplayFailed(platformBean, adapterError, bundle));
                }

                @Override
                public void onInterstitialAdDisplayed(Bundle bundle) {
                    ThreadUtils.post("onInterstitialAdDisplayed", () -> handleDisplayed(platformBean, bundle));
                }

                @Override
                public void onInterstitialAdHidden(Bundle bundle) {
                    ThreadUtils.post("", () -> handleHidden(bundle));
                }

                @Override
                public void onInterstitialAdLoadFailed(Bundle bundle, VelmeraAdapterError adapterError) {
                    ThreadUtils.post("onInterstitialAdLoadFailed", () -> handleLoadFailed(adapterError, bundle, platformBean));
                }

                @Override
                public void onInterstitialAdLoaded(Bundle bundle, Object listener) {
                    ThreadUtils.post("onInterstitialAdLoaded", () -> handleLoaded(bundle, platformBean, listener));
                }
            };
        }

        @Override
        public Bundle onException(Throwable e) {
            // Returns null as the result. Only the LOAD and SHOW actions add a report; an
            // exception during DESTROY is only logged.
            if (action == Action.LOAD) {
                // Only LOAD and SHOW failures are reported, each with error code 1000.
                VelmeraReportUtils.adLoad(loadAttempt, getAdInfo(), platformBean.extras, new VelmeraAdapterError(1000, e.getMessage()));
            } else if (action == Action.SHOW) {
                VelmeraReportUtils.adDisplayed(getAdInfo(), platformBean.extras, new VelmeraAdapterError(1000, e.getMessage()));
            }
            VelmeraSdkConfiguration.Instance.logger.eLog("PlatformInterstitialLoad", platformBean.platform + " " + action + " onException: " + e.getMessage());
            return null;
        }

        /**
         * Only logs; a destroy result needs no further action.
         */
        private void onDestroyResult(LoadResult<Bundle> result) {
            Logger.iInner("PlatformInterstitialLoa", "load " + platformBean.platform + " destroy success");
        }

        @Override
        public ThreadMode getThreadMode() {
            // Adapters that are not VelmeraAdapterBase always run off the main thread. Otherwise the
            // adapter chooses per action, and a null answer means ASYNC.
            if (!(adapter instanceof VelmeraAdapterBase)) {
                return ThreadMode.ASYNC;
            }
            Boolean shouldRunOnUi = null;
            if (action == Action.LOAD) {
                // Reads the current action, so setAction must be called before each dispatch.
                shouldRunOnUi = ((VelmeraAdapterBase) adapter).shouldLoadAdsOnUiThread(platformBean.adFormat);
            } else if (action == Action.SHOW) {
                shouldRunOnUi = ((VelmeraAdapterBase) adapter).shouldShowAdsOnUiThread(platformBean.adFormat);
            } else {
                shouldRunOnUi = ((VelmeraAdapterBase) adapter).shouldDestroyOnUiThread();
            }
            return Boolean.TRUE.equals(shouldRunOnUi) ? ThreadMode.MAIN : ThreadMode.ASYNC;
        }

        public VelmeraAdInfo getAdInfo() {
            return platformBean.toAdInfo();
        }

        public void destroy() {
            // The action is set first so that dispatch runs the destroy branch of process on the
            // thread the adapter asks for.
            setAction(Action.DESTROY);
            ProcessorDispatcher.dispatch(this, this::onDestroyResult);
        }

        @Override
        public void process(AdProcessor.ResultCallback<Bundle> resultCallback) {
            if (action == Action.LOAD) {
                this.resultCallback = resultCallback;
                // The adapter gets the current top activity and adapterListener; the processor
                // finishes only when a load callback arrives, or when the processor's timeout
                // expires.
                adapter.loadInterstitialAd(new WrapperParams(platformBean.adUnitId, platformBean.adFormat, platformBean.dataMap, platformBean.bundle, getAdInfo()), ActivityUtils.getTopActivity(), adapterListener);
            } else if (action == Action.SHOW) {
                this.resultCallback = resultCallback;
                adapter.showInterstitialAd(new WrapperParams(platformBean.adUnitId, platformBean.adFormat, platformBean.dataMap, platformBean.bundle, getAdInfo()), ActivityUtils.getTopActivity(), adapterListener);
            } else {
                // Here the parameter shadows the field, so the destroy result goes to the callback
                // from this dispatch, onDestroyResult.
                adapter.destroy();
                adListener = null;
                resultCallback.onSuccess(null);
            }
        }

        public void setAction(Action action) {
            this.action = action;
        }

        public void setAdListener(NoOpInterstitialListener adListener) {
            this.adListener = adListener;
        }
    }

    /**
     * Empty default for every adapter callback, so subclasses override only the events they need,
     * as ForwardingAdListener does with click and hide.
     */
    public static class NoOpInterstitialListener implements VelmeraInterstitialAdapterListener {
        @Override
        public void onInterstitialAdClicked(Bundle bundle) {

        }

        @Override
        public void onInterstitialAdDisplayFailed(Bundle bundle, VelmeraAdapterError adapterError) {

        }

        @Override
        public void onInterstitialAdDisplayed(Bundle bundle) {

        }

        @Override
        public void onInterstitialAdHidden(Bundle bundle) {

        }

        @Override
        public void onInterstitialAdLoadFailed(Bundle bundle, VelmeraAdapterError adapterError) {

        }

        @Override
        public void onInterstitialAdLoaded(Bundle bundle, Object listener) {

        }
    }
}
