/*
 * Loads and shows an SDK rewarded video and forwards its events to the Velmera listener. Loading
 * runs only for a live Activity; otherwise the listener gets MISSING_ACTIVITY at once. The ad kept
 * by onAdLoaded is what isReady, showRewardedAd, destroy and onBidingCallback use, so before a
 * load succeeds each of them does nothing or reports not ready.
 */
package com.velmera.platform.adapters.huichuan;

import android.app.Activity;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.utils.ActivityUtils;
import com.elravo.api.AdError;
import com.elravo.api.RewardedVideoAd;

public class HuiChuanRewardAdapter extends HuiChuanBaseAdapter implements VelmeraRewardedAdapter {
    private RewardedVideoAd rewardAd;

    public HuiChuanRewardAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadRewardedAd(VelmeraPlatformParams params, Activity activity, VelmeraRewardedAdapterListener listener) {
        // Unlike the other adapters, this one passes the Activity itself to the SDK and does not
        // store the unit id or bidding flag.
        if (ActivityUtils.isActivityAlive(activity)) {
            RewardedVideoAd.getAd(activity, params.adUnitId(), new RewardedVideoAd.AdListener() {
                @Override
                public void onAdLoaded(RewardedVideoAd rewardAd) {
                    try {
                        // Stored before pricing, so later calls can reach the ad even if reporting
                        // throws.
                        HuiChuanRewardAdapter.this.rewardAd = rewardAd;

                        double price = rewardAd.getPrice();
                        Bundle bundle = new Bundle();
                        // Revenue is the SDK price, with the currency fixed to CNY.
                        bundle.putDouble("revenue", price);
                        bundle.putString("currency", "CNY");
                        listener.onRewardedAdLoaded(bundle, HuiChuanRewardAdapter.this.rewardAd);
                    } catch (Exception e) {
                        // Failures are printed and reported to the listener as a load failure.
                        System.err.print(e.getMessage());
                        // Reporting errors become a load failure with code 1000.
                        listener.onRewardedAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                    }
                }

                @Override
                public void onVideoStart(RewardedVideoAd ad) {

                }

                @Override
                public void onVideoEnd(RewardedVideoAd ad) {

                }

                @Override
                public void onAdError(AdError adError) {
                    // The SDK error code and message are passed through unchanged.
                    listener.onRewardedAdLoadFailed(null, new VelmeraAdapterError(adError.getErrorCode(), adError.getErrorMessage()));

                }

                @Override
                public void onAdShown(RewardedVideoAd rewardedVideoAd) {
                    listener.onRewardedAdDisplayed(null);
                }

                @Override
                public void onAdClosed(RewardedVideoAd rewardedVideoAd) {
                    listener.onRewardedAdHidden(null);
                }


                @Override
                public void onAdClicked(RewardedVideoAd rewardedVideoAd) {
                    listener.onRewardedAdClicked(null);
                }

                @Override
                public void onRewarded(RewardedVideoAd rewardedVideoAd) {
                    // Reward types 0 and 1 both grant the reward; any other type produces no
                    // onUserRewarded call.
                    int reward_type = rewardedVideoAd.getRewardType();
                    if (reward_type == 0) {
                        listener.onUserRewarded(null);
                    } else if (reward_type == 1) {
                        listener.onUserRewarded(null);
                    }
                }

            });
        } else {
            listener.onRewardedAdLoadFailed(null, VelmeraAdapterError.MISSING_ACTIVITY);
        }
    }


    @Override
    public boolean isReady() {
        return rewardAd != null && rewardAd.isValid();
    }

    @Override
    public void onBidingCallback(boolean isWinner, VelmeRaLossInfo lossInfo) {
        super.onBidingCallback(isWinner, lossInfo);
        try {
            if( rewardAd != null ){
                // Prices are truncated to ints, e.g. 8.9 becomes 8.
                int winECPM = (int)rewardAd.getPrice();
                // 竞价成功
                if(isWinner){
                    if( lossInfo != null ){
                        // A win reports lossInfo.winPrice when present, otherwise the ad's own
                        // price.
                        winECPM =(int)lossInfo.winPrice ;
                    }
                    rewardAd.sendWinNotification(winECPM);

                } else{ // 竞价失败
                    // A loss without lossInfo reports 1.5 times the own price, so 8 gives 12;
                    // otherwise it reports lossInfo.winPrice.
                    int secondPrice = (int)( winECPM * 1.5);
                    if( lossInfo != null ){
                        secondPrice = (int)lossInfo.winPrice;
                    }
                    rewardAd.sendLossNotification(secondPrice, 1);
                }
            }

        }  catch (Exception e) {
            // Failures inside the try are logged and not rethrown.
            log(TAG + " , onBidingCallback Exception " + e);
        }
    }

    @Override
    public void showRewardedAd(VelmeraPlatformParams params, Activity activity, VelmeraRewardedAdapterListener listener) {
        // Only null is checked here, not isValid, so show is called even when isReady would return
        // false.
        if (rewardAd != null) {
            rewardAd.show();
        }
    }

    @Override
    public void destroy() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

}
