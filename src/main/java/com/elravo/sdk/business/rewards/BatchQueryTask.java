/*
 * Wraps BatchQueryRewards with a 30-second timeout and formats the result for the task's rewards
 * callback. An inner callback caches every reward bean it receives. On the first response only, it
 * builds the final result from the beans cached for the slot. A delayed runnable reports -2 if no
 * response came first, and the shared responded flag lets only the first of these two outcomes
 * reach the outer callback.
 */
package com.elravo.sdk.business.rewards;

import com.elravo.api.IRewardsQueryCallback;
import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.stats.analytics.WaStatsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchQueryTask implements RewardTask {

    private static final String TAG = "BatchQueryTask";
    private BatchQueryRewards batchQuery;
    private AdRequestTask engine;

    public BatchQueryTask(AdRequestTask engine) {
        this.engine = engine;
        batchQuery = new BatchQueryRewards();
    }

    @Override
    public void execute() {
        final IRewardsQueryCallback callback = engine.getRewardsCallback();
        if (callback == null) {
            RunLog.e(TAG, "queryRewards: callback is null");
            return;
        }

        final AtomicBoolean responded = new AtomicBoolean(false);
        final IRewardsQueryCallback innerCallback = new IRewardsQueryCallback() {
            @Override
            public void onResult(int state, int identifier, Map<String, Object> extra) {
                RunLog.i("Noah-Reward", "[%s][%s][%s][code:%s][rewardType:%s][extra %s]",
                        engine.getSlotKey(), engine.getSessionId(), TAG, state, identifier, extra);
                if (extra != null && extra.get("reward_list") instanceof List
                        && state == 0) {
                    // remove strips the raw list from extra so it is not copied into the final
                    // result; caching happens before the responded check, so beans that arrive
                    // late are still stored.
                    List<RewardBean2> list = (List<RewardBean2>) extra.remove("reward_list");
                    if (null != list) {
                        for (RewardBean2 bean : list) {
                            RewardVideoQueryCenter.getInstance().cacheRewardBean(bean);
                        }
                    }
                }
                // Whichever of this path and the timeout runs first wins; any later call returns
                // here.
                if (responded.getAndSet(true)) {
                    return;
                }
                reportResult(state, identifier, extra, callback);
            }
        };
        //拦截对原始callback 的回调逻辑
        batchQuery.queryRewards(engine, innerCallback);

        // If nothing has responded within 30000 ms, state -2 is reported with identifier -1.
        ThreadManager.postDelayed(1, new Runnable() {
            @Override
            public void run() {
                if (responded.getAndSet(true)) {
                    return;
                }
                callback.onResult(-2, -1, null);
            }
        }, 30000);
    }

    // 对结果的格式化
    private void reportResult(int state, int identifier, Map<String, Object> extra, IRewardsQueryCallback originCallback) {
        JSONArray infoList = new JSONArray();
        StringBuilder rewardIds = new StringBuilder();
        String slotKey = engine.getSlotKey();
        List<RewardBean2> beans;
        // In async mode the beans stay cached for later queries; otherwise they are taken out of
        // the cache.
        if (engine.getRequestInfo().enableAsyncQueryReward) {
            beans = RewardVideoQueryCenter.getInstance().getRewardBeans(slotKey);
        } else {
            beans = RewardVideoQueryCenter.getInstance().removeRewardBeans(slotKey);
        }
        // maxRewardTime ends up as the highest positive time among rewarded beans, or 0 if there
        // is none.
        int maxRewardType = -1;
        long maxRewardTime = 0;
        if (!CollectionUtil.isEmpty(beans)) {
            for (RewardBean2 bean : beans) {
                if (bean.rewarded) {
                    infoList.put(RewardBean2.toJson(bean));
                    // Each id is followed by a comma, so ids a and b give "a,b,".
                    rewardIds.append(bean.sid).append(",");
                    if (bean.rewardTime > maxRewardTime) {
                        maxRewardTime = bean.rewardTime;
                    }
                    if (bean.rewardType >= 0 && bean.rewardType >= maxRewardType) {
                        maxRewardType = bean.rewardType;
                    }
                }
            }
        }

        Map<String, Object> finalExtra = new HashMap<>();
        if (null != extra) {
            // Copies the incoming extra so the keys added below do not touch the caller's map.
            finalExtra.putAll(extra);
        }

        if (infoList.length() > 0) {
            try {
                JSONObject rewardData = new JSONObject();
                rewardData.put("reward_success_id", rewardIds.toString());
                rewardData.put("reward_info_list", infoList);
                if (maxRewardType >= 0) {
                    rewardData.put("reward_type", maxRewardType);
                }
                finalExtra.put("reward_data", rewardData);
                finalExtra.put("completeTime", maxRewardTime);
                finalExtra.put("code", 0);
                RunLog.i("Noah-Reward", "[%s][%s][%s][code:%s][rewardType:%s][extra %s]",
                        engine.getSlotKey(), maxRewardType, TAG, state, identifier, finalExtra);
                WaStatsHelper.statReward(81, String.valueOf(state), engine, identifier, infoList, rewardData.optString("reward_success_id"), maxRewardType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called even if building rewardData failed, with whatever keys were added before the
            // exception.
            originCallback.onResult(0, identifier, finalExtra);
        } else {
            WaStatsHelper.statNoReward(82, String.valueOf(state), engine, identifier, finalExtra);
            originCallback.onResult(1, identifier, finalExtra);
        }
    }
}
