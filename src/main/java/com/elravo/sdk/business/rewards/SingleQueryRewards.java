/*
 * Queries rewards for the task's own slot only. It parses that slot's level config into AdnInfo
 * entries with api_type 12, passes each level's list to AdnFilter, creates handlers for the
 * entries, and has every created handler query rewards with the caller's callback. It returns the
 * number of adns handed to creation, or -1 when there were none, in which case state 3 has already
 * been reported.
 */
package com.elravo.sdk.business.rewards;

import com.elravo.api.IRewardsQueryCallback;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.AdnCreator;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.AdnFilter;
import com.elravo.sdk.stats.analytics.WaStatsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleQueryRewards {

    private static final String TAG = "AdnSingleQueryRewards";
    /**
     * 开始查询激励视频信息
     */
    public int queryRewards(final AdRequestTask task, final IRewardsQueryCallback callback) {
        if (callback == null) {
            RunLog.e(TAG, "queryRewards: callback is null");
            return -1;
        }
        // Null means the slot has no levels; an empty list means levels exist but none produced a
        // usable adn.
        List<AdnInfo> adnsInfos = getAdnList(task);
        if (adnsInfos == null || adnsInfos.isEmpty()) {
            callback.onResult(3, -1, null);
            return -1;
        }
        // Unlike the batch variant, no flag limits the query to one handler: each non-null handler
        // queries, and each null one reports state 3, so the callback can fire more than once.
        AdnCreator.createAdnsConcurrentlyOrSerial(task, adnsInfos, new AdnCreator.AdnCreateCallback() {
            @Override
            public void onAdnCreated(AdnHandler handler) {
                if (null != handler) {
                    handler.queryRewards(callback);
                } else {
                    callback.onResult(3, -1, null);
                }
            }
        });

        return adnsInfos.size();
    }


    private List<AdnInfo> getAdnList(AdRequestTask task) {
        JSONArray adnLevel = task.getAdContext().getConfigProvider().getAdnLevels(task.getSlotKey());
        if (adnLevel != null && adnLevel.length() > 0) {
            List<AdnInfo> parsedAdnInfos = new ArrayList<>();
            int levelSize = adnLevel.length();
            for (int index = 0; index < levelSize; index++) {
                // The level index is passed as the bid flag, so adns from the second level get 1.
                parsedAdnInfos.addAll(parseAdnNodes(task, adnLevel.optJSONObject(index), index));
            }
            // The send-trigger stat fires whenever the slot has levels, even if parsing then
            // yields no adns.
            WaStatsHelper.statAdSendTrigger(task, false);
            return parsedAdnInfos;
        }
        return null;
    }

    /**
     * Skips the whole level when adn_node_type, level_node_type or priority is missing or not
     * positive, or when adns is absent.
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
                    adnInfo.setPriceFactor(adContext.getSlotInt(task.getSlotKey(), "hc_price_rate", 100));
                    // Entries are collected unfiltered here; validity is checked over the whole
                    // level's list afterwards.
                    validAdn.add(adnInfo);
                }
            }
        }
        // The call's return value is not used, so any filtering takes effect only through changes
        // it makes to validAdn.
        AdnFilter.filterAdnList(task, validAdn);
        return validAdn;
    }

}
