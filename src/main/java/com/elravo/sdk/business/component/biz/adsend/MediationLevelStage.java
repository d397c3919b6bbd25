/*
 * Drops ADNs whose request level does not fit the request's price level, recording block code 500.
 * The filter is off unless the slot config sets filter_by_request_level_enable to a non-zero
 * value. Blocked ADNs are removed after the loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.CompConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class MediationLevelStage extends AdSendStage {

    static final String STAGE_KEY = "mediation_level_t";

    private static final int LEVEL_BLOCK_CODE = 500;

    @Override
    public String compName() {
        return STAGE_KEY;
    }

    @Override
    public void execute(AdRequestTask request, JSONObject compConfig, AdSendState state) {
        if (CompConfigReader.getInt(compConfig, request.getSlotKey(), "filter_by_request_level_enable", 0) == 0) {
            return;
        }
        List<AdnInfo> arrayList = new ArrayList<>();
        for (AdnInfo adnInfo : state.adnConfigs) {
            if (isBlockedByAdValueLevel(request, compConfig, adnInfo)) {
                RunLog.w("Noah-BizComp", "mediation_level_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by adValueLevel, app_scene_name: %s", request.getSlotKey(), request.getSessionId(), adnInfo.getAdnId(), request.getRequestInfo().sceneName);
                recordBlockedAdn(request, adnInfo, state, arrayList, LEVEL_BLOCK_CODE);
            }
        }
        state.adnConfigs.removeAll(arrayList);
    }

    /**
     * Price level 0 keeps only ADNs with request level 0, price level 1 drops only ADNs with
     * request level 2, and any other price level keeps all. Example: price level 1 with ADN
     * request levels 0, 1 and 2 blocks only the level-2 ADN.
     */
    private static boolean isBlockedByAdValueLevel(AdRequestTask request, JSONObject compConfig, AdnInfo adnInfo) {
        int level = request.getPriceLevel();
        RunLog.d("mediation_level_t", "blockByAdValueLevel, slot: " + request.getSlotKey() + " , est price: " + request.getEstimatedPrice() + " , ad est value level: " + level + " , adn req level: " + adnInfo.getRequestLevel() + " , adn id: " + adnInfo.getAdnId() + " ,, app_scene_name: " + request.getRequestInfo().sceneName);
        if (level == 0) {
            return adnInfo.getRequestLevel() != 0;
        }
        if (level == 1) {
            return adnInfo.getRequestLevel() == 2;
        }
        return false;
    }
}
