/*
 * Loads a TaKu splash ad as an app-open ad with a request timeout, then shows it into a ViewGroup
 * taken from the params. loadAppOpenAd stores mSpaceId and isBidding, builds a new ATSplashAd, and
 * forwards load, display, click and dismiss events to the listener given to load. showAppOpenAd
 * uses only the container and mSplashAd. Unlike the rewarded adapter, the display is reported by
 * the SDK's onAdShow callback.
 */
package com.velmera.platform.adapters.taku;

import android.app.Activity;
import android.view.ViewGroup;

import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.velmera.utils.VelmeraUtils;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdEZListener;
import com.anythink.splashad.api.ATSplashAdExtraInfo;

public class TaKuSplashAdapter extends TaKuBaseAdapter implements VelmeraAppOpenAdapter {

    private ATSplashAd mSplashAd;

    public TaKuSplashAdapter(Logger logger) {
        super(logger);
    }

    /**
     * getRequestTimeout is passed to the ATSplashAd constructor. isPreload is only logged and does
     * not change the request.
     */
    @Override
    public void loadAppOpenAd(VelmeraAppOpenPlatformParams params, Activity activity, final VelmeraAppOpenAdapterListener listener) {
        mSpaceId = params.adUnitId();
        isBidding = params.isBiddingAd();
        int mTimeout = params.getRequestTimeout();
        boolean isPreload = params.isPreload();
        log("load spaceId:" + mSpaceId);
        mSplashAd = new ATSplashAd(getContext(activity), mSpaceId, new ATSplashAdEZListener() {
            @Override
            public void onAdLoaded() {
                log("onAdLoaded");
                try {
                    // The callback reads the field when it fires, so if a later load has already
                    // replaced mSplashAd, the newer ad is the one reported.
                    if (mSplashAd != null) {
                        listener.onAppOpenAdLoaded(getLoadBundle(mSplashAd.checkAdStatus()), mSplashAd);
                    }
                } catch (Exception e) {
                    System.err.print(e.getMessage());
                }
            }

            @Override
            public void onNoAdError(AdError adError) {
                log("onNoAdError: " + adError.getFullErrorInfo());
                // A non-numeric or missing SDK code is converted through safeToInt before it
                // reaches the listener.
                int errorCode = VelmeraUtils.safeToInt(adError.getCode());
                listener.onAppOpenAdLoadFailed(
                        null, new VelmeraAdapterError(errorCode, adError.getFullErrorInfo()));
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                log("onAdShow");
                listener.onAppOpenAdDisplayed(null);
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                log("onAdClick");
                listener.onAppOpenAdClicked(null);
            }

            @Override
            public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
                log("onAdDismiss");
                listener.onAppOpenAdHidden(null);
            }
        }, mTimeout);
        mSplashAd.loadAd();
        log("load loadSplashAd isPreLoad =  " + isPreload);
    }

    /**
     * A missing container is reported through the load-failure callback with BAD_REQUEST, and
     * nothing is shown. When mSplashAd is null, no callback is made at all.
     */
    @Override
    public void showAppOpenAd(VelmeraAppOpenPlatformParams params, Activity activity, final VelmeraAppOpenAdapterListener listener) {
        ViewGroup container = params.getAppOpenViewGroup();
        if (container == null) {
            listener.onAppOpenAdLoadFailed(null, VelmeraAdapterError.BAD_REQUEST);
            return;
        }
        if (mSplashAd != null)
            mSplashAd.show(activity, container);
    }

    @Override
    public boolean isReady() {
        return mSplashAd != null && mSplashAd.isAdReady();
    }

    /**
     * A no-op; mSplashAd is kept, so isReady is unaffected.
     */
    @Override
    public void destroy() {

    }
}
