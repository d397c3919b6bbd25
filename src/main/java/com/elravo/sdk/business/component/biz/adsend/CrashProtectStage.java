/*
 * Ad send component registered as "crash_protect_t" that extends AbstractBizComponent directly;
 * its execute body is empty, so running it leaves the candidate list and stats unchanged.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.component.base.AbstractBizComponent;
import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONObject;

class CrashProtectStage extends AbstractBizComponent<AdSendState> {

    private static final int CRASH_BLOCK_CODE = 800;

    static final String STAGE_KEY = "crash_protect_t";

    @Override
    public String compName() {
        return STAGE_KEY;
    }

    @Override
    public void execute(AdRequestTask request, JSONObject compConfig, AdSendState state) {
    }

}
