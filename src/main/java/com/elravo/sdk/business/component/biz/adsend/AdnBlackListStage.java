/*
 * Drops ADN candidates that are blocked by the mediation real-time config or by the slot's
 * configured adn_block_list. Each ADN is checked against RealTimeConfigManager first, which
 * records code 400 on a block. Only an ADN that passes that check is tested against the configured
 * list, where an inactive ADN or a listed ID records code 401. Blocked entries are collected
 * during the loop and removed from state.adnConfigs at the end.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.CompConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.config.RealTimeConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class AdnBlackListStage extends AdSendStage {

    static final String STAGE_KEY = "adn_black_list_t";

    /**
     * Block codes written to stats: 400 for remote mediation blocks, 401 for the configured list.
     */
    private static final int REMOTE_BLOCK_CODE = 400;
    private static final int LOCAL_BLOCK_CODE = 401;

    @Override
    public String compName() {
        return STAGE_KEY;
    }

    @Override
    public void execute(AdRequestTask request, JSONObject compConfig, AdSendState state) {
        // Null when adn_block_list is empty or missing, which skips the local check entirely,
        // including the isActive test.
        String[] adnBlockIdList = readBlockList(request, compConfig);
        List<AdnInfo> arrayList = new ArrayList<>();
        for (AdnInfo adnInfo : state.adnConfigs) {
            if (RealTimeConfigManager.getInstance().blockAdn(adnInfo.getAdnId())) {
                RunLog.w("Noah-BizComp", "adn_black_list_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被mediation远程拦截, app_scene_name:" + " %s", request.getSlotKey(), request.getSessionId(), adnInfo.getAdnId(), request.getRequestInfo().sceneName);
                recordBlockedAdn(request, adnInfo, state, arrayList, REMOTE_BLOCK_CODE);
            } else if (adnBlockIdList != null) {
                if (!isAdnAllowed(request, adnBlockIdList, adnInfo)) {
                    RunLog.w("Noah-BizComp", "adn_black_list_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 下发判断拦截, app_scene_name:" + " %s", request.getSlotKey(), request.getSessionId(), adnInfo.getAdnId(), request.getRequestInfo().sceneName);
                    recordBlockedAdn(request, adnInfo, state, arrayList, LOCAL_BLOCK_CODE);
                }
            }
        }
        // Removing after the loop keeps the for-each over adnConfigs from seeing its list modified
        // while it runs.
        state.adnConfigs.removeAll(arrayList);
    }

    /**
     * 判断adn是否可以请求
     *
     * @param adRequestTask 请求
     * @param adnList Sdk下发的不能请求的媒体id
     * @return true  adn是支持的
     * false adn是不支持的
     */
    private boolean isAdnAllowed(AdRequestTask adRequestTask, String[] adnList, AdnInfo adnInfo) {
        if (!adnInfo.isActive()) {
            return false;
        }
        //下发配置的门禁
        return !isAdnInBlockList(adRequestTask, adnList, adnInfo);
    }

    /**
     * 判断adn是否在下发列表中
     *
     * @param adRequestTask 请求
     * @param adnList Sdk下发的不能请求的媒体id
     * @return true  adn在列表里
     * false adn不在列表里
     */
    public boolean isAdnInBlockList(AdRequestTask adRequestTask, String[] adnList, AdnInfo adnInfo) {
        for (String blockAdnId : adnList) {
            // Each entry is parsed as an int with -1 as the fallback, so for "3,abc,7" the IDs
            // compared are 3, -1 and 7; the first match returns true.
            if (adnInfo.getAdnId() == StringUtils.parseInt(blockAdnId, -1)) {
                RunLog.w("adn_black_list_t", "[Noah-Core][%s] isBlock: adnId %d isBlocked, app_scene_name: %s", adnInfo.getSlotKey(), adnInfo.getAdnId(), adRequestTask.getRequestInfo().sceneName);
                return true;
            }
        }
        return false;
    }

    /**
     * No ad ids are blacklisted by default
     */
    private String[] readBlockList(AdRequestTask request, JSONObject compConfig) {
        // Read per slot from the component config with an empty default; non-empty text is split
        // on commas.
        String blockIds = CompConfigReader.getString(compConfig, request.getSlotKey(), "adn_block_list", "");
        if (!StringUtils.isNotEmpty(blockIds)) {
            return null;
        }
        return StringUtils.split(blockIds, ",");
    }
}
