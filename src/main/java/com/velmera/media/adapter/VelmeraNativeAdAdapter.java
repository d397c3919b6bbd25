/*
 * Contract for a platform native adapter: load only, with the material handed back through the
 * listener, plus isReady and destroy.
 */
package com.velmera.media.adapter;

import android.app.Activity;

import com.velmera.media.adapter.listener.VelmeraNativeAdAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;

public interface VelmeraNativeAdAdapter {
    void loadNativeAd(VelmeraPlatformParams params, Activity activity, VelmeraNativeAdAdapterListener listener);

    boolean isReady();

    void destroy();
}
