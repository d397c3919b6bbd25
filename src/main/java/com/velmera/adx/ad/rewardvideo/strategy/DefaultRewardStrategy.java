package com.velmera.adx.ad.rewardvideo.strategy;

import com.velmera.adx.ad.rewardvideo.RewardedVideoActivity;

/**
 * The plain reward page: the common reward video strategy with no template extras.
 */
public class DefaultRewardStrategy extends RewardVideoStrategy {

    public DefaultRewardStrategy(RewardedVideoActivity activity) {
        super(activity);
    }
}
