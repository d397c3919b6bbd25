/*
 * Adds bid, price and floor data for one ad to the base rule params from BusinessRuler. Its rule
 * name is null, so evaluating it directly fails with -403. Subclasses such as
 * ModifyPriceAndPriorityRuler supply the name and reuse these params.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.FetchAdCounter;
import com.elravo.sdk.business.struct.AdvertiserInfo;

import java.util.Map;

import org.json.JSONObject;

public class AdParamsRuler extends BusinessRuler {
    @Override
    protected JSONObject buildParams(AdnAdapter adnAdapter, Object... otherArgs) {
        if (adnAdapter == null) {
            return null;
        }
        // otherArgs are not forwarded, and the base ignores them. If the provider supplied the
        // params, the keys below are added to that object too.
        JSONObject params = super.buildParams(adnAdapter);
        if (params != null) {
            // One catch covers every put. A failure, such as a non-finite price that
            // JSONObject.put rejects, skips the rest but still returns the keys added so far.
            try {
                params.put("slot_set_id", adnAdapter.getRequestTask().getSlotSetId());
                params.put("price", adnAdapter.getBidInfo().getPrice());
                params.put("rerank_priority", adnAdapter.getBidInfo().getRerankPriority());
                params.put("bid_priority", adnAdapter.getBidInfo().getBidPriority());
                params.put("creative_id", adnAdapter.getBidInfo().getAssetId());
                params.put("dsp_id", adnAdapter.getBidInfo().getDspId());
                params.put("adn_floor_price", adnAdapter.getAdnInfo().getFloorPrice());
                params.put("app_floor_price", getAppFloorPrice(adnAdapter.getRequestTask()));
                AdvertiserInfo advertiserInfo = adnAdapter.getBidInfo().getAdvertiserInfo();
                params.put("advertiser", advertiserInfo != null ? advertiserInfo.advertiserName : "");
                params.put("hc_account_id", adnAdapter.getBidInfo().getHcAccountId());
                params.put("hc_ad_source_type", String.valueOf(adnAdapter.getBidInfo().getAdSourceType()));
                params.put("hc_bid_floor_price", adnAdapter.getBidInfo().get(1142, -1));
                params.put("req_num", FetchAdCounter.getInstance().getRequestCount(adnAdapter.getRequestTask()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    protected String getRuleName() {
        return null;
    }

    private static double getAppFloorPrice(AdRequestTask request) {
        Map<String, String> map = request.getRequestInfo().appParams;
        if (map != null && StringUtils.isNotEmpty(map.get("client_request_ad_floor_price"))) {
            return NumberUtil.toDouble(map.get("client_request_ad_floor_price"));
        }
        return -1;
    }
}
