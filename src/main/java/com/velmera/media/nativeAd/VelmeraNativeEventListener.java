/*
 * Callbacks for a bound native ad's impression, click and close, each given the host's ad view.
 */
package com.velmera.media.nativeAd;

import com.velmera.media.VelmeraAdInfo;

public interface VelmeraNativeEventListener {
    void onImpression(VelmeraNativeAdView view, VelmeraAdInfo info);

    void onNativeAdClick(VelmeraNativeAdView view, VelmeraAdInfo info);

    void onAdClose(VelmeraNativeAdView view);
}
