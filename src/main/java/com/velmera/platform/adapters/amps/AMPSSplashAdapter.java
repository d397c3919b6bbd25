/*
 * Wraps the splash ad SDK as an app-open ad adapter. loadAppOpenAd builds a full-screen request
 * and forwards each SDK event to the supplied listener. showAppOpenAd draws the loaded ad into a
 * container taken from the params, and isReady and destroy check and release that ad. Every method
 * works through the single mSplashAd field, so load has to run before show, isReady or destroy can
 * do anything.
 */
package com.velmera.platform.adapters.amps;

import android.app.Activity;
import android.view.ViewGroup;

import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;

import xyz.adscope.amps.ad.splash.AMPSSplashAd;
import xyz.adscope.amps.ad.splash.AMPSSplashLoadEventListener;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;
import xyz.adscope.amps.tool.util.AMPSScreenUtil;

public class AMPSSplashAdapter extends AMPSBaseAdapter implements VelmeraAppOpenAdapter {

    /**
     * Created by each loadAppOpenAd call and read by the callbacks, show, isReady and destroy; it
     * stays null until the first load.
     */
    private AMPSSplashAd mSplashAd;

    public AMPSSplashAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadAppOpenAd(VelmeraAppOpenPlatformParams params, Activity activity, VelmeraAppOpenAdapterListener listener) {
        // Kept in inherited fields; mSpaceId is also the space id given to the SDK request and the
        // value written to the log.
        mSpaceId = params.adUnitId();
        isBidding = params.isBiddingAd();
        log("loadAppOpenAd " + mSpaceId);
        // Width and height are the full screen size in pixels, measured on the context that
        // getContext resolves from the activity; the timeout is passed through from the params.
        AMPSRequestParameters requestParameters = new AMPSRequestParameters.Builder()
                .setSpaceId(mSpaceId)
                .setTimeOut(params.getRequestTimeout())
                .setWidth(AMPSScreenUtil.getScreenWidth(getContext(activity)))
                .setHeight(AMPSScreenUtil.getScreenHeight(getContext(activity)))
                .build();
        // The listener is attached before loadAd runs, so the load result and later show, click
        // and dismiss events all reach the mediation listener, each non-load event with null
        // extras.
        mSplashAd = new AMPSSplashAd(getContext(activity),
                requestParameters, new AMPSSplashLoadEventListener() {
            @Override
            public void onAmpsAdLoaded() {
                log(" onAdLoad");
                try {
                    // An exception from the eCPM lookup or the listener is printed and reported to
                    // the listener as a load failure.
                    if (mSplashAd != null) {
                        // The loaded report pairs the bundle that getEcpmBundle builds from the
                        // SDK eCPM with the ad object, read through the outer field.
                        listener.onAppOpenAdLoaded(getEcpmBundle(mSplashAd.getEcpm()), AMPSSplashAdapter.this.mSplashAd);
                    }
                } catch (Exception e) {
                    System.err.print(e.getMessage());
                    listener.onAppOpenAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }

            @Override
            public void onAmpsAdFailed(AMPSError adError) {
                log(" onAdError code:" + adError.getCode() + "; message:" + adError.getMessage());
                // The SDK error is converted by changeVelmeraError and reported with null extras.
                listener.onAppOpenAdLoadFailed(null, changeVelmeraError(adError));
            }

            @Override
            public void onAmpsAdShow() {
                log(" onAmpsAdShow");
                listener.onAppOpenAdDisplayed(null);
            }

            @Override
            public void onAmpsAdClicked() {
                log(" onAmpsAdClicked");
                listener.onAppOpenAdClicked(null);
            }

            @Override
            public void onAmpsAdDismiss() {
                log(" onAmpsAdDismiss");
                listener.onAppOpenAdHidden(null);
            }
        });
        // Starts the request; the outcome comes back only through the listener callbacks above,
        // not through a return value.
        mSplashAd.loadAd();
        log("load loadSplashAd");
    }

    @Override
    public void showAppOpenAd(VelmeraAppOpenPlatformParams params, Activity activity, VelmeraAppOpenAdapterListener listener) {
        // A missing container is reported through the load-failure callback as BAD_REQUEST, and
        // nothing is shown.
        ViewGroup viewGroup = params.getAppOpenViewGroup();
        if (viewGroup == null) {
            listener.onAppOpenAdLoadFailed(null, VelmeraAdapterError.BAD_REQUEST);
            return;
        }
        // If no load has run, the call returns with no callback at all.
        if (this.mSplashAd != null) {
            mSplashAd.show(viewGroup);
        }
    }

    @Override
    public boolean isReady() {
        // Ready needs both a created ad and the SDK's own readiness check.
        return this.mSplashAd != null && this.mSplashAd.isReady();
    }

    @Override
    public void destroy() {
        // Skipped when no ad was ever created; the field keeps its reference after destroy.
        if (this.mSplashAd != null) {
            this.mSplashAd.destroy();
        }
    }
}
