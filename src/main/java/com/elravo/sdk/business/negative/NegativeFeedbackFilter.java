package com.elravo.sdk.business.negative;

import com.elravo.api.NegativeFeedBackInfo;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;
import java.util.Map;

/**
 * Applies negative-feedback RuleStrategy maps either to a whole request or to single ADNs.
 * RuleStrategy.isApplicable decides which policies apply to which.
 */
public interface NegativeFeedbackFilter {

    /**
     * 是否有广告可以通过过滤
     *
     * @param requestTask 广告请求task
     * @return false广告可过滤，true需要拦截
     */
    boolean shouldFilterRequest(AdRequestTask requestTask);

    /**
     * 匹配过滤策略命中
     *
     * @param requestTask 请求
     * @param adnInfo adn数据
     * @param strategies 负反馈策略集合
     * @return true过滤,false 不过滤
     */
    boolean checkStrategies(AdRequestTask requestTask, AdnInfo adnInfo, Map<Integer, RuleStrategy> strategies);

    /**
     * 策略是否开启
     * @param policyId 策略类型
     * @return true 开启, false 关闭
     */
    boolean isPolicyEnabled(int policyId);

    /**
     * 获取过滤策略
     */
    Map<Integer, RuleStrategy> getStrategies(String slotKey, String type);

    /**
     * 按广告引擎获取过滤策略
     */
    Map<Integer, RuleStrategy> getStrategiesForEngine(String slotKey, AdEngine engine);

    boolean isFiltered(AdRequestTask requestTask, AdnInfo adnInfo);

    boolean isAdnFiltered(AdnAdapter adnAdapter);

    /**
     * Takes the request as well, unlike recordFilteredAdns.
     */
    void recordFilteredAds(AdRequestTask requestTask, List<AdnAdapter> filteredAdns);

    /**
     * 记录命中过滤的Adn
     */
    void recordFilteredAdns(List<AdnAdapter> filteredAdns);

    /**
     * 获取命过滤的Adn
     */
    NegativeFeedBackInfo getNegativeFeedBackInfo();

}
