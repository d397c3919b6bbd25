/*
 * Callbacks from the rewarded video page for show, click, close, video completion or error, and
 * reward.
 */
package com.velmera.adx.ad.rewardvideo.interfaces;

/**
 * Events of the rewarded video page.
 */
public interface RewardedVideoAdListener {
    void onVideoCompleted();

    void onAdClose();

    void onAdShow();

    void onAdClicked();

    void onVideoError(int code, String message);

    void onRewardArrived(boolean isReward);
}
