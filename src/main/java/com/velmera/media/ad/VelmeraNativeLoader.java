/*
 * Wraps a native impl whose load callbacks hop to the main thread. A load turns the adapter's
 * material into a VelmeraNativeAd with its info and passes it to the app's listener; a failure
 * passes the error. A null listener makes both callbacks silent.
 */
package com.velmera.media.ad;

import android.content.Context;

import com.velmera.AdLoadListener;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.impl.ad.VelmeraNativeImpl;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraError;
import com.velmera.media.nativeAd.IVelmeraNativeMaterial;
import com.velmera.media.nativeAd.VelmeraNativeAd;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.media.nativeOverseas.NativeVelmeraLoadListener;
import com.velmera.sdk.VelmeraSdk;

/**
 * Loads one native ad for the app; the listener hears on the main thread.
 */
public class VelmeraNativeLoader {
    private final VelmeraNativeImpl impl;

    public VelmeraNativeLoader(Context context, String unitId, final NativeVelmeraLoadListener listener) {
        impl = new VelmeraNativeImpl(unitId, VelmeraSdk.getInstance(context).getVelmeraCore(), new AdLoadListener() {
            @Override
            public void onAdLoad(IVelmeraNativeMaterial material, VelmeraAdInfo info) {
                ThreadUtils.runOnMainThread("native loaded", () -> {
                    if (listener != null) {
                        // Assumes the material is a VelmeraNativeMaterial; any other
                        // IVelmeraNativeMaterial throws ClassCastException on the main thread.
                        listener.onNativeAdLoaded(new VelmeraNativeAd((VelmeraNativeMaterial) material, info));
                    }
                });
            }

            @Override
            public void onAdLoadFail(String unitId, VelmeraError error) {
                ThreadUtils.runOnMainThread("native load fail", () -> {
                    if (listener != null) {
                        // Only the error reaches the app; the unit id is dropped.
                        listener.onNativeAdLoadFail(error);
                    }
                });
            }
        });
    }

    /**
     * Results arrive only through the listener given to the constructor.
     */
    public void loadAd() {
        impl.loadAd();
    }
}
