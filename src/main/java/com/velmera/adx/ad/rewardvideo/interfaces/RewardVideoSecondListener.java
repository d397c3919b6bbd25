package com.velmera.adx.ad.rewardvideo.interfaces;

/**
 * Told every second of playback how many seconds have been watched.
 */
public interface RewardVideoSecondListener {
    void onRewardVideoSecond(int second);
}
