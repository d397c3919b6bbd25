/*
 * Loads a TaKu interstitial through ATInterstitial and relays its load, display, click and close
 * events to the listener passed to loadInterstitialAd. loadInterstitialAd must come before
 * showInterstitialAd, which shows the stored ad on the given activity. isReady defers to TaKu's
 * own ready check, and each load replaces the stored ad object.
 */
package com.velmera.platform.adapters.taku;

import android.app.Activity;
import android.content.Context;

import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.utils.VelmeraUtils;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;

public class TaKuInterstitialAdapter extends TaKuBaseAdapter implements VelmeraInterstitialAdapter {

    /**
     * Ad object of the latest load; showInterstitialAd and isReady both use it.
     */
    private ATInterstitial mttFullVideoAd;

    public TaKuInterstitialAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadInterstitialAd(VelmeraPlatformParams params, Activity activity, final VelmeraInterstitialAdapterListener listener) {
        // The space id and bidding flag are stored in the base fields before the ad object is
        // built from them.
        this.mSpaceId = params.adUnitId();
        this.isBidding = params.isBiddingAd();
        mttFullVideoAd = new ATInterstitial(getContext(activity), mSpaceId);
        mttFullVideoAd.setAdListener(new ATInterstitialExListener() {

            @Override
            public void onInterstitialAdLoaded() {
                try {
                    // The ATInterstitial itself is handed to the listener, together with the
                    // bundle built from its status at load time.
                    listener.onInterstitialAdLoaded(getLoadBundle(mttFullVideoAd.checkAdStatus()), mttFullVideoAd);
                } catch (Exception e) {
                    // A failure here is printed and reported to the listener as a load failure.
                    System.err.print(e.getMessage());
                    listener.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // TaKu's error code goes through safeToInt and its full error text becomes the
                // message.
                listener.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(VelmeraUtils.safeToInt(adError.getCode()), adError.getFullErrorInfo()));
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                listener.onInterstitialAdClicked(null);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                // Show maps to displayed and close to hidden; video, deeplink and download-confirm
                // callbacks are not forwarded.
                listener.onInterstitialAdDisplayed(null);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                listener.onInterstitialAdHidden(null);
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {

            }

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }
        });
        mttFullVideoAd.load();
    }

    @Override
    public void showInterstitialAd(VelmeraPlatformParams params, Activity activity, VelmeraInterstitialAdapterListener listener) {
        // Without a prior load nothing happens; show events reach the listener registered at load,
        // not the one passed here.
        if (mttFullVideoAd != null) {
            mttFullVideoAd.show(activity);
        }
    }

    @Override
    public boolean isReady() {
        // True only once an ad object exists and TaKu reports it ready.
        return mttFullVideoAd != null && mttFullVideoAd.isAdReady();
    }

    @Override
    public void destroy() {

    }
}
