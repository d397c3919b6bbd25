/*
 * Loads an app-open (splash) ad through AXSplashAdManager and relays its callbacks to the
 * mediation listener. loadAppOpenAd stores the context, ad unit id and bidding flag in inherited
 * fields, builds an AdSlot from the platform params and creates a fresh manager. showAppOpenAd
 * then renders that manager's ad into the ViewGroup taken from the params. The manager field is
 * the state every method shares: isReady, bid notices and show all act on it, and destroy releases
 * and clears it, so load must come before show and a show after destroy reports a display failure.
 */
package com.velmera.platform.limo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.velmera.VelmeraContextAdapter;
import com.velmera.JumpType;
import com.velmera.adx.ad.manger.AXSplashAdManager;
import com.velmera.adx.ad.splash.interfaces.AXSplashAdLoadCallback;
import com.velmera.adx.ad.splash.interfaces.AxSplashAdListener;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.velmera.utils.BundleUtils;

/**
 * Bridges AXSplashAdManager to VelmeraAppOpenAdapter. The ad is rendered into a container supplied
 * at show time.
 */
public class AppOpenAdapter extends VelmeraContextAdapter implements VelmeraAppOpenAdapter {
    /**
     * Manager from the most recent load; null before the first load and after destroy.
     */
    private AXSplashAdManager splashAdManager;

    public AppOpenAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void destroy() {
        if (this.splashAdManager != null) {
            this.splashAdManager.destroy();
        }

        // Clearing the field makes isReady return false and sends showAppOpenAd to its failure
        // branch instead of calling into a destroyed manager.
        this.splashAdManager = null;
    }

    @Override
    public boolean isReady() {
        // The null check comes first, so before any load this returns false instead of throwing.
        return this.splashAdManager != null && this.splashAdManager.isReady();
    }

    @Override
    public void loadAppOpenAd(VelmeraAppOpenPlatformParams platformParams, Activity activity, VelmeraAppOpenAdapterListener adLoadListener) {
        // These go into base class fields rather than locals, so they outlive this call.
        this.context = this.resolveContext(activity);
        this.appId = platformParams.adUnitId();
        this.enabled = platformParams.isBiddingAd();

        AdSlot adSlot = new AdSlot();
        adSlot.setAdId(appId);
        platformParams.getAdInfo();
        adSlot.setVelmeRaRequestId(platformParams.getAdInfo().getRequestId());
        // Request URL and mute flag both come from the custom extras bundle through BundleUtils.
        adSlot.setRequestUrl(BundleUtils.getRequestUrl(platformParams.getCustomExtraParameters()));
        // The platform timeout is passed to the slot through setTimingNum.
        adSlot.setTimingNum(platformParams.getTimeOut());
        adSlot.setMute(BundleUtils.isMuted(platformParams.getCustomExtraParameters()));

        // The manager is created even without an activity. With a null activity nothing loads and
        // the load failed callback fires at once.
        this.splashAdManager = new AXSplashAdManager();
        if (activity != null){
            this.splashAdManager.loadAd(activity, adSlot, new AXSplashAdLoadCallback() {
                @Override
                public void onAdLoad() {
                    log("onAdLoad success");
                    Bundle eCPMBundle = new Bundle();
                    // Revenue is read from the manager when the load callback fires, and currency
                    // is always reported as CNY.
                    eCPMBundle.putDouble("revenue",  splashAdManager.getCpm());
                    eCPMBundle.putString("currency","CNY");
                    adLoadListener.onAppOpenAdLoaded(eCPMBundle,null);
                }

                @Override
                public void onError(int code, String errorMsg) {
                    log("onError: " + errorMsg);
                    // The SDK's own error code and message are passed through unchanged.
                    adLoadListener.onAppOpenAdLoadFailed(null, new VelmeraAdapterError(code, errorMsg));
                }
            });
        } else {
            // Error 1000 is reported synchronously, before this method returns.
            adLoadListener.onAppOpenAdLoadFailed(null, new VelmeraAdapterError(1000, "activity is null"));
        }
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo adLossInfo) {
        // The base class is told first; the manager then gets the win price on a win and on a
        // loss, and gets no notice at all when adLossInfo is null.
        super.onBidingCallback(isWin, adLossInfo);
        if (adLossInfo != null && this.splashAdManager != null) {
            if (isWin) {
                this.splashAdManager.winNotice(adLossInfo.winPrice);
            } else {
                this.splashAdManager.lossNotice(adLossInfo.winPrice);
            }
        }
    }

    @Override
    public void showAppOpenAd(VelmeraAppOpenPlatformParams platformParams, Activity activity, VelmeraAppOpenAdapterListener adapterListener) {
        if (this.splashAdManager == null) {
            // Only a missing manager is checked here, so a null container is handed on to showAd.
            adapterListener.onAppOpenAdDisplayFailed(null, new VelmeraAdapterError(1003001,"channel ad or container is null"));
            return;
        }
        final ViewGroup adContainer = platformParams.getAppOpenViewGroup();
        // The container is taken from the params at show time, not at load time.
        this.splashAdManager.showAd(adContainer, new AxSplashAdListener() {
            @Override
            public void onAdSkip() {
                log("onAdSkip");
                adapterListener.onAppOpenAdHidden(null);
            }

            @Override
            public void onAdDismiss() {
                log("onAdDismiss");
                // Skip and dismiss both map to hidden, so the listener cannot tell them apart.
                adapterListener.onAppOpenAdHidden(null);
            }

            @Override
            public void onAdClicked(View view, int type) {

                log("onAdClicked");
                adapterListener.onAppOpenAdClicked(null);
            }

            @Override
            public void onAdShow(View view, JumpType jumpType) {
                log("onAdShow");
                adapterListener.onAppOpenAdDisplayed(null);
            }

            @Override
            public void onAdShowError(String errorMsg) {
                log("onAdShowError: "+ errorMsg);
                // Display errors always use code 1000, since the SDK supplies only a message.
                adapterListener.onAppOpenAdDisplayFailed(null, new VelmeraAdapterError(1000, errorMsg));

            }

        });

    }
}
