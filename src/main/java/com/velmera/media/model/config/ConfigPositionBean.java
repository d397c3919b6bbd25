package com.velmera.media.model.config;

import java.util.List;

/**
 * One ad position: its format and the platform units that fill it.
 */
public class ConfigPositionBean {
    private String positionId;
    private String format;
    private List<ConfigUnitBean> platforms;

    public String getPositionId() {
        return positionId;
    }

    public String getFormat() {
        return format;
    }

    public List<ConfigUnitBean> getPlatforms() {
        return platforms;
    }
}
