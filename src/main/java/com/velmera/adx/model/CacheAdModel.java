/*
 * Mutable holder for one cached ad entry: an id, ad unit, price, ad body string and two long time
 * values. Each field is read and written only through its getter and setter, with no checks.
 */
package com.velmera.adx.model;

public class CacheAdModel {

    private long cacheId;
    private String adUnitId;
    private long price;
    /**
     * Stored exactly as given; null and empty strings are accepted.
     */
    private String adBody;
    private long keepLiveTime;
    /**
     * Defaults to 0 until set, like the other long fields.
     */
    private long currentAdTime;

    public long getCacheId() {
        return cacheId;
    }

    public void setCacheId(long cacheId) {
        this.cacheId = cacheId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getAdBody() {
        return adBody;
    }

    public void setAdBody(String adBody) {
        this.adBody = adBody;
    }

    public long getKeepLiveTime() {
        return keepLiveTime;
    }

    public void setKeepLiveTime(long keepLiveTime) {
        this.keepLiveTime = keepLiveTime;
    }

    public long getCurrentAdTime() {
        return currentAdTime;
    }

    public void setCurrentAdTime(long currentAdTime) {
        this.currentAdTime = currentAdTime;
    }
}
