/*
 * Loads and shows a rewarded video through AXRewardVideoAdManager and forwards its events to the
 * mediation listener. loadRewardedAd builds an AdSlot that includes the local extras map and mute
 * flag, but starts a load only when the activity passes isActivityAlive. The listener is told the
 * ad loaded only once the video is cached, and that report carries revenue plus the reward
 * material as JSON. showRewardedAd checks readiness first and reports a reward only when the SDK
 * marks it as granted.
 */
package com.velmera.platform.limo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmera.adx.ad.manger.AXRewardVideoAdManager;
import com.velmera.adx.ad.rewardvideo.interfaces.AXRewardVideoAdLoadCallback;
import com.velmera.adx.ad.rewardvideo.interfaces.RewardedVideoAdListener;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.utils.ActivityUtils;
import com.velmera.utils.BundleUtils;
import com.velmera.utils.GsonUtils;

import java.util.Map;

/**
 * Bridges AXRewardVideoAdManager to VelmeraRewardedAdapter. Success is reported on caching, not on
 * load.
 */
public class RewardedAdapter extends VelmeraAdapterBase implements VelmeraRewardedAdapter {
    /**
     * Replaced on each load, and cleared by destroy.
     */
    private AXRewardVideoAdManager rewardVideoAdManager;

    public RewardedAdapter(Logger logger) {
        super(logger);
    }

    /**
     * Returns the activity's application context when there is one, and otherwise the one from the
     * base class.
     */
    public Context resolveContext(Activity activity) {
        Context context = null;
        if (activity != null) {
            context = activity.getApplicationContext();
        } else {
            context = getApplicationContext();
        }
        return context;
    }

    @Override
    public void destroy() {
        if (this.rewardVideoAdManager != null) {
            this.rewardVideoAdManager.destroy();
        }

        this.rewardVideoAdManager = null;
    }

    @Override
    public boolean isReady() {
        return this.rewardVideoAdManager != null && this.rewardVideoAdManager.isReady();
    }

    @Override
    public void loadRewardedAd(VelmeraPlatformParams platformParams, Activity activity, VelmeraRewardedAdapterListener adLoadListener) {
        // The local extras map is passed through to the slot as is.
        Map<String, Object> map = platformParams.getLocalExtraParameters();

        AdSlot adSlot = new AdSlot();
        adSlot.setAdId(platformParams.adUnitId());
        adSlot.setLocalExtraInfo(map);
        adSlot.setVelmeRaRequestId(platformParams.getAdInfo().getRequestId());
        adSlot.setMute(BundleUtils.isMuted(platformParams.getCustomExtraParameters()));
        adSlot.setRequestUrl(BundleUtils.getRequestUrl(platformParams.getCustomExtraParameters()));

        // The manager is created before the activity check, so even on the failure path the field
        // is set and bid notices still reach it.
        this.rewardVideoAdManager = new AXRewardVideoAdManager();
        // If the activity fails this check, error 1000 is reported synchronously and loadAd is
        // never called.
        if (ActivityUtils.isActivityAlive(activity)) {
            rewardVideoAdManager.loadAd(activity, adSlot, new AXRewardVideoAdLoadCallback() {
                @Override
                public void onRewardVideoAdLoad() {
                    // The load event is only logged; the listener waits for onRewardVideoCached.
                    log("onRewardVideoAdLoad");
                }

                @Override
                public void onRewardVideoCached() {
                    log("onRewardVideoCached");
                    Bundle eCPMBundle = new Bundle();
                    eCPMBundle.putDouble("revenue",  rewardVideoAdManager.getCpm());
                    eCPMBundle.putString("currency","CNY");
                    //send material info
                    eCPMBundle.putString("material", GsonUtils.toJson(rewardVideoAdManager.getRewardMaterialInfo()));
                    adLoadListener.onRewardedAdLoaded(eCPMBundle,null);
                }

                @Override
                public void onError(int code, String errorInfo) {
                    log("loadError: " + errorInfo);
                    adLoadListener.onRewardedAdLoadFailed(null, new VelmeraAdapterError(code,errorInfo));
                }
            });
        }else{
            adLoadListener.onRewardedAdLoadFailed(null, new VelmeraAdapterError(1000, "activity is destroy"));
        }
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo adLossInfo) {
        // The base class is notified first, and the manager gets the win price on a win and on a
        // loss alike.
        super.onBidingCallback(isWin, adLossInfo);
        if (adLossInfo != null && this.rewardVideoAdManager != null) {
            if (isWin) {
                this.rewardVideoAdManager.winNotice(adLossInfo.winPrice);
            } else {
                this.rewardVideoAdManager.lossNotice(adLossInfo.winPrice);
            }
        }
    }

    @Override
    public void showRewardedAd(VelmeraPlatformParams params, Activity activity, VelmeraRewardedAdapterListener listener) {
        // A missing manager and a not-ready manager both lead to the same error 1000.
        if (rewardVideoAdManager != null && rewardVideoAdManager.isReady()){
            rewardVideoAdManager.showAd(new RewardedVideoAdListener() {
                @Override
                public void onVideoCompleted() {
                }

                @Override
                public void onAdClose() {
                    log("onAdClose");
                    listener.onRewardedAdHidden(null);
                }

                @Override
                public void onAdShow() {
                    log("onAdShow");
                    listener.onRewardedAdDisplayed(null);
                }

                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    listener.onRewardedAdClicked(null);
                }

                @Override
                public void onVideoError(int code, String errorMsg) {
                    log("onVideoError");
                    listener.onRewardedAdDisplayFailed(null, new VelmeraAdapterError(code, errorMsg));
                }

                @Override
                public void onRewardArrived(boolean isReward) {
                    log("onRewardArrived");
                    // When isReward is false the callback is logged but the user is not rewarded.
                    if (isReward){
                        listener.onUserRewarded(null);
                    }
                }
            });
        }else{
            listener.onRewardedAdDisplayFailed(null, new VelmeraAdapterError(1000, "ad is not ready"));
        }
    }
}
