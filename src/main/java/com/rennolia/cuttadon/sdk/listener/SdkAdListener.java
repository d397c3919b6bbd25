package com.rennolia.cuttadon.sdk.listener;

/**
 * Callbacks of an interstitial ad load.
 */
public interface SdkAdListener {
    void onAdLoadSuccess();

    void onAdClicked();

    void onAdDismiss();

    void onAdLoadFail(int code, String msg);
}
