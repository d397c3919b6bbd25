/*
 * Loads a UBiX rewarded video, passes its callbacks to the Velmera rewarded listener, and shows
 * the video in a live activity on request. The Velmera load callback fires when the video is
 * cached, not on UBiX's load-success event, which is only logged. loadRewardedAd creates the
 * manager, registers the callbacks and then starts the request. Show, isReady, onBidingCallback
 * and destroy act on whichever manager the latest load stored.
 */
package com.velmera.platform.adapters.ubx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.utils.ActivityUtils;
import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.manager.UBiXAdManager;
import com.ubix.ssp.open.video.UBiXRewardVideoAdListener;
import com.ubix.ssp.open.video.UBiXRewardVideoManager;

/**
 * Bridges a UBiX rewarded video to the Velmera rewarded listener. Each load replaces
 * rewardVideoManager with a new manager.
 */
public class UBXRewardAdapter extends VelmeraAdapterBase implements VelmeraRewardedAdapter {
    private UBiXRewardVideoManager rewardVideoManager;

    public UBXRewardAdapter(Logger log) {
        super(log);
    }

    public Context getContext(Activity activity) {
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

    @Override
    public void loadRewardedAd(VelmeraPlatformParams params, Activity activity, final VelmeraRewardedAdapterListener listener) {
        // The manager is stored first because the callbacks below read this field when they run.
        rewardVideoManager = UBiXAdManager.createRewardVideoAd();
        final String adUnitId = params.adUnitId();
        rewardVideoManager.loadRewardVideoAd(getContext(activity), adUnitId, new UBiXRewardVideoAdListener() {
            @Override
            public void onAdLoadSucceed() {
                // This is only logged; onVideoCached below is what reports the load to Velmera.
                log("onAdLoadSucceed");
            }

            @Override
            public void onError(AdError adError) {
                log("onError errorCode=" + adError.getErrorCode() + ",ErrorMessage=" + adError.getErrorMessage());
                // Every UBiX error goes to onRewardedAdLoadFailed with the UBiX code and message.
                listener.onRewardedAdLoadFailed(null, new VelmeraAdapterError(adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onVideoCached() {
                try {
                    if (rewardVideoManager != null) {
                        log("onVideoCached");
                        Bundle bundle = new Bundle();
                        // The getPrice value is stored as a double under revenue and labelled CNY.
                        bundle.putDouble("revenue", rewardVideoManager.getPrice());
                        bundle.putString("currency", "CNY");
                        // The manager itself is handed to the listener along with the bundle.
                        listener.onRewardedAdLoaded(bundle, rewardVideoManager);
                    }
                } catch (Exception e) {
                    // Exceptions are printed and reported to the listener as a load failure.
                    System.err.print(e.getMessage());
                    listener.onRewardedAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }

            @Override
            public void onAdClosed() {
                log("onAdClosed");
                listener.onRewardedAdHidden(null);
            }

            @Override
            public void onVideoClicked() {
                log("onVideoClicked");
                listener.onRewardedAdClicked(null);
            }

            @Override
            public void onAdExposed() {
                log("onAdExposed");
                listener.onRewardedAdDisplayed(null);
            }

            @Override
            public void onVideoSkipped() {
                log("onVideoSkipped");
                // A skip is reported as hidden, the same event that a close produces.
                listener.onRewardedAdHidden(null);
            }

            @Override
            public void onVideoPlayStarted() {
                // Play start and play completion are only logged; no listener call follows.
                log("onVideoPlayStarted");
            }

            @Override
            public void onVideoPlayCompleted() {
                log("onVideoPlayCompleted");
            }

            @Override
            public void onVideoRewarded() {
                log("onVideoRewarded");
                // The reward is signalled with only a null argument, carrying no amount or item.
                listener.onUserRewarded(null);
            }
        });
        rewardVideoManager.loadAd();
    }

    @Override
    public void showRewardedAd(VelmeraPlatformParams params, Activity activity, VelmeraRewardedAdapterListener listener) {
        if (ActivityUtils.isActivityAlive(activity) && rewardVideoManager != null && rewardVideoManager.isValid()) {
            // The video is shown in the caller's activity, while loading used the application
            // context.
            rewardVideoManager.showRewardVideo(activity);
            return;
        }
        // Any failed condition gives code 1000 and the same message.
        listener.onRewardedAdDisplayFailed(null, new VelmeraAdapterError(1000, "activity is destroy or ad is not ready"));
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo bidLossInfo) {
        // super is told of wins and losses alike before any UBiX notice is sent.
        super.onBidingCallback(isWin, bidLossInfo);
        try {
            if (rewardVideoManager != null) {
                if (isWin) {
                    // The Velmera win price is cast to long, which drops any fraction (3.7 becomes
                    // 3). Without loss info, the manager's own price is reported. A loss only
                    // reaches super.
                    rewardVideoManager.winNotice(bidLossInfo != null ? (long) bidLossInfo.winPrice : rewardVideoManager.getPrice());
                }
            }
        } catch (Exception e) {
            // A failing win notice is printed and otherwise ignored.
            System.err.println(e.getMessage());
        }
    }

    @Override
    public void destroy() {
        if (null != rewardVideoManager) {
            // The field is not cleared, so after destroy isReady depends on isValid.
            rewardVideoManager.destroy();
        }
    }

    @Override
    public boolean isReady() {
        // Returns false until a load has created the manager.
        return rewardVideoManager != null && rewardVideoManager.isValid();
    }

}
