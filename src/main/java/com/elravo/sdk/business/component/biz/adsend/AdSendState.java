/*
 * Mutable per-run state passed to the ad send components: the candidate ADN list that filters
 * shrink in place, flags for cache and insurance loads, extra tags, and per-component block stats.
 * startRunComp must be called for a component before recordStat; otherwise recordStat asserts and
 * drops the stat. Stats are kept as one JSON array per component name.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.util.SdkAssert;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSendState {

    public List<AdnInfo> adnConfigs;

    public boolean cacheEnabled;

    public boolean exLoad;

    public List<String> extraTags;


    /**
     * LinkedHashMap keeps component names in the order they started, so iteration follows
     * execution order.
     */
    public Map<String, JSONArray> stageStats = new LinkedHashMap<>();

    public AdSendState(List<AdnInfo> adnConfigs, boolean cacheEnabled, boolean exLoad, List<String> extraTags) {
        this.adnConfigs = adnConfigs;
        this.cacheEnabled = cacheEnabled;
        this.exLoad = exLoad;
        this.extraTags = extraTags;
    }

    /**
     * Idempotent: a second call for the same name keeps the existing array and its entries.
     */
    public void startRunComp(String compName) {
        JSONArray statInfo = stageStats.get(compName);
        if (statInfo == null) {
            statInfo = new JSONArray();
            stageStats.put(compName, statInfo);
        }
    }

    public void recordStat(AdnInfo adnInfo, String compName, int stageId) {
        JSONArray statArray = stageStats.get(compName);
        if (statArray == null) {
            SdkAssert.fail("call startRunComp first");
            return;
        }
        JSONObject statObj = buildStatInfo(adnInfo, stageId);
        if (statObj != null) {
            statArray.put(statObj);
        }
    }

    /**
     * Returns null when building fails, and recordStat then skips the entry instead of adding a
     * partial object.
     */
    private JSONObject buildStatInfo(AdnInfo adnInfo, int stageId) {
        try {
            JSONObject statObj = new JSONObject();
            statObj.put("placement_id", adnInfo.getPlacementId());
            statObj.put("adn_id", adnInfo.getAdnId());
            statObj.put("block_type", stageId);
            return statObj;
        } catch (Throwable throwable) {
            RunLog.e("ad_send_data", "build single stat info error", throwable);
        }
        return null;
    }

}
