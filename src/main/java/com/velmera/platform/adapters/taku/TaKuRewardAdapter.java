/*
 * Loads a TaKu rewarded video through ATRewardVideoAd and shows it on request. loadRewardedAd
 * stores the ad unit id in mSpaceId, creates a new ATRewardVideoAd with the local extra
 * parameters, and wires its callbacks to the listener given to load. showRewardedAd reports the
 * display itself and then starts playback, or reports AD_NOT_READY. After show, clicks, rewards,
 * play failures and closing are delivered to the load listener, not the show listener.
 */
package com.velmera.platform.adapters.taku;

import android.app.Activity;

import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.utils.VelmeraUtils;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.util.Map;

public class TaKuRewardAdapter extends TaKuBaseAdapter implements VelmeraRewardedAdapter {

    private ATRewardVideoAd atRewardVideoAd;

    public TaKuRewardAdapter(Logger logger) {
        super(logger);
    }

    /**
     * Each call replaces atRewardVideoAd, so show and isReady always refer to the ad from the
     * latest load.
     */
    @Override
    public void loadRewardedAd(VelmeraPlatformParams responseParams, Activity activity, final VelmeraRewardedAdapterListener listener) {
        mSpaceId = responseParams.adUnitId();
        log("loadRewardedAd: " + mSpaceId);
        Map<String, Object> customExtra = responseParams.getLocalExtraParameters();
        atRewardVideoAd = new ATRewardVideoAd(getContext(activity), mSpaceId);
        // Local extras are set before the listener and before load, so they accompany this
        // request.
        atRewardVideoAd.setLocalExtra(customExtra);
        atRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                log("onRewardedVideoAdLoaded");
                try{
                    // The ATRewardVideoAd itself is passed as the second argument, next to a
                    // bundle built from its checkAdStatus. Exceptions are only printed.
                    listener.onRewardedAdLoaded(getLoadBundle(atRewardVideoAd.checkAdStatus()), atRewardVideoAd);
                }catch (Exception e){
                    System.err.print(e.getMessage());
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                log("onRewardedVideoAdFailed: " + adError.getFullErrorInfo());
                listener.onRewardedAdLoadFailed(
                        null, new VelmeraAdapterError(VelmeraUtils.safeToInt(adError.getCode()), adError.getFullErrorInfo()));

            }

            // Play start and end are not forwarded; a play failure is reported as a display
            // failure. A display is reported from showRewardedAd instead.
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

            }

            // A play failure is reported as a display failure, with the SDK code passed through
            // safeToInt.
            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                log("onRewardedVideoAdPlayFailed: " + adError.getFullErrorInfo());
                listener.onRewardedAdDisplayFailed(
                        null, new VelmeraAdapterError(VelmeraUtils.safeToInt(adError.getCode()), adError.getFullErrorInfo()));
            }

            // Closing, clicking and rewarding all forward null instead of the SDK's ATAdInfo.
            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                listener.onRewardedAdHidden(null);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                listener.onRewardedAdClicked(null);
                log("onRewardedVideoAdPlayClicked");
            }

            @Override
            public void onReward(ATAdInfo entity) {
                log("onReward");
                listener.onUserRewarded(null);
            }
        });
        atRewardVideoAd.load();
    }

    /**
     * Displayed is reported before show is called, so the caller sees it even if playback later
     * fails through onRewardedVideoAdPlayFailed.
     */
    @Override
    public void showRewardedAd(VelmeraPlatformParams responseParams, Activity activity, VelmeraRewardedAdapterListener listener) {
        log("showRewardedAd");
        if (atRewardVideoAd != null && atRewardVideoAd.isAdReady()) {
            listener.onRewardedAdDisplayed(null);
            atRewardVideoAd.show(activity);
        } else {
            listener.onRewardedAdDisplayFailed(null, VelmeraAdapterError.AD_NOT_READY);
        }
    }

    @Override
    public boolean isReady() {
        return atRewardVideoAd != null && atRewardVideoAd.isAdReady();
    }

    /**
     * Only logs. atRewardVideoAd stays set, so isReady still reflects the SDK's ready state
     * afterwards.
     */
    @Override
    public void destroy() {
        log("destroy");
    }
}
