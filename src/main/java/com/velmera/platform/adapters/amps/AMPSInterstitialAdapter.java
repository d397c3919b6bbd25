/*
 * Interstitial adapter. loadInterstitialAd records the space id, builds a screen-sized request,
 * and keeps the AMPSInterstitialAd in a field. The load listener, showInterstitialAd, isReady and
 * destroy all read that field. On load, the eCPM and the ad object go to the Velmera listener.
 * Show, click and dismiss become displayed, clicked and hidden. A load has to happen before show,
 * because show does nothing while the field is null.
 */
package com.velmera.platform.adapters.amps;

import android.app.Activity;

import com.velmera.media.Logger;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.platform.adapters.amps.utils.Dips;
import com.velmera.utils.ActivityUtils;

import xyz.adscope.amps.ad.interstitial.AMPSInterstitialAd;
import xyz.adscope.amps.ad.interstitial.AMPSInterstitialLoadEventListener;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;

/**
 * Loads an AMPS interstitial sized to three quarters of the screen and forwards its events to the
 * Velmera listener.
 */
public class AMPSInterstitialAdapter extends AMPSBaseAdapter implements VelmeraInterstitialAdapter {

    private AMPSInterstitialAd mAMPSInterstitialAd;

    public AMPSInterstitialAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadInterstitialAd(VelmeraPlatformParams responseParams, final Activity launcher, final VelmeraInterstitialAdapterListener listener) {
        // Stored in the shared base field. The request below reads the unit id again instead of
        // using this field.
        mSpaceId = responseParams.adUnitId();

        AMPSRequestParameters ampsRequestParameters = new AMPSRequestParameters.Builder()
                .setSpaceId(responseParams.adUnitId())
                .setTimeOut(8000)
                .setWidth(Dips.screenWidthAsIntPx() * 3 / 4)
                .setHeight(Dips.screenHeightAsIntPx() * 3 / 4)
                .build();


        // Assigned before loadAd, so the load callback can read the ad and its eCPM.
        mAMPSInterstitialAd = new AMPSInterstitialAd(getContext(launcher), ampsRequestParameters, new AMPSInterstitialLoadEventListener() {
            @Override
            public void onAmpsAdLoaded() {
                log("onAdLoad");
                try {
                    if (mAMPSInterstitialAd != null) {
                        // The loaded report passes the AMPS ad object itself along with the eCPM
                        // bundle.
                        listener.onInterstitialAdLoaded(getEcpmBundle(mAMPSInterstitialAd.getEcpm()), mAMPSInterstitialAd);
                    }
                } catch (Exception ex) {
                    // If the loaded report throws, the message goes to stderr and the listener
                    // hears a load failure.
                    System.err.print(ex.getMessage());
                    // The code 1000 is fixed here rather than taken from AMPS, and the exception
                    // message becomes the error text.
                    listener.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(1000, ex.getMessage()));
                }
            }

            @Override
            public void onAmpsAdFailed(AMPSError error) {
                log("onAdError" + " code:" + error.getCode() + ";message:" + error.getMessage());
                // No view is passed; the AMPS error is converted through changeVelmeraError.
                listener.onInterstitialAdLoadFailed(null, changeVelmeraError(error));
            }

            @Override
            public void onAmpsAdShow() {
                log("onAmpsAdShow");
                listener.onInterstitialAdDisplayed(null);
            }

            @Override
            public void onAmpsAdClicked() {
                log("onAmpsAdClicked");
                listener.onInterstitialAdClicked(null);
            }

            @Override
            public void onAmpsAdDismiss() {
                log("onAmpsAdDismiss");
                // A dismiss is reported as the interstitial being hidden.
                listener.onInterstitialAdHidden(null);
            }

            // Skips and video start and end events are only logged and reach no listener.
            @Override
            public void onAmpsSkippedAd() {
                log("onAmpsSkippedAd");
            }

            @Override
            public void onAmpsVideoPlayStart() {
                log("onAmpsVideoPlayStart");
            }

            @Override
            public void onAmpsVideoPlayEnd() {
                log("onAmpsVideoPlayEnd");
            }
        });

        mAMPSInterstitialAd.loadAd();
    }

    @Override
    public void showInterstitialAd(VelmeraPlatformParams responseParams, Activity launcher, VelmeraInterstitialAdapterListener listener) {
        // With no ad created, nothing is shown and no listener method is called.
        if (mAMPSInterstitialAd != null) {
            mAMPSInterstitialAd.show(launcher);
        }
    }

    @Override
    public boolean isReady() {
        // False until a load has created the ad and AMPS reports it ready.
        return mAMPSInterstitialAd != null && mAMPSInterstitialAd.isReady();
    }

    @Override
    public void destroy() {
        // Handles a destroy that arrives before any load. The field is not cleared afterwards.
        if (mAMPSInterstitialAd != null) {
            mAMPSInterstitialAd.destroy();
        }
    }

}
