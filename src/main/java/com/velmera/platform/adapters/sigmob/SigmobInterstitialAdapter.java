/*
 * Loads, shows and bids for a Sigmob interstitial ad on behalf of the mediation layer.
 * loadInterstitialAd builds a new ad object, stores it in a field and attaches a listener that
 * forwards each Sigmob event to the caller's listener. isReady, showInterstitialAd, destroy and
 * onBidingCallback all act on that stored object. A load must come first, because until then the
 * field is null and these methods return false or do nothing.
 */
package com.velmera.platform.adapters.sigmob;

import android.app.Activity;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.utils.VelmeraUtils;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;

import java.util.HashMap;
import java.util.Map;

public class SigmobInterstitialAdapter extends SigmobBaseAdapter implements VelmeraInterstitialAdapter {

    /**
     * Replaced by each load and read by every other method. The listener callbacks read this field
     * at the moment they fire, not a copy taken when the listener was made.
     */
    private WindNewInterstitialAd windNewInterstitialAd;

    public SigmobInterstitialAdapter(Logger log) {
        super(log);
    }

    @Override
    public void loadInterstitialAd(VelmeraPlatformParams appLovinParams,
                                   Activity activity,
                                   VelmeraInterstitialAdapterListener l) {
        // The placement id and bidding flag go into the shared base fields, and mSpaceId also
        // appears in the load-error log line.
        mSpaceId = appLovinParams.adUnitId();
        isBidding = appLovinParams.isBiddingAd();
        log("loadInterstitialAd " + appLovinParams.adUnitId());
        // The request carries only the placement id; its other two arguments are null.
        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(mSpaceId, null, null);
        windNewInterstitialAd = new WindNewInterstitialAd(request);
        windNewInterstitialAd.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {
            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {

            }

            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {

            }

            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                try {
                    log("loadInterstitialAd onAdLoaded");
                    // If building the bundle or the listener call throws, the error is printed
                    // and reported to the listener as a load failure.
                    double revenue = VelmeraUtils.safeToInt(windNewInterstitialAd.getEcpm());
                    Bundle bundle = new Bundle();
                    // revenue is the eCPM after safeToInt, an int widened to double, so it carries
                    // no fraction.
                    bundle.putDouble("revenue", revenue);
                    bundle.putString("currency", windNewInterstitialAd.getCurrency());
                    // The loaded ad object itself is handed to the listener along with the revenue
                    // bundle.
                    l.onInterstitialAdLoaded(bundle, windNewInterstitialAd);
                } catch (Exception e) {
                    System.err.print(e.getMessage());
                    l.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError adError, String placementId) {
                // When Sigmob passes a null error, the defaults of 0 and an empty message are
                // used, so the listener still receives a non-null adapter error.
                int errorCode = 0;
                String errorMsg = "";
                if (adError != null) {
                    errorCode = adError.getErrorCode();
                    errorMsg = adError.getMessage();
                }
                log("loadInterstitialAd " + "onAdError" + ":" + errorCode
                        + " message:" + errorMsg
                        + " spaceId:" + mSpaceId);
                l.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(errorCode, errorMsg));
            }

            // Display, click and close events are forwarded with a null first argument.
            @Override
            public void onInterstitialAdShow(String placementId) {
                log("loadInterstitialAd show");
                l.onInterstitialAdDisplayed(null);
            }

            @Override
            public void onInterstitialAdShowError(WindAdError adError, String placementId) {
                log("loadInterstitialAd show");
                l.onInterstitialAdDisplayFailed(null, changeError(adError));
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                log("loadInterstitialAd click");
                l.onInterstitialAdClicked(null);
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                log("loadInterstitialAd close");
                l.onInterstitialAdHidden(null);
            }
        });
        windNewInterstitialAd.loadAd();
    }

    @Override
    public boolean isReady() {
        // True only after a load has created the ad and Sigmob reports it ready.
        return windNewInterstitialAd != null && windNewInterstitialAd.isReady();
    }

    @Override
    public void showInterstitialAd(VelmeraPlatformParams appLovinParams,
                                   Activity activity,
                                   VelmeraInterstitialAdapterListener l) {
        log("showInterstitialAd");
        // If the ad is missing or not ready, nothing is shown and the listener passed here is not
        // called. Show events arrive through the listener given to loadInterstitialAd.
        if (windNewInterstitialAd != null && windNewInterstitialAd.isReady()) {
            windNewInterstitialAd.show(null);
        }
    }

    @Override
    public void destroy() {
        log("destroy");
        if (windNewInterstitialAd != null) {
            windNewInterstitialAd.destroy();
        }
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo lossInfo) {
        // The base class is told first, and the Sigmob notification below is sent only if a load
        // has created an ad.
        super.onBidingCallback(isWin, lossInfo);
        try {
            if (windNewInterstitialAd != null) {
                int price = VelmeraUtils.safeToInt(windNewInterstitialAd.getEcpm());
                Map<String, Object> options = new HashMap<>();
                if (isWin) {
                    // On a win, AUCTION_PRICE is this ad's eCPM and HIGHEST_LOSS_PRICE is
                    // lossInfo.winPrice cast to int, or the eCPM again when lossInfo is null. For
                    // example, eCPM 200 with winPrice 180 sends 200 and 180.
                    options.put("AUCTION_PRICE", price);

                    int winPrice = lossInfo != null ? (int) lossInfo.winPrice : price;
                    options.put("HIGHEST_LOSS_PRICE", winPrice);
                    options.put("CURRENCY", "CNY");
                    windNewInterstitialAd.sendWinNotificationWithInfo(options);
                } else {
                    // On a loss, AUCTION_PRICE is lossInfo.winPrice cast to int, or 1.5 times the
                    // eCPM truncated when lossInfo is null. For example, eCPM 101 gives 151.5,
                    // which is sent as 151.
                    int winPrice = lossInfo != null ? (int) lossInfo.winPrice : (int) (price * 1.5);
                    options.put("AUCTION_PRICE", winPrice);
                    options.put("CURRENCY", "CNY");
                    // The loss is always reported as low price, with a fixed ADN_ID string.
                    options.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    options.put("ADN_ID", "10001");

                    windNewInterstitialAd.sendLossNotificationWithInfo(options);
                }
            }
        } catch (Exception e) {
            // Exceptions raised inside the try are logged with TAG and not rethrown.
            log(TAG + " , onBidingCallback Exception " + e);
        }
    }
}
