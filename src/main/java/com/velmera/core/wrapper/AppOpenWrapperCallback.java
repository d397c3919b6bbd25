/*
 * Passes click and hidden events from the shown app-open ad to the app listener of its
 * AppOpenAdWrapper, but only while that wrapper is not destroyed, and destroys the wrapper once
 * the ad is hidden.
 */
package com.velmera.core.wrapper;

import android.os.Bundle;

import com.velmera.AdCallback2;

class AppOpenWrapperCallback extends AppOpenAdWrapper.AppOpenAdapterListenerAdapter{

    final AppOpenAdWrapper outer;
    final AdCallback2 callback;
    public AppOpenWrapperCallback(AppOpenAdWrapper outer, AdCallback2 callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onAppOpenAdClicked(Bundle extras) {
        outer.log("load "+outer.adFormat.getLabel()+" onAppOpenAdClicked");
        // Reads the wrapper's currentAd for the ad info the listener receives.
        if (!outer.destroyed&&callback.listener!=null){
            callback.listener.onAdClicked(outer.currentAd.getAdInfo());
        }
    }

    @Override
    public void onAppOpenAdHidden(Bundle extras) {
        outer.log("load "+outer.adFormat.getLabel()+" onAppOpenAdHidden");
        if (!outer.destroyed&&callback.listener!=null){
            callback.listener.onAdHidden(outer.currentAd.getAdInfo());
        }
        // A hidden app-open ad is finished, so release it.
        outer.markDestroyed(callback);
    }
}
