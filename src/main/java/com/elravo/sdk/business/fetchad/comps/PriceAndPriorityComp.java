/*
 * Runs a rule for each ad adapter that may return a new price and priority. Changed values are
 * written into the adapter's assets, and the values they replaced are kept as JSON in the assets'
 * extras under before_rule_params. The subclass for repeated ads reuses both helpers.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.RuleResult;
import com.elravo.sdk.business.ruleengine.RulerRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按规则引擎结果修改广告价格和优先级，对应云控开关为 na_price_adn_priority_modify
 */
public class PriceAndPriorityComp implements BusinessComp {

    public static final String NAME = "modify_price_and_priority";
    private static final String BEFORE_RULE_PARAMS_KEY = "before_rule_params";

    @Override
    public boolean isEnabled(AdRequestTask businessContext) {
        // Enabled only when the per-slot config value is exactly 1; a missing value defaults to 0.
        return businessContext.getAdContext().getConfig().getIntValue(businessContext.getSlotKey(), "na_price_adn_priority_modify", 0) == 1;
    }

    @Override
    public BusinessResult process(AdRequestTask businessContext, List<AdnAdapter> adnAdapters) {
        BusinessResult result = new BusinessResult();
        // Always reports success, even when no adapter changed; failures are swallowed per
        // adapter.
        result.success = true;
        for (AdnAdapter adn : adnAdapters) {
            RuleResult ruleResult = RulerRegistry.getInstance().evaluateRule("modify_price_and_priority_model", adn);
            if (ruleResult.isSuccess() && ruleResult.getResult() instanceof HashMap) {
                try {
                    HashMap priceAfterAndPriority = (HashMap) ruleResult.getResult();
                    // The unboxing casts throw when a value is missing or is not an Integer (a
                    // Double, say). The exception is caught, and the adapter stays unchanged
                    // because both casts happen before any write.
                    int priceAfter = (int) priceAfterAndPriority.get("price");
                    int priorityAfter = (int) priceAfterAndPriority.get("priority");
                    applyPriceAndPriority(adn, priceAfter, priorityAfter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    protected void applyPriceAndPriority(AdnAdapter adn, double priceAfter, double priorityAfter) {
        //store beforeRules
        double priceBefore = adn.getPrice();
        // Zero or negative values mean no change. Example: with price 100, a rule price of 120
        // sets asset 105 to 120.0 and stores {"price":100.0}, while a rule price of 0 or 100
        // leaves both untouched.
        if (priceAfter > 0 && priceBefore != priceAfter) {
            // 105: 价格
            adn.getAdAssets().put(105, priceAfter);
            saveRuleParam(adn, "price", priceBefore);
        }
        double priorityBefore = adn.getAdAssets().getPriority();
        if (priorityAfter > 0 && priorityBefore != priorityAfter) {
            // 1047: 优先级
            adn.getAdAssets().put(1047, priorityAfter);
            saveRuleParam(adn, "priority", priorityBefore);
        }
    }

    protected void saveRuleParam(AdnAdapter adn, String key, Double value) {
        Map<String, String> ruleParams = adn.getAdAssets().getExtras();
        JSONObject jsonObject = null;
        try {
            if (ruleParams != null) {
                // Existing entries are kept, so price and priority accumulate in one object. An
                // unparsable stored string throws, and then this key is not saved.
                String ruleParamStr = ruleParams.get(BEFORE_RULE_PARAMS_KEY);
                if (ruleParamStr != null) {
                    jsonObject = new JSONObject(ruleParamStr);
                }
            }
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put(key, value);
            adn.getAdAssets().putExtra(BEFORE_RULE_PARAMS_KEY, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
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
