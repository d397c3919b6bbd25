/*
 * Shifts positions in an externally supplied list of ads, using a rule that returns an offset.
 * Existing entries are matched to adapters by index. A positive shift moves that entry and
 * rewrites every later one. A trailing entry marked as an addition may then take the first
 * unmatched adapter and raise the request count. All edits are made in place on the JSON returned
 * by getCommonParam.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.api.IRealTimeDataCallback;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.RuleResult;
import com.elravo.sdk.business.ruleengine.RulerRegistry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按规则引擎调整xss广告列表位置的业务插件
 */
public class XssListComp implements BusinessComp {

    public static final String NAME = "xss_list_modify";

    @Override
    public boolean isEnabled(AdRequestTask businessContext) {
        // Enabled whenever the parameter is present, whatever its type; process then fails if it
        // is not a JSONObject.
        return businessContext.getRequestInfo().getCommonParam(IRealTimeDataCallback.OuterParamDef.NOAH_XSS_RULER_AD_INFO.getKey(), null) != null;
    }

    @Override
    public BusinessResult process(AdRequestTask businessContext, List<AdnAdapter> adnAdapters) {
        BusinessResult result = new BusinessResult();
        result.success = false;
        // The result starts as failure and flips only at the end, so any early return or caught
        // exception reports failure.
        if (adnAdapters.isEmpty()) {
            return result;
        }

        Object object = businessContext.getRequestInfo().getCommonParam(IRealTimeDataCallback.OuterParamDef.NOAH_XSS_RULER_AD_INFO.getKey(), null);
        JSONObject xssParam = null;
        if (object instanceof JSONObject) {
            xssParam = (JSONObject) object;
        }
        if (xssParam == null) {
            return result;
        }

        try {
            // A missing list or field throws a JSONException, which is caught below as a failure.
            JSONArray xssAdList = xssParam.getJSONArray("ad_list");
            if (xssAdList.length() == 0) {
                return result;
            }
            // A missing or non-numeric stat throws NumberFormatException, also caught below.
            int rfcPerDay = Integer.parseInt(businessContext.getRequestInfo().extraRequestInfoForStats.get("rfc_per_day"));
            JSONObject adClientSortParam = xssParam.getJSONObject("ad_client_sort_param");
            if (adClientSortParam == null) {
                return result;
            }

            // Entry i pairs with adapter i. Entries with ad_add true are never evaluated here;
            // earlier entries only shift them.
            for (int i = 0; i < xssAdList.length(); i++) {
                JSONObject xssAd = xssAdList.getJSONObject(i);
                boolean isAdd = xssAd.getBoolean("ad_add");
                if (!isAdd) {
                    // An existing entry with no matching adapter ends the loop.
                    if (i > adnAdapters.size() - 1) {
                        break;
                    }
                    int interval = xssAd.getInt("ad_interval");
                    int posValue = resolvePosValue(adnAdapters.get(i), xssAdList, xssAd.getInt("ad_pos_value"));
                    int xssPos = xssAd.getInt("ad_pos");
                    boolean isFirst = xssAd.getBoolean("is_first");
                    // Position 0 is skipped, but the fields above are read first and throw if
                    // absent.
                    if (xssPos == 0) {
                        continue;
                    }
                    RunLog.d("NoahIfRuler", "xssListSortByRule adnId:" + adnAdapters.get(i).getAdnInfo().getAdnId());
                    // The flag passed to the rule is 3 for a first entry and 1 otherwise; the
                    // trailing addition below passes 2.
                    int ret = xssListSortByRule(businessContext.getSlotKey(), adClientSortParam, isFirst ? 3 : 1, rfcPerDay, interval, xssPos, posValue);
                    // Example with a shift of 2: this entry's ad_offset 5 becomes 3. A later entry
                    // at ad_pos 8 moves to 6; its ad_interval 4 becomes 6 if it is added,
                    // otherwise its ad_offset drops by 2.
                    if (ret > 0) {
                        xssAd.put("ad_offset", xssAd.getInt("ad_offset") - ret);
                        for (int j = i + 1; j < xssAdList.length(); j++) {
                            JSONObject pAdInList = xssAdList.getJSONObject(j);
                            int pPos = pAdInList.getInt("ad_pos");
                            pAdInList.put("ad_pos", pPos - ret);
                            boolean pIsAdd = pAdInList.getBoolean("ad_add");
                            if (pIsAdd) {
                                int pInterval = pAdInList.getInt("ad_interval");
                                pAdInList.put("ad_interval", pInterval + ret);
                            } else {
                                int pOffset = pAdInList.getInt("ad_offset");
                                pAdInList.put("ad_offset", pOffset - ret);
                            }
                        }
                    }
                }
            }
            // Only the last entry can trigger an addition, and only with the adapter at index
            // equal to the list length, the first one not paired above.
            JSONObject jsonObject = xssAdList.getJSONObject(xssAdList.length() - 1);
            boolean addAd = jsonObject.getBoolean("ad_add");
            if (addAd && adnAdapters.size() > xssAdList.length()) {
                AdnAdapter adn = adnAdapters.get(xssAdList.length());
                int interval = jsonObject.getInt("ad_interval");
                if (interval > 0) {
                    RunLog.d("NoahIfRuler", "xssListSortByRule adnId:" + adn.getAdnInfo().getAdnId());
                    // Passing -1 makes resolvePosValue fall back to the list lookup or the price.
                    int posValue = resolvePosValue(adn, xssAdList, -1);
                    int pos = jsonObject.getInt("ad_pos");
                    int ret = xssListSortByRule(businessContext.getSlotKey(), adClientSortParam, 2, rfcPerDay, interval, pos, posValue);
                    // A positive shift fills the slot with this adapter's asset id, uses the
                    // interval as the offset, and sets the custom request count to one more than
                    // the current request count.
                    if (ret > 0) {
                        jsonObject.put("ad_id", adn.getAdAssets().getAssetId());
                        jsonObject.put("ad_offset", interval);
                        jsonObject.put("ad_pos_value", posValue);
                        businessContext.getRequestInfo().setCustomAdnRequestCount(businessContext.getRequestInfo().getRequestCount() + 1);
                    }
                }
            }
            result.success = true;
        } catch (Exception e) {
            RunLog.d("NoahIfRuler", "handleBusiness error:" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adn id 16 takes a positive originValue as it is; otherwise it takes the ad_pos_value of the
     * last entry whose ad_id equals its asset id, or 0 when none match. Any other adn uses its
     * price truncated to an int, so 12.9 gives 12.
     */
    private int resolvePosValue(AdnAdapter adn, JSONArray xssAdList, int originValue) {
        int posValue;
        if (adn.getAdnInfo().getAdnId() == 16) {
            if (originValue > 0) {
                posValue = originValue;
            } else {
                posValue = 0;
                for (int j = 0; j < xssAdList.length(); j++) {
                    JSONObject adItem = xssAdList.optJSONObject(j);
                    if (adn.getAdAssets().getAssetId().equals(adItem.optString("ad_id"))) {
                        posValue = adItem.optInt("ad_pos_value");
                    }
                }
            }
        } else {
            posValue = (int) adn.getPrice();
        }
        return posValue;
    }

    /**
     * 调用规则引擎计算广告位置偏移
     *
     * @return 规则返回的偏移量，规则未成功时为0
     */
    public int xssListSortByRule(String adSlotKey, JSONObject adClientSortParam, int isFirst, int rfcPerDay, int adInterval, int xssAdPos, int posValue) {
        RuleResult ruleResult = RulerRegistry.getInstance()
                                             .evaluateRuleByName("list_ad_sort_add_model", adSlotKey, isFirst, adClientSortParam, rfcPerDay, adInterval, xssAdPos, posValue);
        // Non-Integer results also give 0, so getIntResult is reached only for Integer values.
        if (ruleResult.isSuccess() && ruleResult.getResult() instanceof Integer) {
            return ruleResult.getIntResult();
        }
        return 0;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public int getType() {
        return 0;
    }
}
