package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import org.json.JSONObject;

/**
 * The "hc_second_price_return_model" rule. Its extra arguments go to the rule as arg0, arg1, ...
 */
public class HcSecondPriceReturnRuler extends AdParamsRuler {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected String getRuleName() {
        return "hc_second_price_return_model";
    }

    @Override
    protected JSONObject buildParams(AdnAdapter adnAdapter, Object... otherArgs) {
        return withArgs(super.buildParams(adnAdapter, otherArgs), otherArgs);
    }
}
