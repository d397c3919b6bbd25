package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.InsuranceSendInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

import org.json.JSONObject;

/**
 * Rule engine used by BusinessRuler and InterstitialRuleAdapter. Both check isEnable before
 * calling evaluate and treat a null service as unavailable. evaluate may return null, which
 * BusinessRuler logs as an error and passes on. requestTask may be null, as evaluateByName passes
 * null, and inputData may be null when parameter building fails. Async variants report through
 * Callback. The timeout variants also fire CompletionCallback when evaluation finishes.
 */
public interface RuleEngineService {
    /**
     * 规则引擎初始化
     */
    void init();

    /**
     * 规则引擎是否开启
     */
    boolean isEnable();

    /**
     * 同步执行规则
     *
     * @param slotKey   slotKey
     * @param ruleName  规则名
     * @param inputData 参数
     */
    Object evaluate(AdRequestTask requestTask, String slotKey, String ruleName, JSONObject inputData);

    /**
     * 异步执行规则
     *
     * @param slotKey   slotKey
     * @param ruleName  规则名
     * @param inputData 参数
     * @param callback  执行结果回调
     */
    void evaluateAsync(AdRequestTask requestTask, String slotKey, String ruleName, JSONObject inputData, Callback callback);

    /**
     * 同步执行规则, 带dsl
     *
     * @param slotKey   slotKey
     * @param ruleName  规则名
     * @param inputData 参数
     * @param dslRule   dsl
     */
    Object evaluate(AdRequestTask requestTask, String slotKey, String ruleName, JSONObject inputData, String dslRule);

    /**
     * 异步执行规则，带dsl
     *
     * @param slotKey   slotKey
     * @param ruleName  规则名
     * @param inputData 参数
     * @param dslRule   dsl
     * @param callback  执行结果回调
     */
    void evaluateAsync(AdRequestTask requestTask, String slotKey, String ruleName, JSONObject inputData, String dslRule, Callback callback);

    /**
     * 异步执行规则，带超时
     *
     * @param slotKey    slotKey
     * @param ruleName   规则名
     * @param inputData  参数
     * @param timeOut    超时
     * @param callback   执行结果回调
     * @param onComplete 执行结束
     */
    void evaluateAsync(AdRequestTask requestTask, String slotKey, String ruleName, JSONObject inputData, int timeOut, Callback callback,
                       CompletionCallback onComplete);

    /**
     * 异步执行规则，带dsl和超时
     *
     * @param ruleName  规则名
     * @param inputData 参数
     * @param dslRule   dsl
     */
    void evaluateAsync(AdRequestTask requestTask, String slotKey, String ruleName, JSONObject inputData, String dslRule, int timeOut, Callback callback,
                       CompletionCallback onComplete);

    /**
     * 广告竞价时通知
     */

    void onAdTaskBid(List<AdnAdapter> adnAdapterList);

    /**
     * 上报保险发送数据
     */

    void onInsuranceSend(List<InsuranceSendInfo> insuranceSendList);

    /**
     * 广告请求时通知
     */

    void onAdAppRequest(AdRequestTask requestTask);

    /**
     * 广告加载完成时通知
     */
    void onAdLoaded(AdRequestTask rTask, List<AdnAdapter> list);

    /**
     * 广告展示时通知
     */
    void onAdShow(AdnAdapter adapter);

    /**
     * 广告点击时通知
     */
    void onAdClick(AdnAdapter adapter);

    /**
     * 获取所属dataProvider
     */
    DataProvider getDataProvider();

    /**
     * 获取规则引擎配置
     */
    StringCallback getConfigManager();

    /**
     * 判断开关
     *
     * @param scope      水流名称
     * @param configName 配置项名称
     * @return boolean
     */
    boolean isOpen(String scope, String configName);
}
