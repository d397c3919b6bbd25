package com.velmera.adx.ad.splash.interfaces;

/**
 * Result of a splash ad load.
 */
public interface AXSplashAdLoadCallback {
    void onAdLoad();

    void onError(int code, String message);
}
