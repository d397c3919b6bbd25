/*
 * Runs one batched reward query for all slots listed in the request's queryRewardSlots. Each
 * slot's level config is parsed into AdnInfo lists keyed by slot. The current slot's adns are
 * used, or, when it has none, those of every other listed slot. Handlers are created for them, and
 * the first non-null handler queries rewards for the whole slot map. Results reach the caller only
 * through the callback; the return value is the number of slots, or -1 on early failure.
 */
package com.elravo.sdk.business.rewards;

import com.elravo.api.IRewardsQueryCallback;
import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.AdnCreator;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.AdnFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchQueryRewards {

    private static final String TAG = "AdnBatchQueryRewards";
    /**
     * 开始批量查询激励视频信息
     */
    public int queryRewards(final AdRequestTask task, final IRewardsQueryCallback callback) {
        // Without a callback nothing can be reported, so this case only logs.
        if (callback == null) {
            RunLog.e(TAG, "queryRewards: callback is null");
            return -1;
        }
        final Map<String, List<AdnInfo>> slotAdnsMap = getSlotAdnsMap(task);
        if (slotAdnsMap == null || slotAdnsMap.isEmpty()) {
            // State 3 with identifier -1 is reported when no listed slot has any level config.
            callback.onResult(3, -1, null);
            return -1;
        }
        List<AdnInfo> adnsInfos = slotAdnsMap.get(task.getSlotKey());
        if (CollectionUtil.isEmpty(adnsInfos)) {
            //没有配置本 slot 广告，则后续去查询其他广告位
            adnsInfos = new ArrayList<>();
            for (Map.Entry<String, List<AdnInfo>> entry : slotAdnsMap.entrySet()) {
                if (!StringUtils.equals(entry.getKey(), task.getSlotKey())) {
                    adnsInfos.addAll(entry.getValue());
                }
            }
        }
        if (CollectionUtil.isEmpty(adnsInfos)) {
            callback.onResult(3, -1, null);
            return -1;
        }
        // Guards the hand-off so only one handler runs the batch query, even when several are
        // created, possibly concurrently.
        final AtomicBoolean handled = new AtomicBoolean(false);
        AdnCreator.createAdnsConcurrentlyOrSerial(task, adnsInfos, new AdnCreator.AdnCreateCallback() {
            @Override
            public void onAdnCreated(AdnHandler handler) {
                // getAndSet claims the query atomically; a null handler is skipped without
                // claiming it.
                if (null == handler || handled.getAndSet(true)) {
                    return;
                }
                // Passes the full map rather than just adnsInfos, so this one handler queries
                // rewards for every configured slot.
                handler.batchQueryRewards(slotAdnsMap, callback);
            }
        });

        return slotAdnsMap.size();
    }


    /**
     * 从配置中获取需要查询的广告位对应的广告 Map slot_key --> adnInfos
     *
     * @return {slot_key1 : adnInfo_list1  [slot_key2 : adnInfo_list2 ]}
     */
    private Map<String, List<AdnInfo>> getSlotAdnsMap(AdRequestTask task) {
        AdConfigProvider adContext = task.getAdContext().getConfigProvider();
        List<String> slotKeys = task.getRequestInfo().queryRewardSlots;
        // Returning null here makes queryRewards report state 3.
        if (CollectionUtil.isEmpty(slotKeys)) {
            return null;
        }
        Map<String, List<AdnInfo>> adnInfos = new HashMap<>();
        for (String slotKey : slotKeys) {
            JSONArray adnLevel = adContext.getAdnLevels(slotKey);
            // A slot with no levels is left out of the map instead of being mapped to an empty
            // list.
            if (adnLevel != null && adnLevel.length() > 0) {
                List<AdnInfo> parsedAdnInfos = new ArrayList<>();
                int levelSize = adnLevel.length();
                for (int index = 0; index < levelSize; index++) {
                    // The level's index becomes each adn's bid flag: adns from the first level get
                    // 0, adns from the second level get 1, and so on.
                    parsedAdnInfos.addAll(parseAdnNodes(task, adnLevel.optJSONObject(index), index));
                }
                adnInfos.put(slotKey, parsedAdnInfos);
            }

        }
        return adnInfos;
    }

    /**
     * Turns one level object into AdnInfo entries. The whole level is skipped when adn_node_type,
     * level_node_type or priority is missing or not positive, or when adns is absent. Within the
     * level, only entries with api_type 12 are built, filled with level and slot settings, and
     * kept if AdnFilter accepts them.
     */
    private List<AdnInfo> parseAdnNodes(AdRequestTask task, JSONObject adnNodes, int bidFlag) {
        List<AdnInfo> validAdn = new ArrayList<>();
        if (adnNodes == null) {
            return validAdn;
        }
        int adnNodeType = adnNodes.optInt("adn_node_type");
        if (adnNodeType <= 0) {
            return validAdn;
        }
        int levelNodeType = adnNodes.optInt("level_node_type", -1);
        if (levelNodeType <= 0) {
            return validAdn;
        }

        int priority = adnNodes.optInt("priority");
        if (priority <= 0) {
            return validAdn;
        }

        JSONArray adns = adnNodes.optJSONArray("adns");
        if (adns == null) {
            return validAdn;
        }

        String levelId = adnNodes.optString("level_id");
        AdConfigProvider adContext = task.getAdContext().getConfigProvider();
        int adType = adContext.getAdType(task.getSlotKey());
        String secretKey = adContext.getSecretKey(task.getSlotKey());
        String resultData = adContext.getResultData(task.getSlotKey());
        String requestUrl = adContext.getRequestUrl(task.getSlotKey());

        int adnSize = adns.length();

        for (int adnIndex = 0; adnIndex < adnSize; adnIndex++) {
            JSONObject adn = adns.optJSONObject(adnIndex);
            if (adn != null) {
                int apiType = adn.optInt("api_type", -1);
                if (apiType == 12) {
                    AdnInfo adnInfo = new AdnInfo(adn);
                    adnInfo.setAdType(adType);
                    adnInfo.setSecretKey(secretKey);
                    adnInfo.setResultData(resultData);
                    adnInfo.setRequestUrl(requestUrl);
                    adnInfo.setPriorityLevel(adnNodeType);

                    adnInfo.setAdnExtra(levelId);
                    adnInfo.setBidStrategy(levelNodeType);
                    adnInfo.setBidFlag(bidFlag);
                    adnInfo.setSortWeight(priority);
                    adnInfo.setSlotKey(task.getSlotKey());
                    // The price factor defaults to 100 when the slot config sets no hc_price_rate.
                    adnInfo.setPriceFactor(adContext.getSlotInt(task.getSlotKey(), "hc_price_rate", 100));

                    if (AdnFilter.isAdnValid(task, adnInfo)) {
                        validAdn.add(adnInfo);
                    }
                }
            }
        }
        return validAdn;
    }
}
