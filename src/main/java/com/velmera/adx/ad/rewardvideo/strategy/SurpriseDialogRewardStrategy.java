package com.velmera.adx.ad.rewardvideo.strategy;

import com.velmera.RewardStrategy;
import com.velmera.adx.ad.rewardvideo.RewardedVideoActivity;

/**
 * The reward page with a surprise: at the ad's rewardSurpriseTime second a dialog invites the
 * user to the advertiser's page.
 */
public class SurpriseDialogRewardStrategy extends DialogRewardStrategy {

    public SurpriseDialogRewardStrategy(RewardStrategy inner, RewardedVideoActivity activity) {
        super(inner, activity);
    }

    @Override
    int triggerSecond() {
        return activity.getModel() == null ? 0 : activity.getModel().rewardSurpriseTime;
    }

    @Override
    String title() {
        return "惊喜福利";
    }

    @Override
    String message() {
        return activity.getModel() == null ? "" : activity.getModel().adTitle;
    }

    @Override
    String actionText() {
        return "立即领取";
    }

    @Override
    void onAction() {
        openLandingPage();
    }
}
