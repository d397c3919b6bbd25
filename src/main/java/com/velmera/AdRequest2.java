package com.velmera;

import android.os.Bundle;

import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;

import java.util.Map;

/**
 * The request of a banner unit with its host's callback.
 */
public class AdRequest2 extends AdRequest {
    public BannerAdCallback listener;

    public AdRequest2(String unitId, BannerAdCallback listener, VelmeraAdFormat format, String requestId) {
        super(unitId, format, requestId);
        this.listener = listener;
    }

    public String getAdUnitId() {
        return getUnitId();
    }

    public String getAdUnit() {
        return getUnitId();
    }

    public VelmeraAdInfo getAdInfo() {
        return toAdInfo();
    }

    public VelmeraAdFormat getAdFormat() {
        return getFormat();
    }

    public void setLocalExtra(Map<String, Object> map) {
        setExtras(map);
    }

    public void setServerExtra(Bundle bundle) {
        setBundle(bundle);
    }

    public void destroy() {
        listener = null;
    }

    @Override
    public void execute() {
        listener = null;
    }
}
