/*
 * Plugs the ad bidding stage into the AbstractCompStage hooks under the name "ad_bidding_trigger",
 * with payloads typed as AdBiddingPayload. Its start hook does nothing, shouldBreak always returns
 * false, and createComp returns no component for any name.
 */
package com.elravo.sdk.business.component.biz.adbidding;

import com.elravo.sdk.business.component.base.AbstractCompStage;
import com.elravo.sdk.business.component.base.BizComponent;
import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONObject;

public class AdBiddingTrigger extends AbstractCompStage<AdBiddingPayload> {
    @Override
    protected void onCompStart(AdRequestTask adRequestTask, JSONObject compConfig, String compName, AdBiddingPayload payload) {
    }

    @Override
    protected boolean shouldBreak(AdRequestTask adRequestTask, JSONObject compConfig, String compName, AdBiddingPayload payload) {
        return false;
    }

    @Override
    protected BizComponent<AdBiddingPayload> createComp(String compName) {
        return null;
    }

    @Override
    public String stageName() {
        return "ad_bidding_trigger";
    }
}
