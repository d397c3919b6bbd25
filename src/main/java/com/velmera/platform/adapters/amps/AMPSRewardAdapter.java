/*
 * Loads and shows an AMPS reward video for the Velmera rewarded contract. loadRewardedAd stores
 * the space id, requests one ad with an 8000 timeout and no size, and keeps the AMPSRewardVideoAd
 * in a field. The callbacks, showRewardedAd, isReady and destroy all read that field. A successful
 * load reports the eCPM and the ad object. Show, dismiss, click and reward arrival map to
 * displayed, hidden, clicked and rewarded, while caching, completion and video errors are only
 * logged.
 */
package com.velmera.platform.adapters.amps;

import android.app.Activity;

import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;

import java.util.Map;

import xyz.adscope.amps.ad.reward.AMPSRewardVideoAd;
import xyz.adscope.amps.ad.reward.AMPSRewardVideoLoadEventListener;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;

public class AMPSRewardAdapter extends AMPSBaseAdapter implements VelmeraRewardedAdapter {

    /**
     * Assigned in loadRewardedAd before loadAd, so the load callback can read the ad and its eCPM.
     */
    private AMPSRewardVideoAd mAMPSRewardVideoAd;

    public AMPSRewardAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadRewardedAd(VelmeraPlatformParams responseParams, final Activity launcher, final VelmeraRewardedAdapterListener listener) {
        mSpaceId = responseParams.adUnitId();
        log("loadRewardedAd: " + mSpaceId);
        // Unlike the banner and interstitial requests, no width or height is set.
        AMPSRequestParameters ampsRequestParameters = new AMPSRequestParameters.Builder()
                .setSpaceId(mSpaceId)
                .setTimeOut(8000)
                .setAdCount(1)
                .build();

        mAMPSRewardVideoAd = new AMPSRewardVideoAd(getContext(launcher), ampsRequestParameters, new AMPSRewardVideoLoadEventListener() {
            @Override
            public void onAmpsAdLoad() {
                log(" onAmpsAdLoad");
                try {
                    if (mAMPSRewardVideoAd != null) {
                        // The loaded report passes the ad object itself. An exception here is
                        // printed to stderr, and no listener method is called for it.
                        listener.onRewardedAdLoaded(getEcpmBundle(mAMPSRewardVideoAd.getEcpm()), mAMPSRewardVideoAd);
                    }
                } catch (Exception ex) {
                    System.err.print(ex.getMessage());
                }
            }

            @Override
            public void onAmpsAdCached() {
                log(" onAmpsAdCached");
            }

            @Override
            public void onAmpsAdFailed(AMPSError error) {
                log(" onAmpsAdFailed");
                listener.onRewardedAdLoadFailed(null, changeVelmeraError(error));
            }

            @Override
            public void onAmpsAdShow() {
                log(" onAmpsAdShow");
                listener.onRewardedAdDisplayed(null);
            }

            @Override
            public void onAmpsAdDismiss() {
                log(" onAmpsAdClose");
                // A dismiss is reported as the rewarded ad being hidden.
                listener.onRewardedAdHidden(null);
            }

            @Override
            public void onAmpsAdVideoClick() {
                log(" onAmpsAdVideoClick");
                listener.onRewardedAdClicked(null);
            }

            // Video completion and video errors are logged without reaching the listener.
            @Override
            public void onAmpsAdVideoComplete() {
                log(" onAmpsAdVideoComplete");
            }

            @Override
            public void onAmpsAdVideoError() {
                log(" onAmpsAdVideoError");
            }

            @Override
            public void onAmpsAdRewardArrived(boolean rewardVerified, int rewardType, Map<String, Object> extraInfo) {
                log(" onAmpsAdRewardArrived");
                // Each reward arrival reports onUserRewarded with no reward details attached.
                listener.onUserRewarded(null);
            }
        });

        mAMPSRewardVideoAd.loadAd();

    }

    @Override
    public void showRewardedAd(VelmeraPlatformParams responseParams, Activity launcher, VelmeraRewardedAdapterListener listener) {
        log("showRewardedAd");
        // This branch checks only that an ad object exists, so a load that has not finished still
        // reaches show.
        if (mAMPSRewardVideoAd != null) {
            mAMPSRewardVideoAd.show(launcher);
        } else {
            // Without a prior load, the listener gets AD_NOT_READY as a display failure.
            listener.onRewardedAdDisplayFailed(null, VelmeraAdapterError.AD_NOT_READY);
        }
    }

    @Override
    public boolean isReady() {
        // False until a load has created the ad and AMPS reports it ready.
        return mAMPSRewardVideoAd != null && mAMPSRewardVideoAd.isReady();
    }

    @Override
    public void destroy() {
        // A destroy before any load only logs. The field is not cleared afterwards.
        if (mAMPSRewardVideoAd != null) {
            mAMPSRewardVideoAd.destroy();
        }
        log("destroy");
    }

}
