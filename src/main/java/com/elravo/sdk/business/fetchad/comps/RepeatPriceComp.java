/*
 * Variant of the price and priority step. It first asks the repeat handler for a paired adapter,
 * then tells the same rule whether a pair exists and whether that pair is rewarded. Matching
 * results are applied through the inherited helpers, and the repeat and rewarded flags are stored
 * next to the replaced values.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.adn.adapter.RewardedAdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.repeat.RepeatHandler;
import com.elravo.sdk.business.ruleengine.RuleResult;
import com.elravo.sdk.business.ruleengine.RulerRegistry;
import com.elravo.sdk.service.ServiceManager;

import java.util.HashMap;
import java.util.List;

/**
 * 按是否为重复广告，通过规则引擎重新设置价格和优先级，对应云控开关为 na_repeat_price_modify
 */
public class RepeatPriceComp extends PriceAndPriorityComp implements BusinessComp {

    public static final String NAME = "modify_repeat_ad_price";

    @Override
    public boolean isEnabled(AdRequestTask businessContext) {
        // Uses its own per-slot switch instead of the parent's; only the value 1 enables it.
        return businessContext.getAdContext().getConfig().getIntValue(businessContext.getSlotKey(), "na_repeat_price_modify", 0) == 1;
    }

    @Override
    public BusinessResult process(AdRequestTask businessContext, List<AdnAdapter> adnAdapters) {
        BusinessResult result = new BusinessResult();
        result.success = true;
        for (AdnAdapter adn : adnAdapters) {
            AdnAdapter pairAdn = null;
            RepeatHandler repeatHandler = ServiceManager.getSdkProService().getRepeatManager();
            if (repeatHandler != null) {
                pairAdn = repeatHandler.selectAdn(adn.getAdRequestTask(), adn);
            }
            // A missing handler and a missing pair both count as not repeated.
            boolean isRepeat = pairAdn != null;
            boolean isRewarded = false;
            // Rewarded is read from the pair, not from the adapter being priced; a pair of another
            // type counts as not rewarded.
            if (pairAdn instanceof RewardedAdnAdapter) {
                isRewarded = ((RewardedAdnAdapter) pairAdn).isRewarded();
            }
            RuleResult ruleResult = RulerRegistry.getInstance().evaluateRule("modify_price_and_priority_model", adn, isRepeat, isRewarded);
            if (ruleResult.isSuccess() && ruleResult.getResult() instanceof HashMap) {
                try {
                    HashMap priceAfterAndPriority = (HashMap) ruleResult.getResult();
                    int priceAfter = (int) priceAfterAndPriority.get("price");
                    int priorityAfter = (int) priceAfterAndPriority.get("priority");
                    applyPriceAndPriority(adn, priceAfter, priorityAfter);
                    // The flags are stored as 1.0 or 0.0 whenever the rule result parsed, even if
                    // price and priority stayed the same.
                    saveRuleParam(adn, "repeat", isRepeat ? 1d : 0d);
                    saveRuleParam(adn, "rewarded", isRewarded ? 1d : 0d);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
