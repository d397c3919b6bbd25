/*
 * Wraps an engine ad handle as a rewarded video ad. getAd creates the wrapper before loading, so
 * the load callback can attach the first returned handle and then hand the ready ad to the
 * listener. Load errors go straight to the listener. After loading, the handle's events arrive
 * through onAdEvent and are mapped to the listener's callbacks, and show plays the ad in the
 * activity given at creation.
 */
package com.elravo.api;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A rewarded video ad of one slot; the reward is told once the video has been watched.
 */
public class RewardedVideoAd extends NoahAd {
    /**
     * Held weakly so a loaded but unshown ad does not keep the activity alive. Because of this,
     * show may pass null once the activity has been collected.
     */
    private final WeakReference<Activity> activityRef;
    private final AdListener listener;

    private RewardedVideoAd(Activity activity, AdListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    public static void getAd(Activity activity, String slotKey, final AdListener listener) {
        final RewardedVideoAd ad = new RewardedVideoAd(activity, listener);
        load(activity, IAdEngineBridge.AD_TYPE_REWARDED, slotKey, null, new IAdEngineBridge.AdLoadListener() {
            @Override
            public void onAdLoaded(List<IAdHandle> ads) {
                ad.attach(ads.get(0));
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdError(AdError error) {
                listener.onAdError(error);
            }
        });
    }

    /**
     * Asks which rewards of the slot were granted; the callback hears 0 with reward_data, 1 when
     * none, 3 when the slot has no network to ask, or -2 after 30 s.
     */
    public static void queryRewards(String slotKey, RequestInfo requestInfo, IRewardsQueryCallback callback) {
        IAdEngineBridge bridge = NoahSdk.getEngineBridge();
        // Without an engine bridge the callback is answered at once, on the calling thread, with
        // 3, -1 and null data.
        if (bridge == null) {
            callback.onResult(3, -1, null);
            return;
        }
        // A null requestInfo is replaced by a fresh default one, so the bridge always receives a
        // request object.
        bridge.queryRewards(slotKey, requestInfo != null ? requestInfo : new RequestInfo(), callback);
    }

    public int getRewardType() {
        // Gives -1 until a handle has been attached.
        return handle != null ? handle.getRewardType() : -1;
    }

    public void show() {
        if (isValid()) {
            handle.show(activityRef.get());
        }
    }

    @Override
    public void onAdEvent(int event, Object extra) {
        // Events with no matching case are dropped.
        switch (event) {
            case IAdHandle.EVENT_SHOWN:
                listener.onAdShown(this);
                break;
            case IAdHandle.EVENT_CLICKED:
                listener.onAdClicked(this);
                break;
            case IAdHandle.EVENT_CLOSED:
                listener.onAdClosed(this);
                break;
            case IAdHandle.EVENT_VIDEO_START:
                listener.onVideoStart(this);
                break;
            case IAdHandle.EVENT_VIDEO_END:
                listener.onVideoEnd(this);
                break;
            case IAdHandle.EVENT_REWARDED:
                listener.onRewarded(this);
                break;
            default:
                break;
        }
    }

    public interface AdListener {
        void onAdLoaded(RewardedVideoAd ad);

        void onVideoStart(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onAdError(AdError adError);

        void onAdShown(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);

        void onAdClicked(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);
    }
}
