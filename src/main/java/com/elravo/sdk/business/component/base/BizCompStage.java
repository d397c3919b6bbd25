package com.elravo.sdk.business.component.base;

import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONArray;

/**
 * 业务组件执行阶段，负责执行当前阶段的所有业务组件
 * <p>
 *     业务组件以执行时机分为多个阶段
 * @param <T> 组件参数类别，如 {@link com.elravo.sdk.business.component.biz.adsend.AdSendState}
 */
public interface BizCompStage<T> {
    /**
     * 阶段名称，唯一标识
     */
    @BizCompTriggers
    String stageName();

    /**
     * @param adRequestTask  广告请求
     * @param componentArray 子组件配置，每个子组件配置为一个JSONObject
     * @param compAddition   组件入参
     */
    void executeStage(AdRequestTask adRequestTask, JSONArray componentArray, T compAddition);
}
