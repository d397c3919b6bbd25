package com.velmera.adx.ad.banner.interfaces;

/**
 * Load result and events of a banner ad.
 */
public interface AdBannerListener {
    void onAdClicked();

    void onAdClose();

    void onAdShow();

    void onBannerAdLoad();

    void onError(int code, String message);

    void onLoadError(String message);
}
