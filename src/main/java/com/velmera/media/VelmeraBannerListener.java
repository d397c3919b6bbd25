package com.velmera.media;

/**
 * The app's listener of a banner view.
 */
public interface VelmeraBannerListener {
    void onBannerLoad(VelmeraAdInfo info);

    void onBannerFail(String adUnitId, VelmeraError error);

    void onBannerClose(VelmeraAdInfo info);

    void onBannerShow(VelmeraAdInfo info);

    void onBannerClicked(VelmeraAdInfo info);
}
