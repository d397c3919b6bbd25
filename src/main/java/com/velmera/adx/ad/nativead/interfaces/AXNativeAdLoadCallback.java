/*
 * Receives the result of a native ad load: the controller on success, or an error code and
 * message.
 */
package com.velmera.adx.ad.nativead.interfaces;

import com.velmera.adx.ad.nativead.NativeAdController;

public interface AXNativeAdLoadCallback {
    /**
     * 加载成功
     */
    void onAdLoad(NativeAdController nativeAd);

    /**
     * 加载失败
     */
    void onError(int code, String message);
}
