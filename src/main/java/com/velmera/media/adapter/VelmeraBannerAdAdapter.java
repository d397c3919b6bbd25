/*
 * Contract for a platform banner adapter: there is no show call, and the loaded view reaches core
 * through the listener.
 */
package com.velmera.media.adapter;

import android.app.Activity;

import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;

public interface VelmeraBannerAdAdapter {
    void loadBannerAd(VelmeraPlatformParams params, Activity activity, VelmeraBannerListener listener);

    boolean isReady();

    void destroy();
}
