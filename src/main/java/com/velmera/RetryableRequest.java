/*
 * Base REST request that can be queued as a SlotPool. setSlot stores a capacity, kept in
 * retryCount, together with the handler slot. getCapacity and getSlot return them.
 */
package com.velmera;

import com.velmera.adx.util.http.HttpConnector;

public abstract class RetryableRequest<RESPONSE> extends BaseRestRequest<RESPONSE> implements
        SlotPool<RESPONSE> {

    private int retryCount;

    private Slot<RESPONSE> handler;
    private boolean cancelled = false;

    /**
     * Defaults to GET.
     */
    public RetryableRequest(String url) {
        this(url, com.velmera.adx.util.http.HttpConnector.GET);
    }

    public RetryableRequest(String url, HttpConnector httpMethod) {
        super(url, httpMethod);
    }

    @Override
    public int getCapacity() {
        return retryCount;
    }

    @Override
    public Slot<RESPONSE> getSlot() {
        return handler;
    }

    /**
     * Replaces both values together. Before the first call, the capacity is 0 and the slot is
     * null.
     */
    @Override
    public void setSlot(int capacity, Slot<RESPONSE> slot) {
        this.retryCount = capacity;
        this.handler = slot;
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
