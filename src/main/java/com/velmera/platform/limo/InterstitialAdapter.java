/*
 * Loads and shows an interstitial ad through AXInterAdManager, turning its callbacks into
 * mediation listener events. loadInterstitialAd stores the context, ad unit id and bidding flag in
 * base class fields, then starts loading with an AdSlot built from the params; the result is
 * reported with a revenue bundle. showInterstitialAd uses the manager created by the last load,
 * and destroy releases that manager and clears the field.
 */
package com.velmera.platform.limo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velmera.VelmeraContextAdapter;
import com.velmera.JumpType;
import com.velmera.adx.ad.inter.interfaces.AXInterAdLoadCallback;
import com.velmera.adx.ad.inter.interfaces.AdInteractionListener;
import com.velmera.adx.ad.manger.AXInterAdManager;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.utils.BundleUtils;

/**
 * Bridges AXInterAdManager to VelmeraInterstitialAdapter. Context, ad unit id and bidding flag are
 * kept in the base class fields.
 */
public class InterstitialAdapter extends VelmeraContextAdapter implements VelmeraInterstitialAdapter {
    /**
     * Null until the first load and again after destroy.
     */
    private AXInterAdManager interstitialAdManager;

    public InterstitialAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void destroy() {
        if (this.interstitialAdManager != null) {
            this.interstitialAdManager.destroy();
        }
        // After this, isReady returns false.
        this.interstitialAdManager = null;
    }

    @Override
    public boolean isReady() {
        return this.interstitialAdManager != null && this.interstitialAdManager.isReady();
    }

    @Override
    public void loadInterstitialAd(VelmeraPlatformParams platformParams, Activity activity, VelmeraInterstitialAdapterListener adLoadListener) {
        this.context = this.resolveContext(activity);
        this.appId = platformParams.adUnitId();
        // The bidding flag is stored but not read anywhere in this class.
        this.enabled = platformParams.isBiddingAd();

        AdSlot adSlot = new AdSlot();
        adSlot.setAdId(platformParams.adUnitId());
        adSlot.setVelmeRaRequestId(platformParams.getAdInfo().getRequestId());
        adSlot.setRequestUrl(BundleUtils.getRequestUrl(platformParams.getCustomExtraParameters()));

        // Each load replaces the manager without destroying the earlier one.
        interstitialAdManager = new AXInterAdManager();
        // Loads with the context resolved above, so the activity itself is not passed to the SDK.
        interstitialAdManager.loadAd(context, adSlot, new AXInterAdLoadCallback() {
            @Override
            public void onInterAdLoad() {
                log("onAdLoad success");
                Bundle eCPMBundle = new Bundle();
                // CPM is read when the callback fires; currency is always CNY and the second
                // listener argument is null.
                eCPMBundle.putDouble("revenue", interstitialAdManager.getCpm());
                eCPMBundle.putString("currency","CNY");
                adLoadListener.onInterstitialAdLoaded(eCPMBundle,null);
            }

            @Override
            public void onError(int code, String errorMsg) {
                log("onError: " + errorMsg);
                adLoadListener.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(code, errorMsg));
            }
        });
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo adLossInfo) {
        if (adLossInfo != null && this.interstitialAdManager != null) {
            if (isWin) {
                this.interstitialAdManager.winNotice(adLossInfo.winPrice);
            } else {
                this.interstitialAdManager.lossNotice(adLossInfo.winPrice);
            }
        }
    }

    @Override
    public void showInterstitialAd(VelmeraPlatformParams params, Activity activity, VelmeraInterstitialAdapterListener adapterListener) {
        // Requires an earlier load: the manager is used without a null check, so calling this
        // before a load or after destroy throws a NullPointerException.
        interstitialAdManager.showAd(activity, new AdInteractionListener() {

            @Override
            public void onAdClicked(View view, JumpType jumpType) {
                // Every callback checks the listener for null, so a null listener just drops the
                // events.
                if (adapterListener != null) {
                    adapterListener.onInterstitialAdClicked(null);
                }
            }

            @Override
            public void onAdShow(View view, JumpType jumpType) {
                if (adapterListener != null) {
                    adapterListener.onInterstitialAdDisplayed(null);
                }
            }

            @Override
            public void onAdClose() {

                if (adapterListener != null) {
                    adapterListener.onInterstitialAdHidden(null);
                }
            }

            @Override
            public void onLoadError(String msg) {
                if (adapterListener != null) {
                    // Display failures use code 0, because the SDK supplies only a message.
                    adapterListener.onInterstitialAdDisplayFailed(null, new VelmeraAdapterError(0, msg));           }
            }
        });
    }
}
