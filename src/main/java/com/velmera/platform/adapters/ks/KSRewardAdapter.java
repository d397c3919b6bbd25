/*
 * Loads and shows rewarded video ads through the KS SDK and passes its callbacks on to a
 * VelmeraRewardedAdapterListener. loadRewardedAd builds a scene from the numeric ad unit id and
 * the local extras. It keeps the first returned ad in mRewardVideoAd and reports that ad's eCPM as
 * revenue in CNY. showRewardedAd, isReady and onBidingCallback all act on that stored ad, so they
 * depend on an earlier successful load. Each load that returns ads replaces the stored one.
 */
package com.velmera.platform.adapters.ks;

import android.app.Activity;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KSRewardAdapter extends KSBaseAdapter implements VelmeraRewardedAdapter {

    /**
     * Most recently loaded ad. It is null until a load returns a non-empty list, and it is read by
     * show, readiness and bidding.
     */
    private KsRewardVideoAd mRewardVideoAd;

    public KSRewardAdapter(Logger log) {
        super(log);
    }

    @Override
    public void loadRewardedAd(VelmeraPlatformParams bottomParams, Activity activity, VelmeraRewardedAdapterListener listener) {
        log("loadRewardedAd");
        // Extras are turned into strings because the scene's reward callback data takes a String
        // map. A null value in the extras throws NullPointerException here, before any load
        // starts.
        Map<String, String> rewardExtraData = new HashMap<>();
        Map<String, Object> localExtraParameters = bottomParams.getLocalExtraParameters();
        if (localExtraParameters != null) {
            for (Map.Entry<String, Object> paramEntry : localExtraParameters.entrySet()) {
                rewardExtraData.put(paramEntry.getKey(), paramEntry.getValue().toString());
            }
        }
        // adUnitId must parse as a decimal long. Otherwise Long.parseLong throws
        // NumberFormatException to the caller and no listener callback fires.
        KsScene scene = new KsScene.Builder(Long.parseLong(bottomParams.adUnitId())).rewardCallbackExtraData(rewardExtraData).build();

        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                log("onError: " + msg);
                listener.onRewardedAdLoadFailed(null, new VelmeraAdapterError(code, msg));
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {

            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                try {
                    if (list == null || list.isEmpty()) {
                        listener.onRewardedAdLoadFailed(null, VelmeraAdapterError.NO_FILL);
                    } else {
                        log("onRewardVideoAdLoad");

                        // Only the first ad is kept; any others in the list are dropped.
                        mRewardVideoAd = list.get(0);
                        int ecpm = mRewardVideoAd.getECPM();
                        Bundle bundle = new Bundle();
                        // The integer eCPM is stored as a double, so 350 becomes a revenue of
                        // 350.0.
                        bundle.putDouble("revenue", ecpm);
                        bundle.putString("currency", "CNY");
                        listener.onRewardedAdLoaded(bundle, mRewardVideoAd);
                    }
                } catch (Exception e) {
                    // An exception here is printed and reported to the listener as a load
                    // failure.
                    System.err.print(e.getMessage());
                    listener.onRewardedAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }
        });

    }

    @Override
    public void showRewardedAd(VelmeraPlatformParams platformParams, Activity activity, VelmeraRewardedAdapterListener listener) {
        // Showing before a successful load, or after the SDK reports the ad as not enabled, fails
        // at once with AD_NOT_READY and registers no interaction listener.
        if (mRewardVideoAd == null || !mRewardVideoAd.isAdEnable()) {
            listener.onRewardedAdDisplayFailed(null, VelmeraAdapterError.AD_NOT_READY);
            return;
        }
        mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            public void onAdClicked() {
                log("onAdClicked");
                listener.onRewardedAdClicked(null);
            }

            public void onPageDismiss() {
                log("onPageDismiss");
                listener.onRewardedAdHidden(null);
            }

            public void onVideoPlayError(int code, int msg) {
                log("onVideoPlayError");
                listener.onRewardedAdDisplayFailed(null, new VelmeraAdapterError(code, msg));
            }

            public void onVideoPlayEnd() {
            }

            // The video starting is the display: core passes the later reward, click and close
            // on only after it.
            public void onVideoPlayStart() {
                listener.onRewardedAdDisplayed(null);
            }

            public void onVideoSkipToEnd(long viewTime) {
            }

            // Only this no-argument verification grants the reward. The map, step and extra-reward
            // variants below do nothing.
            public void onRewardVerify() {
                log("onUserRewarded");
                listener.onUserRewarded(null);
            }

            public void onRewardVerify(Map<String, Object> rewardInfo) {
            }

            public void onRewardStepVerify(int taskType, int currentTaskStatus) {
            }

            public void onExtraRewardVerify(int extraRewardType) {
            }
        });
        // The video plays in portrait because showLandscape is false.
        KsVideoPlayConfig ksVideoPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(false).build();

        mRewardVideoAd.showRewardVideoAd(activity, ksVideoPlayConfig);

    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo lossInfo) {
        // Base handling runs first. The SDK report below happens only when an ad is held.
        super.onBidingCallback(isWin, lossInfo);

        if (mRewardVideoAd != null) {
            long ecpm = mRewardVideoAd.getECPM();
            if (isWin) {
                // On a win the SDK gets this ad's eCPM and a second price: the loser's price if
                // loss info is given, else 95% of the eCPM. For example, 1000 gives 950 after the
                // cast to long.
                mRewardVideoAd.setBidEcpm(ecpm, (long) (lossInfo != null ? lossInfo.winPrice : ecpm * 0.95));
            } else {
                AdExposureFailedReason lossReason = new AdExposureFailedReason();
                // On a loss without loss info, the winning price is taken as 150% of this ad's
                // eCPM: 1000 gives 1500, truncated to int.
                lossReason.setWinEcpm((int) (lossInfo != null ? lossInfo.winPrice : ecpm * 1.5));
                lossReason.setAdnType(2);
                // With no loss info or no winning platform, the adn name falls back to the same
                // value used for GDT.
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
                mRewardVideoAd.reportAdExposureFailed(2, lossReason);

            }
        }

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isReady() {
        // Same condition that showRewardedAd checks before showing.
        return mRewardVideoAd != null && mRewardVideoAd.isAdEnable();
    }
}
