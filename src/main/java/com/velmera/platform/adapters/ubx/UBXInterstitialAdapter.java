/*
 * Loads a UBiX interstitial, passes its callbacks to the Velmera interstitial listener, and shows
 * the ad in a live activity on request. loadInterstitialAd creates the manager, registers the
 * callbacks and then starts the request. Show, isReady, onBidingCallback and destroy all act on
 * the manager that the latest load stored. A load must come first: before one, show reports a
 * failure and isReady returns false. On load success, the manager's price is reported as revenue
 * in CNY.
 */
package com.velmera.platform.adapters.ubx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.utils.ActivityUtils;
import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.interstitial.UBiXInterstitialAdListener;
import com.ubix.ssp.open.interstitial.UBiXInterstitialManager;
import com.ubix.ssp.open.manager.UBiXAdManager;

/**
 * Bridges a UBiX interstitial to the Velmera interstitial listener. Each load replaces
 * interstitialManager with a new manager.
 */
public class UBXInterstitialAdapter extends VelmeraAdapterBase implements VelmeraInterstitialAdapter {
    private UBiXInterstitialManager interstitialManager;

    public UBXInterstitialAdapter(Logger log) {
        super(log);
    }

    @Override
    public void loadInterstitialAd(VelmeraPlatformParams params, Activity activity, final VelmeraInterstitialAdapterListener listener) {
        Context context = getContext(activity);
        final String adUnitId = params.adUnitId();
        // A new manager is created for each load. Callbacks and later calls see it until the next
        // load replaces it.
        interstitialManager = UBiXAdManager.createInterstitialAd();
        interstitialManager.loadInterstitialAd(context, adUnitId, new UBiXInterstitialAdListener() {
            @Override
            public void onAdLoadSucceed() {
                log("onAdLoadSucceed");
                try {
                    if (interstitialManager != null) {
                        // The long price is widened to double for the revenue entry, so 25 becomes
                        // 25.0.
                        long price = interstitialManager.getPrice();
                        Bundle bundle = new Bundle();
                        bundle.putDouble("revenue", price);
                        bundle.putString("currency", "CNY");
                        // The manager itself is passed to the listener along with the bundle.
                        listener.onInterstitialAdLoaded(bundle, interstitialManager);
                    }
                } catch (Exception e) {
                    // Exceptions here are printed and reported to the listener as a load failure.
                    System.err.print(e.getMessage());
                    listener.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }

            @Override
            public void onAdLoadFailed(AdError adError) {
                log("onAdLoadFailed errorCode=" + adError.getErrorCode() + ",ErrorMessage=" + adError.getErrorMessage());
                // The UBiX error code and message pass through unchanged.
                listener.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onAdClicked() {
                log("onAdClicked");
                // Every forwarded event except load success passes null as its first argument.
                listener.onInterstitialAdClicked(null);
            }

            @Override
            public void onAdExposed() {
                log("onAdExposed");
                listener.onInterstitialAdDisplayed(null);
            }

            @Override
            public void onAdExposeFailed(AdError adError) {
                log("onAdExposeFailed");
                // A null error is logged but produces no listener call.
                if(adError != null){
                    listener.onInterstitialAdDisplayFailed(null, new VelmeraAdapterError(adError.getErrorCode(), adError.getErrorMessage()));
                }
            }

            @Override
            public void onAdClosed() {
                log("onAdClosed");
                // A close is reported as the hidden event.
                listener.onInterstitialAdHidden(null);
            }
        });
        interstitialManager.loadAd();
    }

    public Context getContext(Activity activity) {
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

    @Override
    public void showInterstitialAd(VelmeraPlatformParams params, Activity activity, VelmeraInterstitialAdapterListener listener) {
        // Showing needs a live activity, an existing manager and a valid ad. Any unmet condition
        // goes to onInterstitialAdDisplayFailed with code 1000, whatever the cause.
        if (ActivityUtils.isActivityAlive(activity) && interstitialManager != null && interstitialManager.isValid()) {
            // The ad is shown in the caller's activity, while loading used the application
            // context.
            interstitialManager.showAd(activity);
        } else {
            listener.onInterstitialAdDisplayFailed(null, new VelmeraAdapterError(1000, "interstitial ad is not ready to show"));
        }
    }

    @Override
    public void destroy() {
        if (null != interstitialManager) {
            // The field is kept after destroy, so isReady then depends on what isValid returns.
            interstitialManager.destroy();
        }
    }

    @Override
    public boolean isReady() {
        // This is the same condition that show checks, without the activity check.
        return interstitialManager != null && interstitialManager.isValid();
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo bidLossInfo) {
        // super is told of both wins and losses before any UBiX notice is sent.
        super.onBidingCallback(isWin, bidLossInfo);
        try {
            if (interstitialManager != null) {
                if (isWin) {
                    // The Velmera win price is cast to long, which drops any fraction. Without loss
                    // info, the manager's own price is sent. A loss only reaches super.
                    interstitialManager.winNotice(bidLossInfo != null ? (long) bidLossInfo.winPrice : interstitialManager.getPrice());
                }
            }
        } catch (Exception e) {
            // A failing win notice is only printed; no listener is told.
            System.err.println(e.getMessage());
        }
    }
}
