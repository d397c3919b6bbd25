/*
 * Relays click, hide and reward events from a shown rewarded ad to the caller's listener, each
 * time with the wrapper's current ad info. These calls are skipped once the wrapper is destroyed
 * or when no listener is set. RewardedWrapper attaches it to the winning load after a successful
 * show.
 */
package com.velmera.core.wrapper;

import android.os.Bundle;

import com.velmera.AdCallback2;
import com.velmera.media.VelmeraRewardListener;

class RewardedListenerWrapper extends RewardedWrapper.RewardedListenerAdapter {

    final RewardedWrapper wrapper;
    final AdCallback2 callback;

    public RewardedListenerWrapper(RewardedWrapper wrapper, AdCallback2 callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    @Override
    public void onRewardedAdClicked(Bundle extras) {
        wrapper.log("RewardedAdapterListenerImpl onRewardedAdClicked");
        if (!wrapper.destroyed && callback.listener!=null) {
            callback.listener.onAdClicked(wrapper.currentAd.getAdInfo());
        }
    }

    @Override
    public void onRewardedAdHidden(Bundle extras) {
        wrapper.log("RewardedAdapterListenerImpl onRewardedAdHidden");
        if (!wrapper.destroyed && callback.listener!=null) {
            callback.listener.onAdHidden(wrapper.currentAd.getAdInfo());
        }
        // Runs even when the call above is skipped, and fires onAdLoad again with the current ad
        // unless markDestroyed has already cleared it.
        wrapper.notifyAdLoaded(callback);
    }

    @Override
    public void onUserRewarded(Bundle extras) {
        // Rewards reach only listeners that implement VelmeraRewardListener; other listener types
        // get no reward event.
        if (!wrapper.destroyed && callback.listener!=null && callback.listener instanceof VelmeraRewardListener) {
            ((VelmeraRewardListener)callback.listener).onUserReward(wrapper.currentAd.getAdInfo());
        }
    }
}
