package com.velmera.adx.ad.rewardvideo.interfaces;

/**
 * Result of a rewarded video load: loaded, then cached once the video can play.
 */
public interface AXRewardVideoAdLoadCallback {
    void onRewardVideoAdLoad();

    void onRewardVideoCached();

    void onError(int code, String message);
}
