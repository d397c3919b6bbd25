// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.reward;

import com.meishu.sdk.core.loader.InteractionListener;

import java.util.Map;

public interface RewardInteractionListener extends InteractionListener {
    void onReward(Map<String, Object> rewardData);
}
