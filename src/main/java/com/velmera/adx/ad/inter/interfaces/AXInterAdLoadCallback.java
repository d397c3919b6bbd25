package com.velmera.adx.ad.inter.interfaces;

/**
 * Result of an interstitial ad load.
 */
public interface AXInterAdLoadCallback {
    void onInterAdLoad();

    void onError(int code, String message);
}
