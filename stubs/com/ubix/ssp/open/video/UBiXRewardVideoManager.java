// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open.video;

import android.app.Activity;
import android.content.Context;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.UBiXBaseManager;

public class UBiXRewardVideoManager extends UBiXBaseManager {
    private UBiXRewardVideoAdListener mListener;

    public void loadRewardVideoAd(Context context, String slotId, UBiXRewardVideoAdListener listener) {
        prepare(context, slotId);
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        mListener.onAdLoadSucceed();
        // the video is cached on the next turn of the main loop
        mHandler.post(() -> {
            if (isValid()) {
                mListener.onVideoCached();
            }
        });
    }

    @Override
    protected void onFailed(AdError error) {
        mListener.onError(error);
    }

    /** Plays the video to its end: exposed, started, clicked, completed, rewarded, closed. */
    public void showRewardVideo(Activity activity) {
        if (activity == null || !consume()) {
            mListener.onError(new AdError(-3002, "ad is not ready"));
            return;
        }
        mHandler.post(() -> {
            mListener.onAdExposed();
            mListener.onVideoPlayStarted();
            mListener.onVideoClicked();
            mListener.onVideoPlayCompleted();
            mListener.onVideoRewarded();
            mListener.onAdClosed();
        });
    }
}
