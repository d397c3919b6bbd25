/*
 * Keeps, per slot key, a list of reward records earned from ads, where cacheRewardBean keeps one
 * record per session id. Ads add records through addRewardFromAd or cacheRewardBean, and every add
 * or consume sends a reward stat with an isAdd flag. queryRewards starts a batch or single query
 * task, and those tasks read records back through getRewardBeans or removeRewardBeans.
 * onRewardConsumed drops a whole slot or only the listed session ids, then reports through its
 * callback.
 */
package com.elravo.sdk.business.rewards;

import android.util.Log;

import com.elravo.api.IRewardConsumeCallback;
import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.model.StatRecord;
import com.elravo.sdk.service.NoahAdContext;
import com.elravo.sdk.stats.analytics.WaStatsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频查询数据
 */
public class RewardVideoQueryCenter {
    private static final String TAG = "RewardVideoQueryCenter";
    private static class InstanceHolder {
        private static final RewardVideoQueryCenter INSTANCE = new RewardVideoQueryCenter();
    }

    /**
     * 广告中的激励数据
     */
    private Map<String, List<RewardBean2>> rewardCache;

    private RewardVideoQueryCenter() {
        // ConcurrentHashMap rejects null keys, so caching a bean whose slotKey is null throws
        // NullPointerException at containsKey.
        rewardCache = new ConcurrentHashMap<>();
    }

    public static RewardVideoQueryCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A non-empty queryRewardSlots list selects BatchQueryTask, otherwise SingleQueryTask for this
     * request's slot. Both paths log a video stat with the same ex_b map before execute runs.
     */
    public void queryRewards(AdRequestTask adRequestTask) {
        List<String> queryIds = adRequestTask.getRequestInfo().queryRewardSlots;
        RunLog.i("Noah-Reward", "[%s][%s][%s][enableRewardCombine:%b][enableRewardAlone:%b][enableAsyncQueryReward %b]",
                adRequestTask.getSlotKey(), "RewardVideoQueryCenter", queryIds, adRequestTask.getRequestInfo().enableRewardCombine,
                adRequestTask.getRequestInfo().enableRewardAlone, adRequestTask.getRequestInfo().enableAsyncQueryReward);
        RewardTask task;
        Map<String, String> exMap = new HashMap<>();
        String ex_b;
        // ex_b packs the switches. Combine on gives "1". Otherwise it is "0", a digit for alone, a
        // digit for async, then the list's string form: alone on, async off and ids [a, b] give
        // "010[a, b]", and a null list gives "010null".
        if (adRequestTask.getRequestInfo().enableRewardCombine) {
            ex_b = "1";
        } else {
            ex_b = "0" + (adRequestTask.getRequestInfo().enableRewardAlone ? "1" : "0") + (adRequestTask.getRequestInfo().enableAsyncQueryReward ? "1" : "0") + queryIds;
        }
        exMap.put("ex_b", ex_b);
        if (!CollectionUtil.isEmpty(queryIds)) {
            task = new BatchQueryTask(adRequestTask);
            WaStatsHelper.statVideoEvent(adRequestTask, 80, exMap);
        } else {
            task = new SingleQueryTask(adRequestTask);
            WaStatsHelper.statVideoEvent(adRequestTask, 70, exMap);
        }

        task.execute();
    }

    /***
     * 缓存广告发放的奖励
     */
    public void addRewardFromAd(AdnAdapter adapter , boolean fullCV ){
        if(adapter==null){
            return;
        }
        // rewarded is taken from fullCV, so a record cached with fullCV false is stored but
        // skipped by SingleQueryTask.sendResult, which reports only rewarded records.
        RewardBean2 bean = RewardBean2.fromAdapter(adapter);
        bean.rewarded = fullCV;
        // Wall-clock time at caching; sendResult reports the largest of these as completeTime.
        bean.rewardTime = System.currentTimeMillis();
        bean.rewardType = adapter.getBidInfo().getRewardType();
        cacheRewardBean(bean);
    }

    /**
     * 缓存奖励数据，同一sid的旧数据会被替换
     */
    public void cacheRewardBean(RewardBean2 rewardBean){
        if (rewardBean == null) {
            return;
        }
        String slot = rewardBean.slotKey;
        // An existing list is edited in place. The first record with the same sid is taken out and
        // the new one is appended, so re-caching s1 leaves one s1 entry, now at the end.
        if (rewardCache.containsKey(slot)) {
            List<RewardBean2> list = rewardCache.get(slot);
            if(list!=null){
                RewardBean2 removeBean = null;
                for (RewardBean2 cachedBean:list){
                    if (StringUtils.equals(cachedBean.sid, rewardBean.sid)) {
                        removeBean = cachedBean;
                        break;
                    }
                }
                if(removeBean!=null) {
                    list.remove(removeBean);
                }
                list.add(rewardBean);
                reportRewardEvent(rewardBean, true);
                Log.i(TAG, "add rewardQueryBean:" + rewardBean.slotKey + " sid:" + rewardBean.sid);
            }

        } else {
            // This list object is what getRewardBeans hands out, so later adds and removals show
            // through it.
            List<RewardBean2> list = new ArrayList<>();
            list.add(rewardBean);
            rewardCache.put(slot, list);
            reportRewardEvent(rewardBean, true);
            Log.i(TAG, "add rewardQueryBean:" + rewardBean.slotKey + " sid:" + rewardBean.sid);
        }
    }

    /**
     * 业务层消耗奖励,根据slot和sid去消耗奖励.
     */
    public void onRewardConsumed(String slot, String sids, IRewardConsumeCallback rewardConsumeCallback) {
        RunLog.i("Noah-Reward", "rewardConsumeSuccess [%s][%s][%s]", slot, sids, "RewardVideoQueryCenter");
        // Result 0 when the slot has no records or when the whole slot is consumed. For listed
        // sids, the result is 1 if at least one record matched, else 0.
        List<RewardBean2> rewardBeans = rewardCache.get(slot);
        if (CollectionUtil.isEmpty(rewardBeans)) {
            // 本地无缓存
            Log.i(TAG, "rewardConsumeSuccess 本地无缓存slot：" + slot);
            if (rewardConsumeCallback != null) {
                rewardConsumeCallback.onResult(0);
            }
            return;
        }

        // An empty sids value consumes every record of the slot, and each removed record is
        // reported with isAdd false.
        if (StringUtils.isEmpty(sids)) {
            // 领奖完消费整个slotkey
            Log.i(TAG, "rewardConsumeSuccess 领奖完消费整个slotkey：" + slot);
            List<RewardBean2> removeBeans = rewardCache.remove(slot);
            if (removeBeans != null) {
                for (RewardBean2 rewardBean : removeBeans) {
                    reportRewardEvent(rewardBean, false);
                }
                if (rewardConsumeCallback != null) {
                    rewardConsumeCallback.onResult(0);
                }
            }
            return;
        }

        // Example: "s1,s3" against records s1, s2, s3 removes s1 and s3, keeps s2 and returns 1.
        List<String> consumeSids = Arrays.asList(StringUtils.split(sids, ","));
        Iterator<RewardBean2> iterator = rewardBeans.iterator();
        // Matches are collected and removed after the loop. Calling rewardBeans.remove while its
        // iterator is running would make the next call to next throw
        // ConcurrentModificationException.
        List<RewardBean2> removeBeans = new ArrayList<>();
        int callResult = 0;
        while (iterator.hasNext()) {
            RewardBean2 rewardBean = iterator.next();
            String sid = rewardBean.sid;
            if (consumeSids.contains(sid)) {
                reportRewardEvent(rewardBean, false);
                Log.i(TAG, "rewardConsumeSuccess 领奖完消费单个sid：" + sid + " slot:" + rewardBean.slotKey);
                removeBeans.add(rewardBean);
                callResult = 1;
            }
        }
        for (RewardBean2 rewardBean : removeBeans) {
            rewardBeans.remove(rewardBean);
        }
        if (rewardConsumeCallback != null) {
            rewardConsumeCallback.onResult(callResult);
        }

    }

    /**
     * 上报激励数据上报
     */
    private void reportRewardEvent(RewardBean2 rewardBean, boolean isAdd) {
        if (rewardBean == null) {
            return;
        }
        String event = StatRecord.Names.REWARD_EVENT;
        Map<String, String> params = new HashMap<>();
        // Every field of the record's JSON form is copied as a string, with non-strings passed
        // through String.valueOf. The fixed keys put afterwards replace any JSON field with the
        // same name.
        JSONObject json = RewardBean2.toJson(rewardBean);
        if (json != null) {
            try {
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = json.get(key);
                    if (value instanceof String) {
                        params.put(key, (String) value);
                    } else {
                        String valueStr = String.valueOf(value);
                        params.put(key, valueStr);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("pub", rewardBean.slotKey);
        params.put("placement_id", rewardBean.pid);
        params.put("session_id", rewardBean.sid);
        params.put("adn_id", String.valueOf(rewardBean.adnId));
        params.put("reward_type", String.valueOf(rewardBean.rewardType));
        params.put("isAdd", String.valueOf(isAdd));
        NoahAdContext.getAdContext().getStatsManager().sendStat("fetchad", event, params);
    }

    /**
     * Returns the stored list itself, not a copy, or null when the slot has no records.
     */
    public List<RewardBean2> getRewardBeans(String slotKey) {
        return rewardCache.get(slotKey);
    }

    /**
     * Detaches the slot's whole list, and later records start a fresh list. Unlike
     * onRewardConsumed, this sends no consume stat.
     */
    public List<RewardBean2> removeRewardBeans(String slotKey) {
        return rewardCache.remove(slotKey);
    }
}
