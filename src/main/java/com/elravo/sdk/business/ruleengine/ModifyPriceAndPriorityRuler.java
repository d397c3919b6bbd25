/*
 * Always-enabled rule for the modify price and priority model. It adds repeat and rewarded flags
 * to the ad params from AdParamsRuler.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import org.json.JSONObject;

/**
 * 修改价格/优先级
 */
public class ModifyPriceAndPriorityRuler extends AdParamsRuler {

    public static final String MODEL_NAME = "modify_price_and_priority_model";

    @Override
    protected JSONObject buildParams(AdnAdapter adnAdapter, Object... otherArgs) {
        JSONObject params = super.buildParams(adnAdapter);
        // Needs at least two extra args, and each is written only if it is a Boolean. (true,
        // false) gives repeat "1" and rewarded "0"; (true) alone adds nothing.
        if (params != null && otherArgs != null && otherArgs.length >= 2) {
            try {
                if (otherArgs[0] instanceof Boolean) {
                    boolean isRepeat = (boolean) otherArgs[0];
                    params.put("repeat", isRepeat ? "1" : "0");
                }
                if (otherArgs[1] instanceof Boolean) {
                    boolean isRewarded = (boolean) otherArgs[1];
                    params.put("rewarded", isRewarded ? "1" : "0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected String getRuleName() {
        return MODEL_NAME;
    }
}
