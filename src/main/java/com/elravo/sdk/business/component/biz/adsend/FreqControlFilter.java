/*
 * Drops ADNs that the frequency manager rejects on show count, request count or show interval.
 * execute walks adSendState.adnConfigs and passes over ADNs whose frequent_open setting is not 1.
 * It runs the three checks in that order and records the first failure with code 600, 601 or 602.
 * Blocked ADNs are gathered during the loop and removed from the shared list after it ends.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.CompConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.ServiceManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 频次控制过滤器
 *
 * <p>对每个ADN检查展示频次、请求频次和展示间隔等频次控制规则。</p>
 */
class FreqControlFilter extends AdSendStage {

    /**
     * 展示频次超限错误码
     */
    private static final int CODE_DISPLAY_FREQUENCY = 600;

    /**
     * 请求频次超限错误码
     */
    private static final int CODE_REQUEST_FREQUENCY = 601;

    /**
     * 展示间隔错误码
     */
    private static final int CODE_DISPLAY_INTERVAL = 602;

    /**
     * Name returned by compName and used as the prefix of this stage's log lines.
     */
    static final String TAG = "freq_control_t";

    @Override
    public String compName() {
        return TAG;
    }

    @Override
    public void execute(AdRequestTask task, JSONObject compConfig, AdSendState adSendState) {
        // Filled through recordBlockedAdn and applied after the loop, so the iterated list is not
        // changed mid-iteration.
        ArrayList<AdnInfo> cancelAdns = new ArrayList<>();

        for (AdnInfo adn : adSendState.adnConfigs) {
            // 检查频控开关，未打开则不处理
            boolean fcIsOpen = CompConfigReader.getAdnInt(compConfig, task.getSlotKey(), adn.getAdnId(), "frequent_open", 1) != 1;
            // The flag is true when frequent_open is anything but 1 (default 1). Such an ADN
            // bypasses all three checks and is kept.
            if (fcIsOpen) {
                RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 开关没打开不处理, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                continue;
            }
            // 1、检查展示频次
            if (!checkDisplayFrequency(task, adn)) {
                RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被展示频次控制拦截, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                // Check order sets the recorded code. An ADN over both the show and request limits
                // is recorded with 600 only, because continue skips the later checks.
                recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_DISPLAY_FREQUENCY);
                continue;
            }

            // 2、检查请求频次
            if (!checkRequestFrequency(task, adn)) {
                RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被请求频次控制拦截, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_REQUEST_FREQUENCY);
                continue;
            }

            // 3、检查展示间隔
            if (!checkDisplayInterval(task, adn)) {
                RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被展示间隔控制拦截, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_DISPLAY_INTERVAL);
                continue;
            }
        }

        // Removes the gathered ADNs in one step; every ADN not recorded above stays in the list.
        adSendState.adnConfigs.removeAll(cancelAdns);
    }

    /**
     * 检查展示频次
     */
    private boolean checkDisplayFrequency(AdRequestTask task, AdnInfo adn) {
        // Each helper returns true to keep the ADN. No compConfig value is passed, so this stage
        // supplies only the ADN and the task to the frequency manager.
        return ServiceManager.getSdkProService().getFrequencyManager().checkShowFrequency(adn, task);
    }

    /**
     * 检查请求频次
     */
    private boolean checkRequestFrequency(AdRequestTask task, AdnInfo adn) {
        return ServiceManager.getSdkProService().getFrequencyManager().checkRequestFrequency(adn, task);
    }

    /**
     * 检查展示间隔
     */
    private boolean checkDisplayInterval(AdRequestTask task, AdnInfo adn) {
        return ServiceManager.getSdkProService().getFrequencyManager().checkShowInterval(adn, task);
    }
}
