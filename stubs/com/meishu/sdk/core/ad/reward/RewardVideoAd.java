// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.reward;

import android.app.Activity;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.MsBaseAd;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAd extends MsBaseAd {
    private RewardAdMediaListener mMediaListener;

    public RewardVideoAd(MsAdSlot slot) {
        super(slot);
    }

    public void setMediaListener(RewardAdMediaListener listener) {
        mMediaListener = listener;
    }

    /** Plays the video to its end: exposure, start, completion, reward, a click and the close. */
    public void showAd(Activity activity) {
        if (activity == null || !consume()) {
            return;
        }
        mHandler.post(() -> {
            RewardAdMediaListener media = mMediaListener;
            if (media != null) {
                media.onVideoLoaded();
                media.onVideoStart();
            }
            if (mInteractionListener != null) {
                mInteractionListener.onAdExposure();
            }
            if (media != null) {
                media.onVideoCompleted();
            }
            if (mInteractionListener instanceof RewardInteractionListener) {
                Map<String, Object> data = new HashMap<>();
                data.put("pid", mSlot.getPid());
                ((RewardInteractionListener) mInteractionListener).onReward(data);
            }
            if (mInteractionListener != null) {
                mInteractionListener.onAdClicked();
                mInteractionListener.onAdClosed();
            }
        });
    }
}
