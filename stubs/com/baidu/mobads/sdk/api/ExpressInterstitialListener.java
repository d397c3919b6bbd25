// Stand-in for the Baidu ad SDK (mobads), which can't be had here: the interstitial's callbacks.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdFailed(int errorCode, String message);

    void onLpClosed();

    void onADExposureFailed();

    void onADExposed();

    void onAdClick();

    void onAdClose();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onNoAd(int code, String msg);
}
