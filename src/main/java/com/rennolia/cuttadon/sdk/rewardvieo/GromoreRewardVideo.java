/*
 * Singleton entry point for GroMore reward videos whose loadRewardAd does nothing: it neither
 * loads an ad nor reports back.
 */
package com.rennolia.cuttadon.sdk.rewardvieo;

import android.app.Activity;

import com.rennolia.cuttadon.api.entity.other.RewardAdParam;
import com.rennolia.cuttadon.sdk.listener.RewardAdListener;

/**
 * GroMore 激励视频广告，当前为空实现。
 */
public class GromoreRewardVideo {

    private static class SingletonInstance {
        private static final GromoreRewardVideo INSTANCE = new GromoreRewardVideo();
    }

    private GromoreRewardVideo() {
    }

    public static GromoreRewardVideo getInstance() {
        return GromoreRewardVideo.SingletonInstance.INSTANCE;
    }

    /**
     * The listener is never invoked here, so a caller waiting on any of its callbacks receives
     * none.
     */
    public void loadRewardAd(Activity activity, RewardAdParam pParam, RewardAdListener pListener) {
    }

}
