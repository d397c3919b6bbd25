/*
 * Loads a UBiX splash ad, taking its countdown and load time limit from the app-open params, and
 * passes its callbacks to the Velmera app-open listener. The ad is shown inside the caller's
 * container view. loadAppOpenAd configures the manager, registers the callbacks and then starts
 * the request. Show, isReady, onBidingCallback and destroy act on the manager that the latest load
 * stored. The load is reported on UBiX's load-success event, with the splash price as revenue in
 * CNY.
 */
package com.velmera.platform.adapters.ubx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.manager.UBiXAdManager;
import com.ubix.ssp.open.splash.UBiXSplashAdListener;
import com.ubix.ssp.open.splash.UBiXSplashManager;

/**
 * Bridges a UBiX splash ad to the Velmera app-open listener. Each load replaces ubixSplash with a
 * new manager.
 */
public class UBXSplashAdapter extends VelmeraAdapterBase implements VelmeraAppOpenAdapter {
    private UBiXSplashManager ubixSplash;

    public UBXSplashAdapter(Logger log) {
        super(log);
    }

    @Override
    public void loadAppOpenAd(VelmeraAppOpenPlatformParams params, Activity activity, final VelmeraAppOpenAdapterListener listener) {
        Context context = getContext(activity);
        final String adUnitId = params.adUnitId();
        // Timing is set on the new manager before the load calls below.
        ubixSplash = UBiXAdManager.createSpreadAd();
        ubixSplash.setSkipTime(params.getTimeOut());// 倒计数时间
        ubixSplash.setMaxTimeout(params.getRequestTimeout());//最大加载时间
        ubixSplash.loadSplashAd(context, adUnitId, new UBiXSplashAdListener() {

            @Override
            public void onAdResponseSucceed() {
                // The response event is only logged; it does not count as loaded.
                log("onAdResponseSucceed");
            }

            @Override
            public void onAdLoadSucceed() {
                log("onAdLoadSuccess");
                try {
                    if (ubixSplash != null) {
                        Bundle bundle = new Bundle();
                        bundle.putDouble("revenue", ubixSplash.getPrice());
                        bundle.putString("currency", "CNY");
                        // Revenue is the manager's price, reported in CNY. Exceptions below are
                        // printed and reported as a load failure.
                        listener.onAppOpenAdLoaded(bundle, ubixSplash);
                    }
                } catch (Exception e) {
                    System.err.print(e.getMessage());
                    listener.onAppOpenAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }

            @Override
            public void onAdLoadFailed(AdError adError) {
                log("onAdLoadFailed "+ adError.getErrorMessage());
                // Unlike the other listener calls here, a load failure passes an empty Bundle
                // instead of null.
                listener.onAppOpenAdLoadFailed(new Bundle(), new VelmeraAdapterError(adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onAdClicked() {
                log("onAdClicked");
                // Clicks, displays and hides all carry a null first argument.
                listener.onAppOpenAdClicked(null);
            }

            @Override
            public void onAdExposed() {
                log("onAdExposed");
                listener.onAppOpenAdDisplayed(null);
            }

            @Override
            public void onAdExposeFailed(AdError adError) {
                log("onAdExposeFailed");
                // The UBiX code and message pass through unchanged.
                listener.onAppOpenAdDisplayFailed(null, new VelmeraAdapterError(adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onAdSkipped() {
                log("onAdSkipped");
                // A skip and a close both end as onAppOpenAdHidden.
                listener.onAppOpenAdHidden(null);
            }

            @Override
            public void onAdClosed() {
                log("onAdClosed");
                listener.onAppOpenAdHidden(null);
            }

        });
        ubixSplash.loadAd();
    }

    @Override
    public boolean isReady() {
        return ubixSplash != null && ubixSplash.isValid();
    }

    @Override
    public void showAppOpenAd(VelmeraAppOpenPlatformParams parameters, Activity activity, VelmeraAppOpenAdapterListener listener) {
        // Showing needs the params' container view group and a ready ad.
        if (ubixSplash != null && parameters.getAppOpenViewGroup() != null && isReady()) {
            ubixSplash.showAd(parameters.getAppOpenViewGroup());
        } else {
            // The same code 1000 and message are sent whether the container is missing or the ad
            // is not ready.
            listener.onAppOpenAdDisplayFailed(null, new VelmeraAdapterError(1000, "splash container not be null"));
        }
    }

    @Override
    public void destroy() {
        if (ubixSplash != null) {
            // The field is kept after destroy, so isReady then depends on isValid.
            ubixSplash.destroy();
        }
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo bidLossInfo) {
        // super hears of wins and losses before any UBiX win notice is sent.
        super.onBidingCallback(isWin, bidLossInfo);
        try {
            if (ubixSplash != null) {
                if (isWin) {
                    // The Velmera win price is cast to long, which drops any fraction. Without loss
                    // info, the splash's own price is sent. A loss only reaches super.
                    ubixSplash.winNotice(bidLossInfo != null ? (long) bidLossInfo.winPrice : ubixSplash.getPrice());
                }
            }
        } catch (Exception e) {
            // A failing win notice is printed and otherwise ignored.
            System.err.println(e.getMessage());
        }
    }

    public Context getContext(Activity activity) {
        // Uses the activity's application context, or the base class's application context when
        // the activity is null.
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }
}
