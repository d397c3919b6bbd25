/*
 * Events a platform interstitial adapter reports to core, each with an extras Bundle: load with an
 * opaque data object, load failure, display, display failure, click and hide.
 */
package com.velmera.media.adapter.listener;

import android.os.Bundle;

import com.velmera.media.VelmeraAdapterError;

public interface VelmeraInterstitialAdapterListener {
    void onInterstitialAdLoaded(Bundle extras, Object data);

    void onInterstitialAdLoadFailed(Bundle extras, VelmeraAdapterError error);

    void onInterstitialAdDisplayed(Bundle extras);

    void onInterstitialAdDisplayFailed(Bundle extras, VelmeraAdapterError error);

    void onInterstitialAdClicked(Bundle extras);

    void onInterstitialAdHidden(Bundle extras);
}
