/*
 * Loads, shows and bids for a Sigmob rewarded video ad on behalf of the mediation layer.
 * loadRewardedAd checks the activity, builds a new ad object from the placement id and the
 * caller's local extra parameters, and attaches a listener. That listener maps each Sigmob event,
 * including the reward grant, onto the caller's rewarded listener. isReady, showRewardedAd,
 * destroy and onBidingCallback act on the stored ad object and do nothing or return false until a
 * load has created it.
 */
package com.velmera.platform.adapters.sigmob;

import android.app.Activity;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.utils.ActivityUtils;
import com.velmera.utils.VelmeraUtils;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class SigmobRewardAdapter extends SigmobBaseAdapter implements VelmeraRewardedAdapter {

    /**
     * Replaced whenever a load passes the activity check; the callbacks read this field at the
     * moment they fire.
     */
    private WindRewardVideoAd windRewardVideoAd;

    public SigmobRewardAdapter(Logger log) {
        super(log);
    }

    @Override
    public void loadRewardedAd(VelmeraPlatformParams velmeraPlatformParams,
                               Activity activity,
                               VelmeraRewardedAdapterListener l) {
        // A dead activity fails the load at once with MISSING_ACTIVITY, before any ad object is
        // made, so a previously loaded ad stays in the field.
        if (!ActivityUtils.isActivityAlive(activity)) {
            l.onRewardedAdLoadFailed(null, VelmeraAdapterError.MISSING_ACTIVITY);
            return;
        }
        mSpaceId = velmeraPlatformParams.adUnitId();
        // The caller's local extra parameters become the options map of the Sigmob request.
        Map<String, Object> options = velmeraPlatformParams.getLocalExtraParameters();
        WindRewardAdRequest request = new WindRewardAdRequest(mSpaceId, null, options);
        windRewardVideoAd = new WindRewardVideoAd(request);
        windRewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            @Override
            public void onRewardAdPreLoadSuccess(String placementId) {

            }

            @Override
            public void onRewardAdPreLoadFail(String placementId) {

            }

            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                try {
                    // If anything here throws, the error is printed and reported to the listener
                    // as a load failure.
                    double revenue = VelmeraUtils.safeToInt(windRewardVideoAd.getEcpm());
                    Bundle bundle = new Bundle();
                    // revenue is the eCPM after safeToInt, an int widened to double.
                    bundle.putDouble("revenue", revenue);
                    bundle.putString("currency", windRewardVideoAd.getCurrency());
                    l.onRewardedAdLoaded(bundle, windRewardVideoAd);
                } catch (Exception e) {
                    System.err.print(e.getMessage());
                    l.onRewardedAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }

            @Override
            public void onRewardAdLoadError(WindAdError windAdError, String placementId) {
                // Load and play errors are both converted with changeError, which keeps Sigmob's
                // code and message.
                l.onRewardedAdLoadFailed(null, changeError(windAdError));
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                // The start of playback counts as the ad being displayed.
                l.onRewardedAdDisplayed(null);
            }

            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String placementId) {
                l.onRewardedAdDisplayFailed(null, changeError(windAdError));
            }

            // The end of playback is not forwarded; the hidden event comes from onRewardAdClosed
            // instead.
            @Override
            public void onRewardAdPlayEnd(String placementId) {
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {
                // The user is rewarded only when Sigmob marks the info as a reward; otherwise the
                // callback is dropped.
                if (windRewardInfo.isReward()) {
                    l.onUserRewarded(null);
                }
            }

            @Override
            public void onRewardAdClicked(String placementId) {
                l.onRewardedAdClicked(null);
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                l.onRewardedAdHidden(null);

            }
        });

        windRewardVideoAd.loadAd();
    }

    @Override
    public boolean isReady() {
        // True only once a load has created the ad and Sigmob reports it ready.
        return windRewardVideoAd != null && windRewardVideoAd.isReady();
    }

    @Override
    public void showRewardedAd(VelmeraPlatformParams velmeraPlatformParams,
                               Activity activity,
                               VelmeraRewardedAdapterListener l) {
        // Unlike isReady, this checks only that an ad object exists, so show is called even if
        // Sigmob has not reported the ad ready.
        if (windRewardVideoAd != null) {
            windRewardVideoAd.show(null);
        }
    }

    @Override
    public void destroy() {
        if (windRewardVideoAd != null) {
            windRewardVideoAd.destroy();
        }
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo lossInfo) {
        // The base class is told first, and a win or loss notice follows only when an ad object
        // exists.
        super.onBidingCallback(isWin, lossInfo);
        try {
            if (windRewardVideoAd != null) {
                int price = VelmeraUtils.safeToInt(windRewardVideoAd.getEcpm());
                Map<String, Object> options = new HashMap<>();
                if (isWin) {
                    options.put("AUCTION_PRICE", price);

                    // On a win, HIGHEST_LOSS_PRICE is lossInfo.winPrice cast to int, or this ad's
                    // eCPM when lossInfo is null. For example, eCPM 300 with no lossInfo sends 300
                    // for both keys.
                    int winPrice = lossInfo != null ? (int) lossInfo.winPrice : price;
                    options.put("HIGHEST_LOSS_PRICE", winPrice);
                    options.put("CURRENCY", "CNY");
                    windRewardVideoAd.sendWinNotificationWithInfo(options);
                } else {
                    // On a loss with no lossInfo, the winning price reported is 1.5 times the
                    // eCPM, truncated. For example, eCPM 99 gives 148.5, which is sent as 148.
                    int winPrice = lossInfo != null ? (int) lossInfo.winPrice : (int) (price * 1.5);
                    options.put("AUCTION_PRICE", winPrice);
                    options.put("CURRENCY", "CNY");

                    options.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    options.put("ADN_ID", "10001");
                    windRewardVideoAd.sendLossNotificationWithInfo(options);
                }

            }
        } catch (Exception e) {
            // Exceptions raised inside the try are logged with TAG and not rethrown.
            log(TAG + " , onBidingCallback Exception " + e);
        }
    }
}
