/*
 * Runs the ad send stage by mapping each configured component name to a filter instance. Around
 * each component it logs, and it opens a stat bucket in AdSendState. shouldBreak always returns
 * false, so this stage never cuts the component chain short. When the stage ends, the
 * per-component block stats are merged into the request's ADN data map, appending to buckets
 * already present there.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.AbstractCompStage;
import com.elravo.sdk.business.component.base.BizComponent;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSendTrigger extends AbstractCompStage<AdSendState> {

    private static final String TAG = "ad_send_comp_stage";

    @Override
    protected void onCompStart(AdRequestTask request, JSONObject compConfig, String compName, AdSendState state) {
        RunLog.d("Noah-BizComp", "ad_send_comp_stage , slot: %s, session id: %s, app_scene_name: %s" + ", start exe comp: %s", request.getSlotKey(), request.getSessionId(), request.getRequestInfo().sceneName, compName);

        // Must run before the component executes so recordBlockedAdn finds a bucket for this name.
        state.startRunComp(compName);
    }

    @Override
    protected boolean shouldBreak(AdRequestTask request, JSONObject compConfig, String compName, AdSendState state) {
        RunLog.d("Noah-BizComp", "ad_send_comp_stage , slot: %s, session id: %s, app_scene_name: %s, exe comp %s complete", request.getSlotKey(), request.getSessionId(), request.getRequestInfo().sceneName, compName);
        return false;
    }

    @Override
    protected void onStageEnd(AdRequestTask request, AdSendState state) {
        Map<String, JSONArray> reqInfoMap = request.takeAdnDataMap();
        Map<String, JSONArray> compMap = state.stageStats;
        // When the request holds no data yet, the state's map itself is handed over rather than a
        // copy.
        if (reqInfoMap == null || reqInfoMap.isEmpty()) {
            request.setAdnDataMap(compMap);
            return;
        }
        // Example: request {"app_select_adn_t":[a]} and state {"app_select_adn_t":[b],
        // "adn_black_list_t":[c]} give {"app_select_adn_t":[a,b], "adn_black_list_t":[c]}; the
        // newly added key shares the state's array.
        for (Map.Entry<String, JSONArray> entry : compMap.entrySet()) {
            // Keys not yet on the request are added as they are; others are appended below.
            JSONArray adnInfoArray = reqInfoMap.get(entry.getKey());
            if (adnInfoArray == null) {
                reqInfoMap.put(entry.getKey(), entry.getValue());
                continue;
            }
            JSONArray array = entry.getValue();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // A failing element is logged and skipped, and the rest of the array is
                        // still appended.
                        adnInfoArray.put(array.get(i));
                    } catch (JSONException e) {
                        RunLog.e("Noah-BizComp", "build stat info error", e);
                    }
                }
            }
        }
        request.setAdnDataMap(reqInfoMap);
    }

    @Override
    protected BizComponent<AdSendState> createComp(String compName) {
        BizComponent<AdSendState> comp = null;
        // Names with no matching case leave comp null, and null is returned.
        switch (compName) {
            case MediationLevelStage.STAGE_KEY:
                comp = new MediationLevelStage();
                break;
            case "freq_control_t":
                comp = new FreqControlFilter();
                break;
            case "demand_spec_t":
                comp = new DemandSpecFilter();
                break;
            case "adn_throtting_t":
                comp = new AdnThrottlingFilter();
                break;
            case "negative_feedback_t":
                comp = new NegativeFeedbackFilter();
                break;
            case AppSelectAdnStage.STAGE_KEY:
                comp = new AppSelectAdnStage();
                break;
            case AdnBlackListStage.STAGE_KEY:
                comp = new AdnBlackListStage();
                break;
            case "mobile_downgrade_t":
                comp = new MobileDowngradeFilter();
                break;
            case CrashProtectStage.STAGE_KEY:
                comp = new CrashProtectStage();
                break;
        }
        return comp;
    }

    @Override
    public String stageName() {
        return "ad_send_trigger";
    }
}
