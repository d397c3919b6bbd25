/*
 * Contract for a platform rewarded adapter: load, then show, reporting through a rewarded listener
 * that also hears the reward; isReady tells whether the ad can be shown.
 */
package com.velmera.media.adapter;

import android.app.Activity;

import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;

public interface VelmeraRewardedAdapter {
    void loadRewardedAd(VelmeraPlatformParams params, Activity activity, VelmeraRewardedAdapterListener listener);

    void showRewardedAd(VelmeraPlatformParams params, Activity activity, VelmeraRewardedAdapterListener listener);

    boolean isReady();

    void destroy();
}
