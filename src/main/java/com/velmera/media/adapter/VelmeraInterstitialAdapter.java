/*
 * Contract for a platform interstitial adapter: load, then show, both reporting through an
 * interstitial listener; isReady tells whether a loaded ad can be shown, and destroy ends it.
 */
package com.velmera.media.adapter;

import android.app.Activity;

import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;

public interface VelmeraInterstitialAdapter {
    void loadInterstitialAd(VelmeraPlatformParams params, Activity activity, VelmeraInterstitialAdapterListener listener);

    void showInterstitialAd(VelmeraPlatformParams params, Activity activity, VelmeraInterstitialAdapterListener listener);

    boolean isReady();

    void destroy();
}
