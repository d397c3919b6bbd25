package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import org.json.JSONObject;

/**
 * A slot's own rule inputs, used in place of the built ones when the slot turns them on with
 * rule_input_use_common_params: the request's common params plus the ad's ids.
 */
public final class RuleParamsProvider {

    private RuleParamsProvider() {
    }

    public static boolean isEnabled(String slotKey) {
        return com.elravo.sdk.service.NoahAdContext.getAdContext().getConfigProvider()
                .getSlotInt(slotKey, "rule_input_use_common_params", 0) == 1;
    }

    public static JSONObject getParams(AdnAdapter adnAdapter) {
        JSONObject params = new JSONObject(adnAdapter.getRequestTask().getAdContext().getParamProvider().getCommonParams());
        try {
            params.put("slot_key", adnAdapter.getAdnInfo().getSlotKey());
            params.put("adn_id", adnAdapter.getAdnInfo().getAdnId());
            params.put("placement_id", adnAdapter.getAdnInfo().getPlacementId());
        } catch (Exception e) {
            return null;
        }
        return params;
    }
}
