/*
 * Banner request holding the host's callback. destroy() and execute() both drop the callback, so
 * no banner events reach the host after either call. getAdUnit() returns the same id as
 * getUnitId().
 */
package com.velmera;

import com.velmera.media.VelmeraAdFormat;

/**
 * The request of a banner unit with its host's callback.
 */
public class AdRequest2 extends AdRequest {
    public BannerAdCallback listener;

    public AdRequest2(String unitId, BannerAdCallback listener, VelmeraAdFormat format, String requestId) {
        super(unitId, format, requestId);
        this.listener = listener;
    }

    public String getAdUnit() {
        return getUnitId();
    }

    public void destroy() {
        listener = null;
    }

    @Override
    public void execute() {
        listener = null;
    }
}
