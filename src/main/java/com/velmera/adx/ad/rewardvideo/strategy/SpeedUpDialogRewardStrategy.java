package com.velmera.adx.ad.rewardvideo.strategy;

import com.velmera.RewardStrategy;
import com.velmera.adx.ad.rewardvideo.RewardedVideoActivity;

/**
 * The reward page with a speed-up offer: after rewardSpeed watched seconds a dialog offers to get
 * the reward faster by visiting the advertiser. With rewardSpeedSkip the visit earns the reward at
 * once; otherwise the visit is only offered.
 */
public class SpeedUpDialogRewardStrategy extends DialogRewardStrategy {

    public SpeedUpDialogRewardStrategy(RewardStrategy inner, RewardedVideoActivity activity) {
        super(inner, activity);
    }

    @Override
    int triggerSecond() {
        return activity.getModel() == null ? 0 : activity.getModel().rewardSpeed;
    }

    @Override
    String title() {
        return "加速领取奖励";
    }

    @Override
    String message() {
        return "去看看广告内容，更快获得奖励";
    }

    @Override
    String actionText() {
        return "立即加速";
    }

    @Override
    void onAction() {
        openLandingPage();
        if (activity.getModel() != null && activity.getModel().rewardSpeedSkip) {
            setRemainingTime(0);
            showCompleteView();
            activity.notifyReward(true);
        }
    }
}
