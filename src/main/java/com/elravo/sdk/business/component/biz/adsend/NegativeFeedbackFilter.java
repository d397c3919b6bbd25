/*
 * Blocks ADNs that hit the slot's negative-feedback policy. execute reads the policy key
 * noah_dislike_policy and fetches its strategy map once from the negative manager. It then asks
 * the manager whether each ADN matches; matches are recorded with code 200 and removed after the
 * loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.CompConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.negative.RuleStrategy;
import com.elravo.sdk.service.ServiceManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 负反馈策略过滤器
 *
 * <p>基于广告位配置的负反馈策略过滤广告ADN。</p>
 */
class NegativeFeedbackFilter extends AdSendStage {

    /**
     * 负反馈拦截错误码
     */
    private static final int CODE_NEGATIVE_FEEDBACK = 200;

    /**
     * Name returned by compName and used as the prefix of this stage's log lines.
     */
    static final String TAG = "negative_feedback_t";

    @Override
    public String compName() {
        return TAG;
    }

    @Override
    public void execute(AdRequestTask task, JSONObject compConfig, AdSendState adSendState) {
        // 获取负反馈策略配置
        String strategyKey = CompConfigReader.getString(compConfig, task.getSlotKey(), "noah_dislike_policy", "");
        // A missing or empty key (the default is empty) ends the stage before any strategy lookup,
        // so no ADN is removed.
        if (StringUtils.isEmpty(strategyKey)) {
            // 没有配置策略，不进行过滤
            return;
        }

        // 获取负反馈策略
        Map<Integer, RuleStrategy> strategies = ServiceManager.getSdkProService().getNegativeManager().getStrategies(task.getSlotKey(), strategyKey);

        // Filled through recordBlockedAdn and applied only after the loop ends.
        ArrayList<AdnInfo> cancelAdns = new ArrayList<>();

        // The same strategies map, fetched once above, is passed for every ADN, so all ADNs are
        // judged against one lookup.
        for (AdnInfo adn : adSendState.adnConfigs) {
            // 校验该 ADN 是否命中负反馈策略
            boolean isValid = ServiceManager.getSdkProService().getNegativeManager().checkStrategies(task, adn, strategies);
            // A true result here means the ADN matched the policy and is blocked, recorded with
            // 200; a false result keeps it.
            if (isValid) {
                RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被负反馈拦截, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_NEGATIVE_FEEDBACK);
            }
        }

        // Gathered ADNs are removed only after the loop, leaving the iterated list unchanged
        // during iteration.
        adSendState.adnConfigs.removeAll(cancelAdns);
    }
}
