package com.velmera.media;

/**
 * What a loaded ad reports about itself.
 */
public interface VelmeraAdInfo {
    long getAdCreateTime();

    VelmeraMaterialInfo getAdMaterialInfo();

    String getAdPlatform();

    String getAdUnitId();

    String getCurrency();

    VelmeraAdFormat getFormat();

    String getPositionId();

    double getPrice();

    String getRequestId();
}
