/*
 * Wraps an interstitial impl built for this unit on the SDK core obtained from the configured
 * Application; the base class keeps it as mAdLoad, and showAd delegates to it.
 */
package com.velmera.media.ad;

import com.velmera.impl.VelmeraBaseAd;
import com.velmera.impl.ad.VelmeraInterstitialImpl;
import com.velmera.sdk.VelmeraSdk;
import com.velmera.sdk.VelmeraSdkConfiguration;

/**
 * An interstitial unit for the app: load, then show when ready.
 */
public class VelmeraInterstitial extends VelmeraBaseAd {

    public VelmeraInterstitial(String unitId) {
        super(unitId, new VelmeraInterstitialImpl(unitId,
                VelmeraSdk.getInstance(VelmeraSdkConfiguration.getApplication()).getVelmeraCore()));
    }

    public void showAd() {
        mAdLoad.showAd();
    }
}
