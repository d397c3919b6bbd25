/*
 * Holds the repeat limits for one ad: a time window in seconds and a maximum count.
 */
package com.elravo.sdk.business.repeat;

/**
 * 本次广告的重复配置
 */
public class RepeatConfig {
    public long windowSeconds;
    public int maxCount;

    public RepeatConfig(long windowSeconds, int maxCount) {
        this.windowSeconds = windowSeconds;
        this.maxCount = maxCount;
    }
}
