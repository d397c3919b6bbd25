/*
 * Relays click and hide events from a showing interstitial to the request's listener, reading ad
 * info from the wrapper's current loader, and drops them once the wrapper is destroyed or when no
 * listener is set.
 */
package com.velmera.core.wrapper;

import android.os.Bundle;

import com.velmera.AdCallback2;

class ForwardingAdListener extends InterstitialWrapper.NoOpInterstitialListener {

    final InterstitialWrapper outer;
    final AdCallback2 callback;

    public ForwardingAdListener(InterstitialWrapper wrapper, AdCallback2 adCallback) {
        this.outer = wrapper;
        this.callback = adCallback;
    }

    @Override
    public void onInterstitialAdClicked(Bundle extras) {
        outer.log("load " + outer.adFormat.getLabel() + " onInterstitialAdClicked");
        if (!outer.destroyed && null != callback.listener) {
            callback.listener.onAdClicked(outer.currentLoader.getAdInfo());
        }
    }

    @Override
    public void onInterstitialAdHidden(Bundle extras) {
        outer.log("load " + outer.adFormat.getLabel() + " onInterstitialAdHidden");
        if (!outer.destroyed && null != callback.listener) {
            callback.listener.onAdHidden(outer.currentLoader.getAdInfo());
        }
        // This runs even after destroy, so a hide also re-sends onAdLoad with the winner's info;
        // notifyLoaded itself skips when the current loader or the listener is null.
        outer.notifyLoaded(callback);
    }
}
