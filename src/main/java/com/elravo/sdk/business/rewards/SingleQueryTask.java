/*
 * Runs a reward query for one request's slot across ad networks and merges the replies into a
 * single answer for the request's rewards callback. execute gives SingleQueryRewards a counting
 * callback and gets back how many networks were asked. Successful replies that carry a reward_bean
 * are cached in RewardVideoQueryCenter. When the reply count reaches the number asked, sendResult
 * builds reward_data from the slot's cached rewarded records. hasNotified lets only one of the
 * final answer, the no-network answer 3 and the 30 second timeout -2 reach the callback.
 */
package com.elravo.sdk.business.rewards;

import android.util.Log;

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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleQueryTask implements RewardTask {
    private static final String TAG = "SingleQueryTask";
    /**
     * Volatile because replies may arrive on other threads and must see the count written after
     * dispatch.
     */
    private volatile int adnRequestCount;
    private AdRequestTask context;
    private final SingleQueryRewards dispatcher;
    public SingleQueryTask(AdRequestTask context) {
        this.context = context;
        dispatcher = new SingleQueryRewards();
    }

    /**
     * Without a rewards callback on the request, this only logs and returns, and no timeout is
     * scheduled.
     */
    @Override
    public void execute() {
        final IRewardsQueryCallback callback = context.getRewardsCallback();
        if (callback == null) {
            RunLog.e("SingleQueryTask", "queryRewards: callback is null");
            return;
        }
        // lastReply keeps the latest reply so it can be replayed if every reply lands before the
        // count is known.
        final AtomicInteger count = new AtomicInteger(0);
        final AtomicBoolean hasNotified = new AtomicBoolean(false);
        final AtomicReference<Object[]> lastReply = new AtomicReference<>();
        IRewardsQueryCallback rewardsQueryCallback = new IRewardsQueryCallback() {
            @Override
            public void onResult(int code, int rewardType, Map<String, Object> extra) {
                RunLog.i("Noah-Reward", "[%s][%s][%s][code:%s][rewardType:%s][extra %s]",
                        context.getSlotKey(), context.getSessionId(), "SingleQueryTask",
                        code, rewardType, extra);
                // Only a code 0 reply holding a RewardBean2 is cached. The bean is removed from
                // extra so it does not reach the caller through the result map.
                if (extra != null && extra.get("reward_bean") instanceof RewardBean2
                        && code == 0) {
                    RewardBean2 rewardBean = (RewardBean2) extra.remove("reward_bean");
                    RewardVideoQueryCenter.getInstance().cacheRewardBean(rewardBean);
                }
                lastReply.set(new Object[]{code, rewardType, extra});
                // Example: with 3 networks, the third reply in any order triggers sendResult, and
                // its own code, type and extra are passed on.
                if (count.incrementAndGet() >= adnRequestCount && !hasNotified.getAndSet(true)) {
                    sendResult(code, rewardType, extra, callback);
                }
            }
        };
        // Set to the maximum first so that replies arriving while queryRewards is still
        // dispatching never reach the bar. The real count is stored when the call returns.
        adnRequestCount = Integer.MAX_VALUE;
        adnRequestCount = dispatcher.queryRewards(context, rewardsQueryCallback);
        Log.i(TAG, "query 异步请求adn个数:" + adnRequestCount);
        if (adnRequestCount <= 0 && !hasNotified.getAndSet(true)) {
            sendResult(3, -1, null, callback);
        }
        // Replies that all arrived before the count was known are resolved here.
        Object[] last = lastReply.get();
        // Example: 2 networks both reply inside queryRewards. Each reply saw the MAX_VALUE bar, so
        // neither notified, and here count 2 >= 2 replays the last reply.
        if (adnRequestCount > 0 && count.get() >= adnRequestCount && last != null
                && !hasNotified.getAndSet(true)) {
            sendResult((Integer) last[0], (Integer) last[1], (Map<String, Object>) last[2], callback);
        }
        // 超时未回调则通知超时
        ThreadManager.postDelayed(1, new Runnable() {
            @Override
            public void run() {
                // After 30000 ms with no answer, this answers -2 directly, without sendResult, so
                // cached records are neither read nor removed.
                if (hasNotified.getAndSet(true)) {
                    return;
                }
                callback.onResult(-2, -1, null);
            }
        }, 30000);
    }

    /**
     * The answer code comes from the cache, not from the reply: 0 if any cached record is
     * rewarded, else 1. The reply code only goes into stats and logs.
     */
    private void sendResult(int code, int rewardType, Map<String, Object> extra, IRewardsQueryCallback callback) {
        JSONArray array = new JSONArray();
        String rewardSids = null;
        StringBuilder rewardSidb = new StringBuilder();
        String slotKey = context.getSlotKey();
        long completeTime = 0;
        int maxRewardType = -1;
        List<RewardBean2> rewardBeans;
        // With async query on, records stay cached. Otherwise the whole slot list is detached,
        // including records that are not rewarded.
        if (context.getRequestInfo().enableAsyncQueryReward) {
            rewardBeans = RewardVideoQueryCenter.getInstance().getRewardBeans(slotKey);
        } else {
            rewardBeans = RewardVideoQueryCenter.getInstance().removeRewardBeans(slotKey);
        }
        if (!CollectionUtil.isEmpty(rewardBeans)) {
            // Example: rewarded s1 (time 100, type 2) and s2 (time 250, type -1) give
            // reward_success_id "s1,s2," with a trailing comma, completeTime 250 and reward_type
            // 2.
            for (RewardBean2 bean : rewardBeans) {
                if (bean.rewarded) {
                    array.put(RewardBean2.toJson(bean));
                    rewardSidb.append(bean.sid).append(",");
                    // Takes the highest positive time among rewarded beans, or 0 if there is none.
                    if (bean.rewardTime > completeTime) {
                        completeTime = bean.rewardTime;
                    }
                    // Negative types are skipped. If none is non-negative, maxRewardType stays -1
                    // and reward_type is left out.
                    if (bean.rewardType >= 0 && bean.rewardType >= maxRewardType) {
                        maxRewardType = bean.rewardType;
                    }
                }
            }
            rewardSids = rewardSidb.toString();
        }
        Map<String, Object> result = new HashMap<>();
        // extra is copied first, so the keys set below replace any entries with the same name.
        if (extra != null) {
            result.putAll(extra);
        }
        if (array.length() > 0) {
            try {
                JSONObject object = new JSONObject();
                object.put("reward_success_id", rewardSids);
                object.put("reward_info_list", array);
                if (maxRewardType >= 0) {
                    object.put("reward_type", maxRewardType);
                }
                result.put("reward_data", object);
                result.put("completeTime", completeTime);
                result.put("code", 0);
                RunLog.i("Noah-Reward", "[%s][%s][%s][code:%s][rewardType:%s][extra %s]",
                        context.getSlotKey(), maxRewardType, "SingleQueryTask", code, rewardType, result);
                WaStatsHelper.statReward(71, String.valueOf(code), context, rewardType,
                        array, object.optString("reward_success_id"), maxRewardType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Still answers 0 if a put failed, in which case result may lack reward_data.
            callback.onResult(0, rewardType, result);

        } else {
            // result then holds only extra's entries.
            WaStatsHelper.statNoReward(72, String.valueOf(code), context, rewardType, result);
            callback.onResult(1, rewardType, result);
        }
    }
}
