/*
 * Contract for one pluggable step in ad fetching: a gate checked against the request task, then
 * processing of the adapter list into a BusinessResult.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

public interface BusinessComp {

    /**
     * 是否可用
     */
    boolean isEnabled(AdRequestTask context);

    /**
     * 处理广告列表，返回处理结果
     */
    BusinessResult process(AdRequestTask context, List<AdnAdapter> adnList);

    /**
     * 返回当前策略名称
     */
    String getName();

    /**
     * 返回当前策略描述
     */
    String getDesc();

    /**
     * 返回策略类型
     */
    int getType();

}
