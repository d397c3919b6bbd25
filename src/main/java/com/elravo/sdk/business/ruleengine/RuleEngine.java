package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONObject;

import java.util.Map;

/**
 * The splash form of the click-type rule: the same evaluation as the interstitial one, with the
 * product's price and ad type added to the inputs.
 */
public final class RuleEngine {

    private RuleEngine() {
    }

    public static Map<String, Object> getClickTypeResult(AdRequestTask task, AdnInfo adnInfo, AdProduct product, JSONObject data) {
        if (data != null && product != null) {
            try {
                data.put("price", product.getPrice());
                data.put("ad_type", product.getAdType());
            } catch (Exception ignored) {
                // the rule still runs on the inputs it has
            }
        }
        return InterstitialRuleAdapter.getClickTypeFromRule(task, adnInfo, data);
    }
}
