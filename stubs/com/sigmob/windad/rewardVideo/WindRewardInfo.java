// Stand-in for the Sigmob (WindAds ad network) SDK's reward result.
package com.sigmob.windad.rewardVideo;

import java.util.Map;

public class WindRewardInfo {
    private final boolean reward;
    private final Map<String, Object> options;

    public WindRewardInfo(boolean reward, Map<String, Object> options) {
        this.reward = reward;
        this.options = options;
    }

    public boolean isReward() {
        return reward;
    }

    /** The request options the reward was granted for. */
    public Map<String, Object> getOptions() {
        return options;
    }
}
