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
     * 今天最近3次请求都未fill则为1，否则为0
     */
    public int todayLast3NotFill;

    /**
     * 7天展示ecpm平均值
     */
    public double showEcpmAvg7d;

    /**
     * 3天fill率
     */
    public double fillRate3d;

    /**
     * 7天fill率
     */
    public double fillRate7d;

    /**
     * 3天内最近一次展示的ecpm
     */
    public double latestShowEcpm3d;

    /**
     * 3天内最近3次展示ecpm平均值
     */
    public double latest3ShowEcpmAvg3d;

    /**
     * 3天展示ecpm平均值
     */
    public double showEcpmAvg3d;
}
