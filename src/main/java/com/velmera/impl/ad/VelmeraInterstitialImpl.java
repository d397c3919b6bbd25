/*
 * Interstitial ad unit: passes the INTERSTITIAL format up to VelmeraAdImpl and supplies an
 * InterstitialWrapper built with that format.
 */
package com.velmera.impl.ad;

import com.velmera.AdCallback2;
import com.velmera.core.wrapper.AdWrapper;
import com.velmera.core.wrapper.InterstitialWrapper;
import com.velmera.impl.VelmeraAdImpl;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.sdk.VelmeraSdkCore;

/**
 * An interstitial unit: VelmeraAdImpl's load/show/destroy rules over an InterstitialWrapper.
 */
public class VelmeraInterstitialImpl extends VelmeraAdImpl<VelmeraInterstitialAdapter> {

    public VelmeraInterstitialImpl(String adUnitId, VelmeraSdkCore sdkCore) {
        super(adUnitId, sdkCore, VelmeraAdFormat.INTERSTITIAL);
    }

    /**
     * Unchecked because InterstitialWrapper is returned as the generic AdWrapper type that
     * VelmeraAdImpl expects.
     */
    @SuppressWarnings("unchecked")
    @Override
    public AdWrapper<VelmeraInterstitialAdapter, AdCallback2> createWrapper() {
        return new InterstitialWrapper(adFormat);
    }
}
