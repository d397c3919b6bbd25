/*
 * Contract for a platform app-open adapter: load, then show, each with app-open params and
 * listener; isReady tells whether a loaded ad can be shown, and destroy ends it.
 */
package com.velmera.media.adapter;

import android.app.Activity;

import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;

public interface VelmeraAppOpenAdapter {
    void loadAppOpenAd(VelmeraAppOpenPlatformParams params, Activity activity, VelmeraAppOpenAdapterListener listener);

    void showAppOpenAd(VelmeraAppOpenPlatformParams params, Activity activity, VelmeraAppOpenAdapterListener listener);

    boolean isReady();

    void destroy();
}
