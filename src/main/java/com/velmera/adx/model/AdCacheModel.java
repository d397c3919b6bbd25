/*
 * Mutable holder pairing a response string with three long values. Each field is written and read
 * only through its setter and getter, with no checks, no derived values, and no defaults beyond
 * Java's zero and null.
 */
package com.velmera.adx.model;

public class AdCacheModel {

    private long cacheBootTime;
    private long cacheLocalTime;
    private long keepLiveTime;
    /**
     * Kept exactly as set; may be null.
     */
    private String responseStr;

    public long getCacheBootTime() {
        return cacheBootTime;
    }

    public void setCacheBootTime(long cacheBootTime) {
        this.cacheBootTime = cacheBootTime;
    }

    public long getCacheLocalTime() {
        return cacheLocalTime;
    }

    public void setCacheLocalTime(long cacheLocalTime) {
        this.cacheLocalTime = cacheLocalTime;
    }

    public long getKeepLiveTime() {
        return keepLiveTime;
    }

    public void setKeepLiveTime(long keepLiveTime) {
        this.keepLiveTime = keepLiveTime;
    }

    public String getResponseStr() {
        return responseStr;
    }

    public void setResponseStr(String responseStr) {
        this.responseStr = responseStr;
    }
}
