/*
 * Loads one native ad from several platforms and picks a single winner. loadAd wraps each
 * BidResult in a PlatformNativeLoader and runs them all through LoadProcessor with
 * CoreSettings.nativeTimeout. onCacheLoaded keeps the loaders whose bid was marked isBidding and
 * tracks the best discounted price in cachedBid, then requestBidding asks the server for a winner.
 * The winner becomes currentLoader and the listener gets its material, while every other loader
 * gets a loss callback and is destroyed. cachedBid, bestEcpm and priceRatio are instance state
 * that loadAd does not reset.
 */
package com.velmera.core.wrapper;

import android.os.Bundle;

import com.velmera.AdLoadRequest;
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
import com.velmera.core.net.VelmeraNetClient;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraNativeAdAdapter;
import com.velmera.media.adapter.listener.VelmeraNativeAdAdapterListener;
import com.velmera.media.model.BaseBean;
import com.velmera.media.model.bidding.BiddingBean;
import com.velmera.media.model.bidding.BiddingParams;
import com.velmera.media.model.bidding.BidingMaterialParams;
import com.velmera.media.model.bidding.BidingUnitData;
import com.velmera.media.model.config.ConfigUnitBean;
import com.velmera.media.nativeAd.IVelmeraNativeMaterial;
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
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"unchecked", "rawtypes"})
public class NativeWrapper extends AdWrapper<VelmeraNativeAdAdapter, AdLoadRequest> {
    // The winning loader. It is set in applyWinningBid, cleared in markDestroyed, and stays null
    // until a winner is chosen.
    protected PlatformNativeLoader currentLoader;
    // best locally loaded bid, reused when the bidding request cannot be used
    private BidingUnitData cachedBid;
    // Collects timings from request, load and bidding for the reports sent on success, failure or
    // no fill.
    private final BidTimingRecorder biddingReport = new BidTimingRecorder();
    // Double.MIN_VALUE is the smallest positive double, so a bid scoring zero or less never
    // becomes the cached bid.
    double bestEcpm = Double.MIN_VALUE;

    public NativeWrapper(VelmeraAdFormat data) {
        super(data);
    }

    // Reads loadedResult, which handleLoaded fills in before the material request starts.
    private void notifyLoadSuccess(AdLoadRequest request) {
        PlatformNativeLoader loader = this.currentLoader;
        if (loader != null && request.listener != null) {
            request.listener.onAdLoad(loader.loadedResult.material, loader.getAdInfo());
        }
    }

    private void requestBidding(AdLoadRequest request, List<BidingUnitData> dataList, Map<Long, PlatformNativeLoader> bidingLoadMap) {
        biddingReport.markBidingBefore();
        // With load balancing on and the cached bid's loader still present, the cached bid wins
        // without any network call.
        if (cachedBid != null && bidingLoadMap.containsKey(cachedBid.getBidTime()) && biddingLbEnabled) {
            this.applyAdjustedPrice(cachedBid, bidingLoadMap, request);
            return;
        }

        VelmeraNetClient.requestBidding(new BiddingParams(request.getUnitId(), request.getRequestId(), this.adFormat.getLabel(), dataList), new ResultCallback<BaseBean<BiddingBean>>() {
            @Override
            public void onSuccess(BaseBean<BiddingBean> bean) {
                // A destroyed wrapper, a null bean, a non-200 code or missing data all count as a
                // bidding failure. A null bean is reported as code -5213.
                if (NativeWrapper.super.destroyed || bean == null || bean.getCode() != 200 || bean.getData() == null) {
                    onBiddingFailed(bidingLoadMap, request, bean == null ? -5213 : bean.getCode(), bean == null ? "biding ad not find" : bean.getMessage());
                    return;
                }

                BiddingBean biddingBean = bean.getData();
                BidingUnitData winBid = biddingBean.getWinningAd();
                // The server's winner must match a local loader by bid time, because the map is
                // keyed by each loader's timestamp.
                if (winBid == null || !bidingLoadMap.containsKey(winBid.getBidTime())) {
                    onBiddingFailed(bidingLoadMap, request, bean.getCode(), bean.getMessage());
                    return;
                }

                applyWinningBid(winBid, bidingLoadMap, request);
            }

            @Override
            public void onFailure(int code, String msg) {
                // When HTTP error fallback is on, a network failure reuses the cached bid instead
                // of failing every loader.
                if (httpErrorEnabled && !NativeWrapper.super.destroyed && cachedBid != null && bidingLoadMap.containsKey(cachedBid.getBidTime())) {
                    NativeWrapper.this.applyAdjustedPrice(cachedBid, bidingLoadMap, request);
                    return;
                }
                onBiddingFailed(bidingLoadMap, request, code, msg);
            }
        });
    }

    // Makes the loader keyed by the bid time the winner. The server price becomes revenue and the
    // origin price becomes price. When ADX is off, the adapter is told at once that it won, with
    // the second price.
    private void applyWinningBid(BidingUnitData winBid, Map<Long, PlatformNativeLoader> loaderMap, AdLoadRequest request) {
        currentLoader = loaderMap.get(winBid.getBidTime());
        // If no loader matches, it returns early and the other loaders get no loss callback.
        if (currentLoader == null) return;
        currentLoader.bidRecord.setRevenue(winBid.getPrice());
        currentLoader.bidRecord.setPrice(winBid.getOriginPrice());
        if (!CoreSettings.adxEnabled) {
            ((VelmeraAdapterBase) currentLoader.adapter).onBidingCallback(true, new VelmeRaLossInfo(VelmeRaPlatform.getByLabel(currentLoader.bidRecord.platform), winBid.getSecondPrice()));
        }
        ThreadUtils.post("AdAppOpenWrapper biding success", () -> notifyLoadSuccess(request));
        biddingReport.markBidingAfter();
        if (currentLoader.bidRecord.extras != null)
            biddingReport.getTimings().putAll(currentLoader.bidRecord.extras);
        VelmeraReportUtils.allBiding(currentLoader.getAdInfo(), biddingReport.getTimings(), null);
        this.log("load " + biddingReport.getLoadDuration() + " " + adFormat.getLabel() + " binding win: " + currentLoader.bidRecord.platform + " local cache size: " + loaderMap.size());

        // The winner has to leave the map before failRemaining. Otherwise it would get a loss
        // callback and be destroyed too.
        loaderMap.remove(winBid.getBidTime());
        this.failRemaining(loaderMap, winBid.getOriginPrice());
    }

    private void reportLoadWinError(String msg, AdLoadRequest request, VelmeraError loadError) {
        this.log("load " + adFormat.getLabel() + " load win error: " + msg);
        if (request.listener != null)
            request.listener.onAdLoadFail(request.getUnitId(), loadError);
    }

    // Runs once the processor reports back. Loaders without isBidding are removed from the list
    // and destroyed, and each remaining bid goes into dataList and into loaderMap keyed by its
    // timestamp. A later loader with the same timestamp replaces the earlier one in the map.
    private void onCacheLoaded(List<PlatformNativeLoader> loaders, AdLoadRequest request, List results) {

        Iterator<PlatformNativeLoader> iterator = loaders.iterator();
        List<String> successPlatforms = new ArrayList<>();
        List<String> errorPlatforms = new ArrayList<>();
        Map<Long, PlatformNativeLoader> loaderMap = new HashMap<>();
        List<BidingUnitData> dataList = new ArrayList<>();
        while (iterator.hasNext()) {
            PlatformNativeLoader loader = iterator.next();
            BidResult bid = loader.bidRecord;
            if (!bid.isBidding) {
                iterator.remove();
                errorPlatforms.add(loader.bidRecord.platform);
                loader.destroy();
                continue;
            }
            dataList.add(bid.toUnitData());
            loaderMap.put(loader.bidRecord.timestamp, loader);
            successPlatforms.add(loader.bidRecord.platform);
            // Example: price 4.6 with discount 0.9 scores 4.14. If that beats bestEcpm, bestEcpm
            // becomes 4.14, this bid is cached and 0.9 becomes priceRatio.
            if (bid.getPrice() * bid.discount > bestEcpm) {
                bestEcpm = bid.getPrice() * loader.bidRecord.discount;
                cachedBid = loader.bidRecord.toUnitData();
                priceRatio = loader.bidRecord.discount;
            }
        }
        // The second price is taken from every bid that stayed in dataList.
        if (cachedBid != null) cachedBid.setSecondPrice(dataList);
        Map<String, Object> resultReportData = new HashMap<>();
        resultReportData.put("load_success", String.join(",", successPlatforms));
        resultReportData.put("load_error", String.join(",", errorPlatforms));
        VelmeraReportUtils.allLoad(request.toAdInfo(), resultReportData);
        this.log("load success size: " + loaders.size());
        // When no loader produced a bid, the listener gets NO_FILL and no bidding request is made.
        if (loaders.isEmpty()) {
            ThreadUtils.post("AdNativeWrapper cache empty loadFail", () -> notifyNoFill(request));
            return;
        }
        if (super.destroyed) {
            // Example: a bestEcpm of 4.14 times 1.2 is 4.968, which rounds to 5, and every loader
            // loses at that price.
            this.failRemaining(loaderMap, Math.round(bestEcpm * 1.2));
            VelmeraReportUtils.allBiding(request.toAdInfo(), biddingReport.getTimings(), VelmeraAdapterError.LOAD_DESTROY);
            return;
        }

        requestBidding(request, dataList, loaderMap);
    }

    // Every loader still in the map loses at 1.2 times bestEcpm, rounded. The listener is told
    // only when the wrapper is not destroyed, and a destroyed wrapper reports BIDDING_DESTROY
    // instead.
    private void onBiddingFailed(Map<Long, PlatformNativeLoader> bidingLoadMap, AdLoadRequest request, int code, String msg) {
        VelmeraError loadError;
        if (super.destroyed) {
            loadError = VelmeraAdapterError.BIDDING_DESTROY;
        } else {
            VelmeraAdapterError error = new VelmeraAdapterError(code, msg);
            ThreadUtils.post("AdAppOpenWrapper biding failure", () -> reportLoadWinError(msg, request, error));
            loadError = error;
        }
        this.biddingReport.markBidingAfter();
        VelmeraReportUtils.allBiding(request.toAdInfo(), this.biddingReport.getTimings(), loadError);
        this.failRemaining(bidingLoadMap, Math.round(bestEcpm * 1.2));
    }

    // Skips the listener when the wrapper is destroyed or has no listener.
    private void notifyBadRequest(AdLoadRequest request) {
        if (!super.destroyed && request.listener != null) {
            request.listener.onAdLoadFail(request.getUnitId(), VelmeraAdapterError.BAD_REQUEST);
        }
    }

    // The discount of the cached bid, set in onCacheLoaded. It stays 1.0 until a bid is cached.
    private double priceRatio = 1.0d;

    // Always called with cachedBid as winBid, so the origin price is the bid's own price. Example:
    // 4.6 with a ratio of 0.9 gives 4.14, and the price becomes 4. The call rewrites cachedBid
    // itself, so a later reuse starts from the rounded price.
    private void applyAdjustedPrice(BidingUnitData winBid, Map<Long, PlatformNativeLoader> bidingLoadMap, AdLoadRequest request) {
        winBid.setOriginPrice(cachedBid.getPrice());
        winBid.setPrice(Math.round(winBid.getOriginPrice() * priceRatio));
        applyWinningBid(winBid, bidingLoadMap, request);
    }

    // Static and off by default. Only updateBidingConfig turns it on.
    private static boolean biddingLbEnabled = false;

    public static void updateBidingConfig(Map<String, Object> config) {
        try {
            if (config == null || config.isEmpty()) return;

            // The key is "is_", then the lowercased native label, then "_lb". Only a value of 1
            // turns it on, and an exception keeps the old value.
            String key = "is_" + VelmeraAdFormat.NATIVE.getLabel().toLowerCase() + "_lb";
            biddingLbEnabled = VelmeraUtils.safeToInt(config.get(key)) == 1;
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    // The no-fill report is sent even after destroy, but the listener is told only before destroy.
    private void notifyNoFill(AdLoadRequest request) {
        if (!super.destroyed && request.listener != null) {
            request.listener.onAdLoadFail(request.getUnitId(), VelmeraAdapterError.NO_FILL);
        }
        VelmeraReportUtils.allBiding(request.toAdInfo(), biddingReport.getTimings(), VelmeraAdapterError.NO_FILL);
    }

    @Override
    public void notifyWin(double secondPrice) {
        if (currentLoader == null) return;
        VelmeraReportUtils.winNotice(true, currentLoader.getAdInfo(), new VelmeRaLossInfo(secondPrice));
        ((VelmeraAdapterBase) currentLoader.adapter).onBidingCallback(true, new VelmeRaLossInfo(secondPrice));
    }

    @Override
    public void loadAd(AdLoadRequest request, List<ConfigUnitBean> configUnitBeans) {
        biddingReport.markRequest();
        List<BidResult<VelmeraNativeAdAdapter>> bidResults = createPlatformRequests(request, configUnitBeans);
        if (bidResults.isEmpty()) {
            ThreadUtils.post("AdNativeWrapper loadFail", () -> notifyBadRequest(request));
            VelmeraReportUtils.allBiding(request.toAdInfo(), biddingReport.getTimings(), new VelmeraAdapterError(1000, "load platform empty"));
            this.log("load " + adFormat.getLabel() + " create platform empty");
            return;
        }
        // Both lists hold the same loader objects. onCacheLoaded prunes loaders, while trackers
        // goes unchanged to the processor.
        List<PlatformNativeLoader> loaders = new ArrayList<>(), trackers = new ArrayList<>();
        Map<String, Object> resultReportData = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        for (BidResult<VelmeraNativeAdAdapter> bidResult : bidResults) {
            PlatformNativeLoader loader = new PlatformNativeLoader(bidResult);
            loader.setAction(AdProcessor.Action.LOAD);
            loaders.add(loader);
            trackers.add(loader);
            if (builder.length() > 0) builder.append(",");
            builder.append(bidResult.platform);
        }

        this.log("load " + adFormat.getLabel() + " create platform " + builder);
        resultReportData.put("request_platform", builder.toString());
        VelmeraReportUtils.allLoadRequest(request.toAdInfo(), resultReportData);
        // The processor gets CoreSettings.nativeTimeout; onCacheLoaded runs when it reports back.
        LoadProcessor.getInstance().process(trackers, CoreSettings.nativeTimeout, r -> onCacheLoaded(loaders, request, r));
    }

    @Override
    public void notifyLoss(VelmeRaLossInfo rs) {
        // Needs both a winner and loss info, and otherwise does nothing.
        if (currentLoader == null || rs == null) return;
        VelmeraReportUtils.winNotice(false, currentLoader.getAdInfo(), rs);
        ((VelmeraAdapterBase) currentLoader.adapter).onBidingCallback(false, rs);
    }

    @Override
    public void markDestroyed(AdRequest request) {
        super.markDestroyed(request);
        this.log("load " + adFormat.getLabel() + " destroy");
        VelmeraReportUtils.adDestroy(currentLoader == null ? request.toAdInfo() : currentLoader.getAdInfo());
        if (currentLoader != null) {
            currentLoader.destroy();
            currentLoader = null;
        }
    }

    // Gives each loader a loss callback and destroys it. The loss names currentLoader's platform
    // as the winner, or Other when there is none. The map is not cleared.
    public void failRemaining(Map<Long, PlatformNativeLoader> bidingLoadMap, double price) {
        if (bidingLoadMap.isEmpty()) return;
        for (Map.Entry<Long, PlatformNativeLoader> entry : bidingLoadMap.entrySet()) {
            PlatformNativeLoader loader = entry.getValue();
            ((VelmeraAdapterBase) loader.adapter).onBidingCallback(false, new VelmeRaLossInfo(currentLoader == null ? VelmeRaPlatform.Other : VelmeRaPlatform.getByLabel(currentLoader.bidRecord.platform), price));
            loader.destroy();
        }
    }

    // Runs one platform adapter under the processor in one of two modes. LOAD calls loadNativeAd,
    // and DESTROY calls the adapter's destroy and reports success with null. Adapter listener
    // callbacks are posted through ThreadUtils before they touch the callback.
    public static class PlatformNativeLoader implements AdProcessor<LoadedMaterial> {
        private static final String TAG = "PlatformNativeLoad";
        private Action action = Action.LOAD;
        /**
         * Passed to every adLoad report this loader makes, so the reports share one first-call
         * flag.
         */
        private final AtomicBoolean isFirst = new AtomicBoolean(true);
        private ResultCallback<LoadedMaterial> callback;
        private final VelmeraNativeAdAdapter adapter;
        private final BidResult<VelmeraNativeAdAdapter> bidRecord;
        private final EmptyNativeListener listener;
        public VelmeraAdFormat adFormat;
        private LoadedMaterial loadedResult;

        public PlatformNativeLoader(BidResult<VelmeraNativeAdAdapter> result) {
            this.adapter = result.data;
            this.bidRecord = result;
            this.adFormat = result.adFormat;
            // This timestamp is the bid time used as the loaderMap key and matched against the
            // server's winning bid.
            result.timestamp = FlagUtils.getBidingTime();
            this.listener = new EmptyNativeListener() {
                private void failLoad(VelmeraAdapterError error, BidResult bidResult) {
                    PlatformNativeLoader.this.callback.onFailure(null, error);
                    VelmeraSdkConfiguration.Instance.logger.iLog(TAG, "onNativeAdLoadFailed: " + error.getMessage());
                    VelmeraReportUtils.adLoad(PlatformNativeLoader.this.isFirst, PlatformNativeLoader.this.getAdInfo(), bidResult.extras, error);
                }

                private void handleLoaded(IVelmeraNativeMaterial result, Bundle extras, BidResult bidResult) {
                    // A null material throws here instead of being stored.
                    Objects.requireNonNull(result);
                    // Stored before the material request so the wrapper can read it once this
                    // loader wins.
                    loadedResult = new LoadedMaterial(extras, result);
                    if (extras != null) {
                        bidResult.currency = extras.getString("currency");
                        // Revenue and currency come from the adapter's extras bundle when it is
                        // given.
                        bidResult.applyRevenue(extras.getDouble("revenue"));
                        bidResult.readBundle(extras);
                    }
                    MaterialRequestHelper.requestMaterial(result, bidResult.toAdInfo(), bidResult.material, (params, error) -> onMaterialReady(bidResult, extras, result, params, error));
                }

                private void onMaterialReady(BidResult bidResult, Bundle extras, IVelmeraNativeMaterial material, BidingMaterialParams params, Exception error) {
                    // Only this path sets isBidding, which decides whether onCacheLoaded keeps the
                    // loader.
                    bidResult.isBidding = true;
                    VelmeraSdkConfiguration.Instance.logger.iLog(TAG, "onNativeAdLoaded success");
                    bidResult.bidParams = params;
                    PlatformNativeLoader.this.callback.onSuccess(new LoadedMaterial(extras, material));
                    VelmeraReportUtils.adLoad(PlatformNativeLoader.this.isFirst, PlatformNativeLoader.this.getAdInfo(), bidResult.extras, null);
                }

                @Override
                public void onNativeAdLoadFailed(Bundle extras, VelmeraAdapterError error) {
                    ThreadUtils.post("onNativeAdLoadFailed", () -> failLoad(error, bidRecord));
                }

                @Override
                public void onNativeAdLoaded(IVelmeraNativeMaterial result, Bundle extras) {
                    ThreadUtils.post("onNativeAdLoaded", () -> handleLoaded(result, extras, bidRecord));
                }
            };
        }

        @Override
        public ThreadMode getThreadMode() {
            // Adapters outside VelmeraAdapterBase always run async. Others choose per action, and a
            // null answer means async.
            if (!(adapter instanceof VelmeraAdapterBase)) {
                return ThreadMode.ASYNC;
            }
            Boolean result = action == Action.LOAD ? ((VelmeraAdapterBase) adapter).shouldLoadAdsOnUiThread(adFormat) : ((VelmeraAdapterBase) adapter).shouldDestroyOnUiThread();
            return Boolean.TRUE.equals(result) ? ThreadMode.MAIN : ThreadMode.ASYNC;
        }

        @Override
        public LoadedMaterial onException(Throwable throwable) {

            if (action == Action.LOAD) {
                VelmeraReportUtils.adLoad(isFirst, getAdInfo(), bidRecord.extras, new VelmeraAdapterError(1000, throwable.getMessage()));
            } else if (action == Action.DESTROY) {
                VelmeraReportUtils.adDisplayed(getAdInfo(), bidRecord.extras, new VelmeraAdapterError(1000, throwable.getMessage()));
            }
            VelmeraSdkConfiguration.Instance.logger.eLog(TAG, bidRecord.platform + " " + action + " onException: " + throwable.getMessage());
            return null;
        }

        public VelmeraAdInfo getAdInfo() {
            return bidRecord.toAdInfo();
        }

        /**
         * Switches to DESTROY before dispatching, so process calls the adapter's destroy instead
         * of loading again.
         */
        public void destroy() {
            this.setAction(Action.DESTROY);
            ProcessorDispatcher.dispatch(this, r -> onDestroySuccess(r));
        }

        private void onDestroySuccess(LoadResult result) {
            Logger.iInner(TAG, "load " + bidRecord.platform + " destroy success");
        }

        @Override
        public void process(ResultCallback<LoadedMaterial> resultCallback) {
            if (action == Action.LOAD) {
                // The callback is kept so the listener's success and failure paths can complete
                // this processor step.
                this.callback = resultCallback;
                this.adapter.loadNativeAd(new WrapperParams(bidRecord.adUnitId, adFormat, bidRecord.dataMap,
                        bidRecord.bundle, getAdInfo()), ActivityUtils.getTopActivity(), this.listener);
                return;
            }
            this.adapter.destroy();
            resultCallback.onSuccess(null);
        }

        public void setAction(Action action) {
            this.action = action;
        }
    }

    // Listener with empty bodies. PlatformNativeLoader overrides both methods.
    public static class EmptyNativeListener implements VelmeraNativeAdAdapterListener {

        @Override
        public void onNativeAdLoaded(IVelmeraNativeMaterial nativeAd, Bundle extras) {
        }

        @Override
        public void onNativeAdLoadFailed(Bundle extras, VelmeraAdapterError error) {
        }
    }

    @Override
    public boolean isReady() {
        try {
            PlatformNativeLoader adapter = currentLoader;
            return (adapter != null && adapter.adapter.isReady());
        } catch (Exception ignored) {

        }
        return false;
    }

    // Pairs the adapter's extras bundle with the loaded native material.
    public static class LoadedMaterial {
        Bundle bundle;
        IVelmeraNativeMaterial material;

        public LoadedMaterial(Bundle bundle, IVelmeraNativeMaterial material) {
            this.bundle = bundle;
            this.material = material;
        }
    }
}
