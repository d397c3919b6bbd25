/*
 * Base for an ad request. It keeps the unit id, format and request id fixed, while callers may
 * replace its Bundle and extras map; subclasses supply execute. The accessor pairs at the end,
 * such as getAdUnitId and setLocalExtra, only forward to the primary getters and setters.
 */
package com.velmera;

import android.os.Bundle;

import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class AdRequest {
    private Bundle bundle;
    private final String unitId;
    private final VelmeraAdFormat format;
    private final String requestId;
    private Map<String, Object> extras;

    public AdRequest(String unitId, VelmeraAdFormat format, String requestId) {
        this.bundle = new Bundle();
        this.unitId = unitId;
        this.format = format;
        this.requestId = requestId;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public VelmeraAdFormat getFormat() {
        return this.format;
    }

    public VelmeraAdInfo toAdInfo() {
        // Builds a fresh info object on each call: the format, request id and unit id, with an
        // empty string, zeros, nulls and 0L filling the other slots.
        return new AdInfoData(format, "", requestId, 0.0, 0.0, unitId, null, null, 0L);
    }

    public String getUnitId() {
        return unitId;
    }

    public Map<String, Object> getExtras() {
        // The map is created lazily, so getExtras never returns null.
        if( this.extras == null) {
            this.extras = new HashMap<>();
        }

        // The request id is written on every call, overwriting any limoRequestId a caller set.
        // Because setExtras stores the caller's map itself, the entry also lands in that map.
        this.extras.put("limoRequestId", this.requestId);
        return this.extras;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public abstract void execute();

    public String getRequestId() {
        return requestId;
    }

    public String getAdUnitId() {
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
}
