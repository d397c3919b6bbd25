/*
 * Copies the caller's params and adds a "reward_bean" entry holding a RewardBean2 filled from the
 * task, the adn info, the params and the given reward flags.
 */
package com.elravo.sdk.business.rewards;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成附带 rewardBean 的激励视频查询参数
 */
public class RewardMapBuilder {

    public static Map<String, Object> buildRewardParams(AdRequestTask task, AdnInfo adnInfo, Map<String, Object> inputMap, int rewardType, boolean rewarded) {
        Map<String, Object> out = new HashMap<>();
        if (inputMap != null) {
            out.putAll(inputMap);
        }
        final RewardBean2 bean = new RewardBean2();
        // The bean is stored before its fields are set; since the map holds the same object, the
        // assignments below show through.
        out.put("reward_bean", bean);
        if (task != null) {
            bean.appId = task.getAppKey();
            //传入了 sessionId 时优先使用
            bean.sid = inputMap != null && inputMap.get("sessionId") != null ?
                    (String) inputMap.get("sessionId") : task.getSessionId();
        }
        if (adnInfo != null) {
            bean.slotKey = adnInfo.getSlotKey();
            bean.adnId = adnInfo.getAdnId();
            bean.pid = inputMap != null && inputMap.get(RewardBean2.PID) != null ?
                    (String) inputMap.get(RewardBean2.PID) : adnInfo.getPlacementId();
        }
        // A completeTime that is not a Long leaves rewardTime at -1.
        bean.rewardTime = inputMap != null && inputMap.get("completeTime") instanceof Long ? (Long) inputMap.get("completeTime") : -1;
        bean.rewarded = rewarded;
        bean.rewardType = rewardType;
        // price is always -1 for beans built here.
        bean.price = -1;
        return out;
    }
}
