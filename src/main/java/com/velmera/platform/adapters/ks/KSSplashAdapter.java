/*
 * Loads a KS splash (app-open) ad and places its view in a container supplied by the caller,
 * passing the SDK's load, show, click and dismiss events to a VelmeraAppOpenAdapterListener.
 * loadAppOpenAd saves the ad unit id and the bidding flag into inherited fields, then calls
 * requestSplashScreenAd. Because requestSplashScreenAd reads that saved id, mSpaceId must be set
 * before any direct call to it. A successful load keeps the ad in mAxSplashAd. showAppOpenAd,
 * isReady, onBidingCallback and destroy all work on that field, and destroy clears it.
 */
package com.velmera.platform.adapters.ks;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KSSplashAdapter extends KSBaseAdapter implements VelmeraAppOpenAdapter {

    /**
     * Last loaded splash ad. It is null before a load succeeds and after destroy.
     */
    private KsSplashScreenAd mAxSplashAd;


    public KSSplashAdapter(Logger log) {
        super(log);
    }

    @Override
    public void loadAppOpenAd(VelmeraAppOpenPlatformParams bottomParams, Activity activity, VelmeraAppOpenAdapterListener listener) {
        // Inherited fields: requestSplashScreenAd reads mSpaceId, and in this class isBidding is
        // only logged.
        mSpaceId = bottomParams.adUnitId();
        isBidding = bottomParams.isBiddingAd();
        requestSplashScreenAd(listener);

    }

    @Override
    public void showAppOpenAd(VelmeraAppOpenPlatformParams bottomParams, Activity activity, VelmeraAppOpenAdapterListener listener) {

        ViewGroup continer = bottomParams.getAppOpenViewGroup();

        // Fails only when the ad or the container is null, with code 1003001. isAdEnable is not
        // checked before showing.
        if (mAxSplashAd == null || continer == null) {
            listener.onAppOpenAdDisplayFailed(null, new VelmeraAdapterError(1003001, "channel ad or container is null"));
            return;
        }

        // The view is built with the context that getContext returns for the activity, and the
        // interaction listener is attached when the view is created.
        View splashView = mAxSplashAd.getView(getContext(activity), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                log(" Ks SDK loadSplashAd onAdClicked");
                listener.onAppOpenAdClicked(null);

            }

            @Override
            public void onAdShowError(int code, String msg) {
                log(" Ks SDK loadSplashAd onLoadError");
                listener.onAppOpenAdDisplayFailed(null, new VelmeraAdapterError(code, msg));
            }

            // Both the natural end and a skip report hidden, so each of those paths gives the core
            // one close.
            @Override
            public void onAdShowEnd() {
                log(" Ks SDK loadSplashAd onAdTimeOver");
                listener.onAppOpenAdHidden(null);
            }

            @Override
            public void onAdShowStart() {
                log(" Ks SDK loadSplashAd onAdShow");
                listener.onAppOpenAdDisplayed(null);

            }

            @Override
            public void onSkippedAd() {
                log(" Ks SDK loadSplashAd onAdSkip");
                listener.onAppOpenAdHidden(null);

            }

            // The three download-tips dialog callbacks only log.
            @Override
            public void onDownloadTipsDialogShow() {
                log("appOpen compliance show pop-up");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                log("appOpen compliance close pop-up");
            }

            @Override
            public void onDownloadTipsDialogCancel() {
                log("appOpen compliance cancel pop-up");
            }
        });
        // Existing children are removed first so the splash view becomes the container's only
        // child, sized to fill it.
        continer.removeAllViews();
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        continer.addView(splashView);

    }

    public boolean isReady() {
        return mAxSplashAd != null && mAxSplashAd.isAdEnable();
    }

    public void requestSplashScreenAd(final VelmeraAppOpenAdapterListener listener) {
        // mSpaceId must parse as a long, or NumberFormatException reaches the caller before any
        // SDK request.
        KsScene splashScene = new KsScene.Builder(Long.parseLong(mSpaceId)).build();

        KsLoadManager.SplashScreenAdListener splashListener = new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                log("loadSplashScreenAd_onError");
                log(" AXSDK loadSplashAd onSplashLoadFail code:" + code
                        + " message:" + msg + " spaceId:" + mSpaceId);
                listener.onAppOpenAdLoadFailed(null, new VelmeraAdapterError(code, msg));

            }

            // Has no @Override; the ad count is only logged.
            public void onRequestResult(int adNumber) {
                log("onRequestResult");

            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                try {
                    log("onSplashScreenAdLoad");
                    mAxSplashAd = ksSplashScreenAd;
                    log("isBidding" + isBidding);
                    // If the SDK delivers a null ad, neither the loaded nor the failed callback
                    // runs for this load.
                    if (mAxSplashAd != null) {
                        int ecpm = mAxSplashAd.getECPM();
                        Bundle bundle = new Bundle();
                        // The integer eCPM becomes a double revenue, so 800 gives 800.0 in CNY.
                        bundle.putDouble("revenue", ecpm);
                        bundle.putString("currency", "CNY");
                        listener.onAppOpenAdLoaded(bundle, ksSplashScreenAd);
                    }

                } catch (Exception e) {
                    // An exception here is printed and reported to the listener as a load
                    // failure.
                    System.err.print(e.getMessage());
                    listener.onAppOpenAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));

                }

            }

        };
        KsAdSDK.getLoadManager().loadSplashScreenAd(splashScene, splashListener);
    }

    @Override
    public void destroy() {
        // Clearing the reference makes isReady false and makes show fail with 1003001 until the
        // next load.
        mAxSplashAd = null;

    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo lossInfo) {
        super.onBidingCallback(isWin, lossInfo);

        if (mAxSplashAd != null) {
            long ecpm = mAxSplashAd.getECPM();
            if (isWin) {
                // On a win the second price is the loser's price, or 95% of the eCPM without loss
                // info. For example, 2000 gives 1900.
                mAxSplashAd.setBidEcpm(ecpm, (long) (lossInfo != null ? lossInfo.winPrice : ecpm * 0.95));
            } else {
                AdExposureFailedReason lossReason = new AdExposureFailedReason();
                // On a loss without loss info, the winning price is 150% of the eCPM: 2000 gives
                // 3000, cast to int.
                lossReason.setWinEcpm((int) (lossInfo != null ? lossInfo.winPrice : ecpm * 1.5));
                lossReason.setAdnType(2);
                // With no loss info or no winning platform, the adn name falls back to the value
                // used for GDT.
                if (lossInfo != null && lossInfo.winPlatform != null) {
                    if (lossInfo.winPlatform == VelmeRaPlatform.GDT) {
                        lossReason.setAdnName("guangdiantong");
                    } else if (lossInfo.winPlatform == VelmeRaPlatform.KS) {
                        lossReason.setAdnName("chuanshanjia");
                    } else {
                        lossReason.setAdnName("other");
                    }
                } else {
                    lossReason.setAdnName("guangdiantong");
                }
                mAxSplashAd.reportAdExposureFailed(2, lossReason);

            }

        }
    }

}
