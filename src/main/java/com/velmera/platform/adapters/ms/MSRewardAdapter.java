/*
 * Loads and shows one rewarded video through the SDK's event loader and forwards its events to the
 * mediation listener. loadRewardedAd creates the loader with an application context and starts the
 * load. onLoadSuccess stores the ad, reports its price together with the loader, and registers an
 * interaction listener and a media listener. showRewardedAd plays the stored ad in a live
 * activity, isReady checks its validity, onBidingCallback reports the auction result on it, and
 * destroy releases both the loader and the ad.
 */
package com.velmera.platform.adapters.ms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.utils.ActivityUtils;
import com.velmera.utils.VelmeraUtils;
import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.reward.RewardAdLoadListener;
import com.meishu.sdk.core.ad.reward.RewardAdMediaListener;
import com.meishu.sdk.core.ad.reward.RewardInteractionListener;
import com.meishu.sdk.core.ad.reward.RewardVideoAd;
import com.meishu.sdk.core.ad.reward.RewardVideoEventLoader;
import com.meishu.sdk.core.utils.AdError;

import java.util.Map;

public class MSRewardAdapter extends MSBaseAdapter implements VelmeraRewardedAdapter {


    /**
     * Assigned before loadAd, so onLoadSuccess can pass it to the listener.
     */
    private RewardVideoEventLoader rewardVideoManager;
    /**
     * Last loaded video; showRewardedAd, isReady, onBidingCallback and destroy all act on it.
     */
    private RewardVideoAd ad;


    public MSRewardAdapter(Logger logger) {
        super(logger);
    }


    /**
     * Returns the activity's application context, or else the adapter's own. loadRewardedAd passes
     * this result to the loader instead of the activity.
     */
    @Override
    public Context getContext(Activity activity) {
        return activity != null ? activity.getApplicationContext() : this.getApplicationContext();
    }

    @Override
    public void loadRewardedAd(VelmeraPlatformParams velmeraPlatformParams, Activity activity, VelmeraRewardedAdapterListener velmeraRewardedAdapterListener) {

        String adUnitId = velmeraPlatformParams.adUnitId();

        // onAdFail and onRenderSuccess do nothing, so a failed load reaches the listener only
        // through onLoadFail.
        RewardAdLoadListener adLoadListener = new RewardAdLoadListener() {
            @Override
            public void onAdFail(RewardVideoAd rewardVideoAd, AdError adError, int code) {
            }

            @Override
            public void onLoadSuccess(RewardVideoAd rewardVideoAd) {
                // Stored before reporting, so the ad can still be shown if the report below
                // throws.
                ad = rewardVideoAd;
                log("onAdLoadSucceed");
                try {
                    if (rewardVideoManager != null) {
                        log("onVideoCached");
                        Bundle bundle = new Bundle();
                        // Revenue here is getPrice() stored directly as a double, not the ecpm
                        // that the bidding code uses.
                        bundle.putDouble("revenue", rewardVideoAd.getData().getPrice());
                        bundle.putString("currency", "CNY");
                        velmeraRewardedAdapterListener.onRewardedAdLoaded(bundle, rewardVideoManager);

                    }
                } catch (Exception e) {
                    // The exception is only printed, and both listeners below are still
                    // registered.
                    System.err.print(e.getMessage());
                }

                rewardVideoAd.setInteractionListener(new RewardInteractionListener() {
                    @Override
                    public void onReward(Map<String, Object> rewardData) {
                        log("onVideoRewarded");
                        // The SDK's reward data is not forwarded; the listener receives null.
                        velmeraRewardedAdapterListener.onUserRewarded(null);
                    }

                    @Override
                    public void onAdClicked() {
                        log("onVideoClicked");
                        velmeraRewardedAdapterListener.onRewardedAdClicked(null);
                    }

                    @Override
                    public void onAdExposure() {
                        log("onAdExposed");
                        velmeraRewardedAdapterListener.onRewardedAdDisplayed(null);
                    }

                    @Override
                    public void onAdClosed() {
                        log("onAdClosed");
                        // Closing the ad reports it as hidden.
                        velmeraRewardedAdapterListener.onRewardedAdHidden(null);
                    }
                });

                // Media events are only logged, except a skip.
                rewardVideoAd.setMediaListener(new RewardAdMediaListener() {

                    @Override
                    public void onVideoLoaded() {
                        log("onVideoLoaded");
                    }

                    @Override
                    public void onVideoStart() {
                        log("onVideoStart");
                    }

                    @Override
                    public void onVideoPause() {
                        log("onVideoPause");
                    }

                    @Override
                    public void onVideoResume() {
                        log("onVideoResume");
                    }

                    @Override
                    public void onVideoCompleted() {
                        log("onVideoCompleted");
                    }
                    @Override
                    public void onVideoError() {
                        log("onVideoError");
                    }

                    @Override
                    public void onSkippedVideo() {
                        log("onVideoSkipped");
                        // A skip also reports hidden, through the same callback that onAdClosed
                        // uses.
                        velmeraRewardedAdapterListener.onRewardedAdHidden(null);
                    }


                });
            }

            @Override
            public void onLoadFail(AdError adError) {
                log("onError errorCode=" + adError.getCode() + ",ErrorMessage=" + adError.getMessage());
                // changeError passes the code and message through unchanged, with null ad info.
                velmeraRewardedAdapterListener.onRewardedAdLoadFailed(null, changeError(adError));
            }

            @Override
            public void onRenderSuccess(RewardVideoAd rewardVideoAd) {

            }
        };
        /**实例化广告对象*/
        MsAdSlot slot = new MsAdSlot.Builder()
                .setPid(adUnitId)
                .build();
        // Unlike the other two adapters here, this loader gets an application context rather than
        // an activity. An activity is needed only when showing.
        rewardVideoManager = new RewardVideoEventLoader(getContext(activity), slot, adLoadListener);
        rewardVideoManager.loadAd();
    }




    @Override
    public void showRewardedAd(VelmeraPlatformParams velmeraPlatformParams, Activity activity, VelmeraRewardedAdapterListener velmeraRewardedAdapterListener) {
        // Needs a live activity and a loaded ad; otherwise the display-failed callback gets code
        // 1000.
        if (ActivityUtils.isActivityAlive(activity) && ad != null) {
            ad.showAd(activity);
        } else {
            velmeraRewardedAdapterListener.onRewardedAdDisplayFailed(null, new VelmeraAdapterError(1000, "activity is destroy or ad is not ready"));
        }
    }

    @Override
    public void onBidingCallback(boolean win, VelmeRaLossInfo velmeRaLossInfo) {
        // After the base handling, notifies the SDK only when a video was loaded.
        super.onBidingCallback(win, velmeRaLossInfo);
        try {
            if (ad != null) {
                if (win) {
                    // On a win, expectCostPrice is the raw ecpm and highestLossPrice is the loss
                    // info's winPrice, or 0.95 of the ecpm without loss info, so 50 gives 47.5.
                    ad.sendWinNotification(Map.of("expectCostPrice",ad.getData().getEcpm(),"highestLossPrice",velmeRaLossInfo == null ? Double.valueOf(VelmeraUtils.safeToInt(ad.getData().getEcpm())) * 0.95 : velmeRaLossInfo.winPrice));
                } else {
                    // On a loss, the same price rule applies, with lossReason 1 and adnId 2.
                    // Exceptions, such as Map.of rejecting a null ecpm, are printed and dropped.
                    ad.sendLossNotification(Map.of("lossReason",1,"winPrice",velmeRaLossInfo == null ? Double.valueOf(VelmeraUtils.safeToInt(ad.getData().getEcpm())) * 0.95 : velmeRaLossInfo.winPrice,"adnId",2));
                }
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }


    @Override
    public void destroy() {
        // Both the loader and the ad are destroyed, but neither field is cleared, so a repeat call
        // destroys them again.
        if (rewardVideoManager != null) {
            rewardVideoManager.destroy();
        }

        if (ad != null) {
            ad.destroy();
        }

    }

    @Override
    public boolean isReady() {
        // With no loaded ad the answer is false; otherwise the SDK's validity check decides.
        if (ad != null) {
            return ad.isAdValid();
        }
        return false;
    }
}
