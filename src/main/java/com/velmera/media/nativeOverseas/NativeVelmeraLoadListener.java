/*
 * Receives a native ad load's outcome: the loaded ad, or the error on failure.
 */
package com.velmera.media.nativeOverseas;

import com.velmera.media.VelmeraError;
import com.velmera.media.nativeAd.VelmeraNativeAd;

public interface NativeVelmeraLoadListener {
    void onNativeAdLoaded(VelmeraNativeAd ad);

    void onNativeAdLoadFail(VelmeraError error);
}
