package com.elravo.sdk.business.cache;

/**
 * One cached ad of a slot, kept for later requests.
 *
 * @param <T> the cached ad
 */
public class CacheEntry<T> {
    private final String slotKey;
    private final String adnId;
    private final String pid;
    private final double price;
    private final T data;

    public CacheEntry(String slotKey, String adnId, String pid, double price, T data) {
        this.slotKey = slotKey;
        this.adnId = adnId;
        this.pid = pid;
        this.price = price;
        this.data = data;
    }

    public String getSlotKey() {
        return slotKey;
    }

    public String getAdnId() {
        return adnId;
    }

    public String getPid() {
        return pid;
    }

    public double getPrice() {
        return price;
    }

    public T getData() {
        return data;
    }

    /**
     * slot/adn/pid, the key the stats report the entry under.
     */
    public String getCacheKey() {
        return slotKey + "/" + adnId + "/" + pid;
    }
}
