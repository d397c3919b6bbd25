package com.elravo.sdk.business.component.base;

import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONObject;

/**
 * 业务组件接口
 *
 * @param <T> 组件参数类别，如 {@link com.elravo.sdk.business.component.biz.adsend.AdSendState}
 */
public interface BizComponent<T> {

    /**
     * 业务组件是否可用
     * @param adRequestTask 广告请求信息
     * @return 当前组件是否可用
     */
    boolean isAvailable(AdRequestTask adRequestTask);

    /**
     * 业务组件核心逻辑编写函数
     *
     * @param adRequestTask   广告请求
     * @param componentConfig 组件配置项
     * @param t               组件入参
     */
    void execute(AdRequestTask adRequestTask, JSONObject componentConfig, T t);

    /**
     * 返回组件名称
     */
    String compName();
}
