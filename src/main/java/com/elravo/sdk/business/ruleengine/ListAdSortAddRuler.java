package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import org.json.JSONObject;

/**
 * The "list_ad_sort_add_model" rule. Its extra arguments go to the rule as arg0, arg1, ...
 */
public class ListAdSortAddRuler extends BusinessRuler {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected String getRuleName() {
        return "list_ad_sort_add_model";
    }

    @Override
    protected JSONObject buildParams(AdnAdapter adnAdapter, Object... otherArgs) {
        return withArgs(super.buildParams(adnAdapter, otherArgs), otherArgs);
    }
}
