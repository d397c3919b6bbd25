package com.elravo.sdk.ruleengine.data;

/**
 * 规则引擎统计数据
 */
public class RuleEngineStats {

    /**
     * 最近一次请求时间
     */
    public long lastReqTime;

    /**
     * 请求次数
     */
    public int reqCount;

    /**
     * 胜利率
     */
    public double winRate;

    /**
     * 失败率
     */
    public double lossRate;

    /**
     * 填充率
     */
    public double fillRate;

    /**
     * 历史最低价格
     */
    public double minPrice;

    /**
     * 历史最高价格
     */
    public double maxPrice;

    /**
     * 历史平均价格
     */
    public double avgPrice;
}
