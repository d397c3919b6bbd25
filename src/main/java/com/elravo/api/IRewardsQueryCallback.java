/*
 * Answer to IAdEngineBridge.queryRewards: a code, a reward type and an extra map.
 */
package com.elravo.api;

import java.util.Map;

public interface IRewardsQueryCallback {
    void onResult(int code, int rewardType, Map<String, Object> extra);
}
