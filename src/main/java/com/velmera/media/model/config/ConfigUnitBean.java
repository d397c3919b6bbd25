package com.velmera.media.model.config;

/**
 * One platform unit of a position: its id, price discount and where its material is read.
 */
public class ConfigUnitBean {
    private String platform;
    private String adUnitId;
    private double discount = 1;
    private String materialPath;
    private String materialField;

    public String getPlatform() {
        return platform;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getDiscount() {
        return discount;
    }

    public String getMaterialPath() {
        return materialPath;
    }

    public String getMaterialField() {
        return materialField;
    }
}
