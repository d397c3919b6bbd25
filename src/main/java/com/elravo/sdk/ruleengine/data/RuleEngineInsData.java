/*
 * A single impression count for one slot, network id and pid, with the time it was recorded. It is
 * built either from live values, stamped with the current time, or from a stored "timestamp:count"
 * line.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.StringUtils;

/**
 * 曝光量数据 存内存 && 存文件
 */
public class RuleEngineInsData {

    // ad network id
    public int adnId;

    // slotid
    public String slotId;

    // 广告位 id
    public String pid;

    // 统计
    public int count = 0;

    // 设置数据时间
    public long timestamp = -1;

    public RuleEngineInsData(String slotId, int adnId, String pid, int count) {
        this.pid = pid;
        this.adnId = adnId;
        this.slotId = slotId;
        this.count = count;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Parses a stored line such as "5000:3" into timestamp 5000 and count 3. Any other shape
     * leaves timestamp at -1 and count at 0.
     */
    public RuleEngineInsData(String slotId, int adnId, String pid, String data) {
        this.pid = pid;
        this.adnId = adnId;
        this.slotId = slotId;
        String[] arr = StringUtils.split(data, ":");
        if (arr.length == 2) {
            timestamp = StringUtils.parseLong(arr[0], -1);
            count = StringUtils.parseInt(arr[1], 0);
        }
    }
}
