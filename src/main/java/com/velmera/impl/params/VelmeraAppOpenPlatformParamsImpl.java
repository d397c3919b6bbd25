/*
 * Params for an app-open adapter: fields are set once in the constructor and the getters return
 * them as given. Some answers are fixed: the format is APPOPEN, bidding is always true and there
 * is no placement id.
 */
package com.velmera.impl.params;

import android.os.Bundle;
import android.view.ViewGroup;

import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;

import java.util.Map;

/**
 * The params of an app-open load or show: the unit, the container (on show), the load timeout
 * and the countdown.
 */
public class VelmeraAppOpenPlatformParamsImpl extends VelmeraPlatformParamsImpl implements VelmeraAppOpenPlatformParams {
    private final String unitId;
    private final ViewGroup viewGroup;
    private final int requestTimeout;
    private final int timeOut;
    /**
     * The maps, the bundle and the ad info are stored as passed, not copied, so later changes by
     * the caller show through.
     */
    private final Map<String, Object> localExtras;
    private final Bundle customExtras;
    private final VelmeraAdInfo adInfo;

    public VelmeraAppOpenPlatformParamsImpl(String unitId, ViewGroup viewGroup, int requestTimeout, int timeOut,
                                            Map<String, Object> localExtras, Bundle customExtras, VelmeraAdInfo adInfo) {
        this.unitId = unitId;
        this.viewGroup = viewGroup;
        this.requestTimeout = requestTimeout;
        this.timeOut = timeOut;
        this.localExtras = localExtras;
        this.customExtras = customExtras;
        this.adInfo = adInfo;
    }

    @Override
    public ViewGroup getAppOpenViewGroup() {
        return viewGroup;
    }

    @Override
    public int getRequestTimeout() {
        return requestTimeout;
    }

    @Override
    public int getTimeOut() {
        return timeOut;
    }

    /**
     * A load without a container is a preload.
     */
    @Override
    public boolean isPreload() {
        return viewGroup == null;
    }

    @Override
    public String adUnitId() {
        // A null unit id comes back as an empty string, so callers never get null here.
        return unitId == null ? "" : unitId;
    }

    @Override
    public String placementId() {
        // Always null; this params type carries no placement id.
        return null;
    }

    @Override
    public boolean isBiddingAd() {
        // Reported as bidding whatever was passed in.
        return true;
    }

    @Override
    public VelmeraAdFormat velmeraAdFormat() {
        return VelmeraAdFormat.APPOPEN;
    }

    @Override
    public VelmeraAdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public Bundle getCustomExtraParameters() {
        return customExtras;
    }

    @Override
    public Map<String, Object> getLocalExtraParameters() {
        return localExtras;
    }
}
