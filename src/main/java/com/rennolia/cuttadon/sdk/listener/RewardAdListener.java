package com.rennolia.cuttadon.sdk.listener;

/**
 * Callbacks of a reward (or ad-free interstitial) ad at a position.
 */
public interface RewardAdListener {
    /** The reward was earned at the position. */
    void onRewardAdReward(String adPosition);

    /** The ad was closed. */
    void onRewardAdClose(String adPosition);

    /** A preload finished: the loaded ad, to be shown later. */
    void onRewardAdVideoCached(Object rewardAd);

    /** The ad failed to load or show; the param carries the SDK's code and message. */
    void onRewardAdLoadFail(String adPosition, int code, String msg);
}
