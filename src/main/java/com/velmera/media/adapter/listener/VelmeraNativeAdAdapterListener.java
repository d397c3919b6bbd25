/*
 * Native load results an adapter reports to core: the material with extras, or a failure with an
 * adapter error.
 */
package com.velmera.media.adapter.listener;

import android.os.Bundle;

import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.nativeAd.IVelmeraNativeMaterial;

public interface VelmeraNativeAdAdapterListener {
    void onNativeAdLoaded(IVelmeraNativeMaterial material, Bundle extras);

    void onNativeAdLoadFailed(Bundle extras, VelmeraAdapterError error);
}
