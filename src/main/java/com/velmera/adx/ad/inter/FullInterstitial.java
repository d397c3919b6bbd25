/*
 * layoutCard leaves the inflated card untouched here, so the layout file alone decides its size
 * and the interstitial covers the screen.
 */
package com.velmera.adx.ad.inter;

import android.content.Context;
import android.view.View;

import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.sdk.AdSlot;

/**
 * The interstitial that covers the whole screen.
 */
public class FullInterstitial extends BaseInterstitial {

    public FullInterstitial(Context context, AdSlot adSlot, AxNativeModel model) {
        super(context, adSlot, model);
    }

    @Override
    protected void layoutCard(View card) {
    }
}
