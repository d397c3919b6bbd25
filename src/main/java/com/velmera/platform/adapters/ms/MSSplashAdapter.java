/*
 * Adapts an external SDK's splash ad to the app-open adapter interface. loadAppOpenAd builds a
 * one-ad slot and starts a loader. The loader's callbacks store the returned ad in the ad field
 * and pass load results, then exposure, click and close events, to the caller's listener.
 * showAppOpenAd, isReady and onBidingCallback all read that stored ad, so they do nothing useful
 * until a load has succeeded. A bidding result goes back to the ad with a price taken from the
 * loss info, or derived from the ad's ECPM when there is none.
 */
package com.velmera.platform.adapters.ms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.velmera.utils.VelmeraUtils;
import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.splash.ISplashAd;
import com.meishu.sdk.core.ad.splash.SplashAdEventLoader;
import com.meishu.sdk.core.ad.splash.SplashAdLoadListener;
import com.meishu.sdk.core.ad.splash.SplashInteractionListener;
import com.meishu.sdk.core.utils.AdError;

import java.util.Map;

public class MSSplashAdapter extends MSBaseAdapter implements VelmeraAppOpenAdapter {
    /**
     * Kept so destroy can release it; each call to loadAppOpenAd replaces it with a new loader.
     */
    private SplashAdEventLoader splashAdLoader;
    /**
     * Set by the load-success callback and not cleared anywhere in this class, so it holds the
     * most recently loaded ad; null means no load has succeeded yet.
     */
    private ISplashAd ad;

    public MSSplashAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadAppOpenAd(final VelmeraAppOpenPlatformParams responseParams, Activity activity, VelmeraAppOpenAdapterListener listener) {
        // Uses the activity's application context, or the base class's application context when
        // the activity is null, as chosen by getContext below.
        Context context = getContext(activity);
        String adUnitId = responseParams.adUnitId();
        // Asks for a single ad and keeps the skip button visible.
        MsAdSlot msAdSlot = new MsAdSlot.Builder()
                .setPid(adUnitId)
                .setFetchCount(1)
                .setIsHideSkipBtn(false)
                .build();
        // The callbacks below run only after loadAd is called and the SDK answers; the last
        // constructor argument passes the request timeout from the params to the loader.
        splashAdLoader = new SplashAdEventLoader(context, msAdSlot, new SplashAdLoadListener() {
            @Override
            public void onLoadSuccess(ISplashAd splashAd) {
                log( "onAdLoadSuccess");
                ad = splashAd;
                if (ad != null) {
                    try {
                        Bundle bundle = new Bundle();
                        // Revenue is the ad's own price, always tagged CNY. Any exception here is
                        // printed and reported to the listener as a load failure.
                        bundle.putDouble("revenue", splashAd.getData().getPrice());
                        bundle.putString("currency", "CNY");
                        listener.onAppOpenAdLoaded(bundle, ad);
                    } catch (Exception e) {
                        System.err.print(e.getMessage());
                        listener.onAppOpenAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                    }
                }
            }

            @Override
            public void onLoadFail(AdError adError) {
                log( "onAdLoadFailed " + adError.getMessage());
                // SDK errors are converted by the base class's changeError before they reach the
                // listener, and the failure carries an empty Bundle rather than null.
                listener.onAppOpenAdLoadFailed(new Bundle(), changeError(adError));
            }

            @Override
            public void onRenderSuccess(ISplashAd splashAd) {
                log( "onAdExposed");
                // Event forwarding is attached only once rendering succeeds, and the listener's
                // displayed callback fires on the SDK's exposure event rather than when showAd is
                // called.
                splashAd.setInteractionListener(new SplashInteractionListener() {
                    @Override
                    public void onAdExposure() {
                        listener.onAppOpenAdDisplayed(null);
                    }

                    @Override
                    public void onAdClicked() {
                        log( "onAdClicked");
                        listener.onAppOpenAdClicked(null);
                    }

                    @Override
                    public void onAdClosed() {
                        log( "onAdClosed");
                        listener.onAppOpenAdHidden(null);
                    }

                    // Skip, countdown ticks and time-over are not passed to the listener.
                    @Override
                    public void onSkip() {

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onTimeOver() {

                    }
                });
            }

            @Override
            public void onAdFail(ISplashAd iSplashAd, AdError adError, int code) {

            }
        }, responseParams.getTimeOut());
        // Starts the request; the outcome arrives later through the callbacks above.
        splashAdLoader.loadAd();
    }

    @Override
    public void showAppOpenAd(VelmeraAppOpenPlatformParams responseParams, Activity activity, VelmeraAppOpenAdapterListener listener) {
        // Fails with code 1000 both when no ad has loaded and when no container view was supplied;
        // otherwise the ad renders into that container.
        if (ad == null || responseParams.getAppOpenViewGroup() == null) {
            listener.onAppOpenAdDisplayFailed(null, new VelmeraAdapterError(1000, "splash container not be null"));
        } else {
            ad.showAd(responseParams.getAppOpenViewGroup());
        }
    }

    @Override
    public void destroy() {
        // Only the loader is released here; the stored ad stays in its field.
        if (splashAdLoader != null) {
            splashAdLoader.destroy();
        }
    }

    @Override
    public boolean isReady() {
        // Before any successful load this is false; after one, it is whatever the stored ad
        // reports about its own validity.
        if (ad != null) {
            return ad.isAdValid();
        }
        return false;
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo velmeRaLossInfo) {
        // The base class handles the result first; the notice to the ad follows.
        super.onBidingCallback(isWin, velmeRaLossInfo);
        try {
            if (ad != null) {
                if (isWin) {
                    // On a win, expectCostPrice is the ad's ECPM. highestLossPrice is the loss
                    // info's winPrice, or, when there is no loss info, safeToInt of the ECPM times
                    // 0.95. For example, an ECPM that converts to 200 gives 190.0.
                    ad.sendWinNotification(Map.of("expectCostPrice", ad.getData().getEcpm(), "highestLossPrice", velmeRaLossInfo == null ? VelmeraUtils.safeToInt(ad.getData().getEcpm()) * 0.95 : velmeRaLossInfo.winPrice));
                } else {
                    // On a loss, winPrice uses the same fallback, 0.95 times the converted ECPM,
                    // whenever no loss info is given.
                    ad.sendLossNotification(Map.of("lossReason", 1, "winPrice", velmeRaLossInfo == null ? VelmeraUtils.safeToInt(ad.getData().getEcpm()) * 0.95 : velmeRaLossInfo.winPrice, "adnId", 2));
                }
            }
        } catch (Exception e) {
            // Any failure while building or sending the notice is only printed. This includes
            // Map.of throwing on a null value, for example a null ECPM.
            System.err.println(e.getMessage());
        }
    }

    @Override
    public Context getContext(Activity activity) {
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

}
