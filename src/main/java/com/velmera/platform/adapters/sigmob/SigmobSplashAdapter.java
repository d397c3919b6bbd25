/*
 * Loads, shows and bids for a Sigmob splash ad that serves as the mediation layer's app-open ad.
 * loadAppOpenAd builds a request that disables auto-hide and uses the caller's timeout as the
 * fetch delay. It then creates the splash object with a listener that forwards Sigmob events, and
 * starts the load. showAppOpenAd needs a view group from the params to place the ad in. isReady,
 * destroy and onBidingCallback work on the stored splash object once a load has made it.
 */
package com.velmera.platform.adapters.sigmob;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.velmera.utils.VelmeraUtils;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.Map;

public class SigmobSplashAdapter extends SigmobBaseAdapter implements VelmeraAppOpenAdapter {

    public SigmobSplashAdapter(Logger log) {
        super(log);
    }

    /**
     * Set by each load. The load-success callback reads it when it fires and reports nothing if it
     * is null.
     */
    private WindSplashAD splashAD;

    @Override
    public void loadAppOpenAd(VelmeraAppOpenPlatformParams appOpenPlatformParams,
                              Activity activity,
                              VelmeraAppOpenAdapterListener l) {
        mSpaceId = appOpenPlatformParams.adUnitId();
        isBidding = appOpenPlatformParams.isBiddingAd();
        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(mSpaceId, null, null);
        // Auto-hide is disabled on the request, and the fetch delay is the caller's timeout value,
        // passed unchanged.
        splashAdRequest.setDisableAutoHideAd(true);
        splashAdRequest.setFetchDelay(appOpenPlatformParams.getTimeOut());
        // The listener goes into the constructor, so it is attached before loadAd is called below.
        splashAD = new WindSplashAD(splashAdRequest, new WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                log("loadAppOpenAd onAdLoaded");
                try {
                    if (splashAD != null) {
                        // revenue is the eCPM after safeToInt, an int widened to double, and the
                        // splash object itself is passed to the listener.
                        double revenue = VelmeraUtils.safeToInt(splashAD.getEcpm());
                        Bundle bundle = new Bundle();
                        bundle.putDouble("revenue", revenue);
                        bundle.putString("currency", splashAD.getCurrency());
                        l.onAppOpenAdLoaded(bundle, splashAD);
                    }
                } catch (Exception e) {
                    // Exceptions are printed and reported to the listener as a load failure.
                    System.err.print(e.getMessage());
                    l.onAppOpenAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }

            @Override
            public void onSplashAdLoadFail(WindAdError windAdError, String placementId) {
                log("loadAppOpenAd " + "onSplashLoadFail" +
                        " code:" + windAdError.getErrorCode() +
                        " message:" + windAdError.getMessage() +
                        " spaceId:" + mSpaceId);
                // The load failure carries Sigmob's code and message through changeError.
                l.onAppOpenAdLoadFailed(null, changeError(windAdError));
            }

            @Override
            public void onSplashAdShow(String placementId) {
                log("loadAppOpenAd " + "onAdShown");
                l.onAppOpenAdDisplayed(null);
            }

            // Show errors are forwarded to the listener as a display-failed callback.
            @Override
            public void onSplashAdShowError(WindAdError windAdError, String placementId) {
                log("showAppOpenAd " + "onSplashAdShowError" + " spaceId:" + mSpaceId);
                l.onAppOpenAdDisplayFailed(null, changeError(windAdError));
            }

            @Override
            public void onSplashAdClick(String placementId) {
                log("loadAppOpenAd " + "onAdClicked");
                l.onAppOpenAdClicked(null);
            }

            @Override
            public void onSplashAdClose(String placementId) {
                // Close and skip both call onAppOpenAdHidden, so the listener gets a hidden event
                // whether the ad is closed or skipped.
                log("loadAppOpenAd " + "onAppOpenAdHidden" + " onAdTimeOver");
                l.onAppOpenAdHidden(null);
            }

            @Override
            public void onSplashAdSkip(String placementId) {
                log("loadAppOpenAd " + "onAppOpenAdHidden");
                l.onAppOpenAdHidden(null);
            }
        });
        splashAD.loadAd();
    }

    @Override
    public void showAppOpenAd(VelmeraAppOpenPlatformParams appOpenPlatformParams,
                              Activity activity,
                              VelmeraAppOpenAdapterListener l) {
        ViewGroup viewGroup = appOpenPlatformParams.getAppOpenViewGroup();
        log("showAppOpenAd");
        // Showing needs both a splash object and the view group from the params; if either is
        // missing, the display fails with code 1000 and a fixed message. Readiness is not checked
        // here.
        if (splashAD != null && viewGroup != null) {
            splashAD.show(viewGroup);
        } else {
            l.onAppOpenAdDisplayFailed(null, new VelmeraAdapterError(1000, "appOpen viewGroup can not null"));
        }
    }

    @Override
    public boolean isReady() {
        // True only once a load has created the splash and Sigmob reports it ready.
        return splashAD != null && splashAD.isReady();
    }

    @Override
    public void destroy() {
        log("destroy");
        if (splashAD != null) {
            splashAD.destroy();
        }
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo lossInfo) {
        // The base class is told first, and the Sigmob notice below is sent only when a splash
        // object exists.
        super.onBidingCallback(isWin, lossInfo);
        try {
            if (splashAD != null) {
                int price = VelmeraUtils.safeToInt(splashAD.getEcpm());
                Map<String, Object> options = new HashMap<>();
                if (isWin) {
                    options.put("AUCTION_PRICE", price);

                    // On a win, AUCTION_PRICE is this splash's eCPM and HIGHEST_LOSS_PRICE is
                    // lossInfo.winPrice cast to int, falling back to the eCPM. For example, eCPM
                    // 120 with winPrice 95 sends 120 and 95.
                    int winPrice = lossInfo != null ? (int) lossInfo.winPrice : price;
                    options.put("HIGHEST_LOSS_PRICE", winPrice);
                    options.put("CURRENCY", "CNY");
                    splashAD.sendWinNotificationWithInfo(options);
                } else {
                    // On a loss, the winning price is lossInfo.winPrice cast to int, or 1.5 times
                    // the eCPM truncated when lossInfo is null. For example, eCPM 120 with no
                    // lossInfo gives 180.
                    int winPrice = lossInfo != null ? (int) lossInfo.winPrice : (int) (price * 1.5);
                    options.put("AUCTION_PRICE", winPrice);
                    options.put("CURRENCY", "CNY");
                    // The loss reason is always low price, and ADN_ID is a fixed string.
                    options.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    options.put("ADN_ID", "10001");

                    splashAD.sendLossNotificationWithInfo(options);
                }
            }
        } catch (Exception e) {
            // Exceptions raised inside the try are logged and not rethrown.
            log(TAG + " , onBidingCallback Exception " + e);
        }
    }
}
