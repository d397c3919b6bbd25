package com.velmera.media;

/**
 * What a bid lost to: the winning price and, when known, the winning platform.
 */
public class VelmeRaLossInfo {
    public double winPrice;
    public VelmeRaPlatform winPlatform;
    public String lossReason;

    public VelmeRaLossInfo(double winPrice) {
        this.winPrice = winPrice;
    }

    public VelmeRaLossInfo(VelmeRaPlatform winPlatform, double winPrice) {
        this.winPlatform = winPlatform;
        this.winPrice = winPrice;
    }
}
