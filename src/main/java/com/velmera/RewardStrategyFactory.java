/*
 * Picks the reward-video behaviour from the activity model's template_id. The surprise-dialog and
 * speed-up-dialog templates each get a strategy wrapping a DefaultRewardStrategy, and any other id
 * gets that default strategy itself.
 */
package com.velmera;

import com.velmera.adx.ad.rewardvideo.RewardedVideoActivity;
import com.velmera.adx.ad.rewardvideo.strategy.DefaultRewardStrategy;
import com.velmera.adx.ad.rewardvideo.strategy.SpeedUpDialogRewardStrategy;
import com.velmera.adx.ad.rewardvideo.strategy.SurpriseDialogRewardStrategy;
import com.velmera.adx.util.StringUtil;

public class RewardStrategyFactory {
	public static RewardStrategy createStrategy(RewardedVideoActivity activity) {
		if(activity == null || activity.getModel() == null) {
			// A null activity or model fails fast with an unchecked exception whose message is
			// empty.
			throw new RuntimeException("");
		}

		DefaultRewardStrategy strategy = new DefaultRewardStrategy(activity);
		if(StringUtil.isEqual(activity.getModel().template_id, AdTemplate.REWARD_SURPRISE_DIALOG.getId())) {
			return new SurpriseDialogRewardStrategy(strategy, activity);
		} else if(StringUtil.isEqual(activity.getModel().template_id, AdTemplate.REWARD_SPEED_UP_DIALOG.getId())) {
			return new SpeedUpDialogRewardStrategy(strategy, activity);
		}
		return strategy;
	}
}
