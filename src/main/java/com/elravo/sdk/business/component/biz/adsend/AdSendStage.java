/*
 * Shared base for ad send filters that drop ADN candidates from AdSendState. A subclass rejects an
 * entry through recordBlockedAdn. That call records a stat under the subclass's compName, writes
 * one verbose log line describing the ADN, and appends the ADN to the caller's list. Callers then
 * remove that list from state.adnConfigs once they finish iterating.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.AbstractBizComponent;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

public abstract class AdSendStage extends AbstractBizComponent<AdSendState> {

    private void logBlockedAdn(AdRequestTask request, AdnInfo adnInfo, boolean exLoad, String compName, int blockType) {
        // Demand scenes take the [demand] tag even on an exLoad request; only non-demand exLoad
        // requests get [insurance].
        String adSendTag = request.isDemandScene() ? "ad send X: [demand] " : exLoad ? "ad send X: [insurance] " : "ad send X: ";
        String sessionId = "[session_id:" + request.getSessionId() + "] ";

        String appSceneName = "[app_scene_name:" + request.getRequestInfo().sceneName + "]";

        String bidFlag = String.valueOf(adnInfo.getBidFlag());
        // Bid strategy 1 and priority level 1 select the serial labels; every other value gets the
        // parallel label.
        String scheduleType = adnInfo.getBidStrategy() == 1 ? "串行域" : "并行域";
        String priorityLevelType = "[" + (adnInfo.getPriorityLevel() == 1 ? "串行层" : "并行层") + "]";
        String priority = "[优先级:" + adnInfo.getPriority() + "]";
        String adnNameSpaceId = "[" + adnInfo.getAdnName() + "]";
        String requestToken = "[" + adnInfo.getRequestToken() + "]";
        String adSpaceId = "[" + adnInfo.getPlacementId() + "]";
        String adnType = adnInfo.isBidType4() ? "[PD]" : "[RTB]";
        int adType = adnInfo.getAdType();
        String blockCompName = "[block comp: " + compName + " ,block id: " + blockType + "]";

        String logInfo = sessionId +
                scheduleType +
                " [" +
                bidFlag +
                " " +
                priorityLevelType +
                "]" +
                " " +
                priority + " " +
                adnType +
                " " +
                adnNameSpaceId +
                " " +
                adSpaceId +
                " " +
                adType +
                " " +
                requestToken +
                " " +
                appSceneName +
                " " + blockCompName;

        // Logged under the slot key taken from the ADN info.
        RunLog.v("Noah-Ad", adnInfo.getSlotKey(), adSendTag + logInfo);
    }

    /**
     * Order matters: recordStat needs startRunComp to have run for compName(), which the trigger
     * does in onCompStart. The ADN is only added to blackList and never removed from state here,
     * so callers can keep iterating state.adnConfigs without changing it mid-loop.
     */
    protected void recordBlockedAdn(AdRequestTask request, AdnInfo adnInfo, AdSendState state, List<AdnInfo> blackList, int stageId) {
        state.recordStat(adnInfo, compName(), stageId);
        logBlockedAdn(request, adnInfo, state.exLoad, compName(), stageId);
        blackList.add(adnInfo);
    }
}
