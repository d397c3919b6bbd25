/*
 * Adapts the SDK's rewarded video ad to the mediation rewarded interface. loadRewardedAd builds
 * the ad with a listener that maps SDK events to listener calls, plus a volume flag from the
 * custom extras. It attaches server-side verification data when local extras exist, then starts
 * loading, and the loaded report carries the eCPM as CNY revenue. showRewardedAd, isReady and
 * onBidingCallback then act on the same rewardAd field.
 */
package com.velmera.platform.adapters.gdt;

import android.app.Activity;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.utils.BundleUtils;
import com.velmera.utils.GsonUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class GDTRewardAdapter extends GDTBaseAdapter implements VelmeraRewardedAdapter {

    /**
     * Created on each load and read by the listener callbacks through this field, so they see the
     * most recently created ad.
     */
    private RewardVideoAD rewardAd;

    public GDTRewardAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadRewardedAd(VelmeraPlatformParams params, Activity activity, VelmeraRewardedAdapterListener listener) {
        log("loadRewardedAd");
        // Muting is read from the custom extra parameters; the SDK takes whether the volume is on.
        rewardAd = new RewardVideoAD(getContext(activity), params.adUnitId(), new RewardVideoADListener() {
            @Override
            public void onVideoCached() {
                // The loaded report waits for the video to be cached, and onADLoad does nothing.
                // Exceptions here are printed and reported as a load failure.
                try {
                    // Revenue is the int eCPM as a double, so 450 becomes 450.0 with currency CNY;
                    // the ad object goes to the listener alongside it.
                    if (rewardAd != null) {
                        log("onVideoCached");
                        int eCPM = rewardAd.getECPM();
                        Bundle bundle = new Bundle();
                        bundle.putDouble("revenue", eCPM);
                        bundle.putString("currency", "CNY");
                        listener.onRewardedAdLoaded(bundle, rewardAd);
                    } else {
                        listener.onRewardedAdLoadFailed(null, VelmeraAdapterError.NO_FILL);
                    }
                } catch (Exception e) {
                    System.err.print(e.getMessage());
                    listener.onRewardedAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }

            // Display is reported from onADExpose, not from here.
            @Override
            public void onADShow() {
            }

            @Override
            public void onADExpose() {
                log("onADShow");
                listener.onRewardedAdDisplayed(null);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                log("onReward");
                // The SDK's reward map is converted with BundleUtils.mapToBundle and passed to the
                // listener as the reward data.
                listener.onUserRewarded(BundleUtils.mapToBundle(map));
            }

            @Override
            public void onADClick() {
                log("onADClick");
                listener.onRewardedAdClicked(null);
            }

            @Override
            public void onVideoComplete() {
                // Completion is only logged; the reward itself arrives through onReward.
                log("onVideoComplete");
            }

            @Override
            public void onADClose() {
                log("onADClose");
                listener.onRewardedAdHidden(null);
            }

            @Override
            public void onError(AdError error) {
                log("onError: " + error.getErrorMsg());
                // onError goes to the load-failure callback with the SDK's code and message.
                listener.onRewardedAdLoadFailed(null, new VelmeraAdapterError(error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADLoad() {
            }
        }, !BundleUtils.isMuted(params.getCustomExtraParameters()));

        // Local extras are serialized to JSON by GsonUtils and set as custom data for server-side
        // reward verification; without local extras no options are set.
        if (params.getLocalExtraParameters() != null) {
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setCustomData(GsonUtils.toJson(params.getLocalExtraParameters()))
                    .build();
            rewardAd.setServerSideVerificationOptions(options);
        }
        // The verification options are attached before this call, so the request starts with them
        // already in place.
        rewardAd.loadAD();
    }

    @Override
    public void showRewardedAd(VelmeraPlatformParams params, Activity activity, VelmeraRewardedAdapterListener listener) {
        // Shows any created ad; the validity check is applied only in isReady, and with no ad the
        // call returns without a callback.
        if (rewardAd != null) {
            rewardAd.showAD();
        }

    }

    @Override
    public boolean isReady() {
        return rewardAd != null && rewardAd.isValid();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo lossInfo) {
        super.onBidingCallback(isWin, lossInfo);
        try {
            if (rewardAd != null) {
                // Filled with the SDK's key names: a win sends the own eCPM and the loss info's
                // winPrice as an int, or eCPM minus one; a loss sends that winPrice, or eCPM times
                // 1.5. With eCPM 200 and no loss info, this gives 199 or 300.0.
                Map<String, Object> resultMap = new HashMap<>();
                int ecpm = rewardAd.getECPM();
                if (isWin) {
                    // AdnId: GDT
                    log("GDTSDK sendWinNotification ecpm:" + ecpm);
                    resultMap.put("expectCostPrice", ecpm);
                    resultMap.put("highestLossPrice", lossInfo != null ? (int) lossInfo.winPrice : ecpm - 1);
                    rewardAd.sendWinNotification(resultMap);
                } else {
                    // AdnId: GDT
                    resultMap.put("winPrice", lossInfo != null ? (int) lossInfo.winPrice : ecpm * 1.5);
                    resultMap.put("lossReason", "2");   //LOSS_REASON_LOSS_TO_HIGHER_BID
                    rewardAd.sendLossNotification(resultMap);
                }
            }
        } catch (Exception e) {
            // Exceptions from reading the eCPM or sending the notification are logged and not
            // rethrown.
            log(TAG + ", onBidingCallback  Exception " + e);
        }
    }

}
