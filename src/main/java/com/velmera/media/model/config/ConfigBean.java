/*
 * Holder for the remote config, with getters only: the ad positions, per-platform init maps,
 * free-form extra flags and a refresh interval. The getters return the stored collections
 * themselves, not copies.
 */
package com.velmera.media.model.config;

import java.util.List;
import java.util.Map;

/**
 * The remote config: ad positions, per-platform init values, flags, and the refresh interval.
 */
public class ConfigBean {
    private List<ConfigPositionBean> adPositions;
    private Map<String, Map<String, Object>> adInit;
    private Map<String, Object> extra;
    private long refreshInterval;

    public List<ConfigPositionBean> getAdPositions() {
        return adPositions;
    }

    public Map<String, Map<String, Object>> getAdInit() {
        return adInit;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }
}
