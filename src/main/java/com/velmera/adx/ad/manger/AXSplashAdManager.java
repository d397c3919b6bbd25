/*
 * Loads a splash ad through AdLoader, then shows it by building a BaseSplashAd from
 * SplashAdFactory and wrapping the caller's listener. loadAd must come first: the shared
 * AdLoadListener stores the request id, marks the manager ready with the delivered model and
 * reports the load, and showAd then checks isReady and reads mAxNativeModel. Every show event
 * except skip is reported before it is forwarded, and skip is only forwarded. destroy releases the
 * shown ad and drops the stored activity.
 */
package com.velmera.adx.ad.manger;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velmera.AdType;
import com.velmera.JumpType;
import com.velmera.SplashAdFactory;
import com.velmera.adx.ad.splash.BaseSplashAd;
import com.velmera.adx.ad.splash.interfaces.AXSplashAdLoadCallback;
import com.velmera.adx.ad.splash.interfaces.AxSplashAdListener;
import com.velmera.adx.core.AdLoader;
import com.velmera.adx.model.AdLoadMetrics;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.media.VelmeraAdFormat;

/**
 * Loads one splash ad and shows it in a container, full or half screen as its template says.
 * Every event is reported and forwarded to the caller's listener.
 */
public class AXSplashAdManager extends BaseAdManager {

    /**
     * The activity given to loadAd, used to create the splash ad in showAd; destroy sets it to
     * null so the manager stops referencing it.
     */
    private Context context;
    private AdSlot adSlot;
    /**
     * Built by showAd; non-null means destroy has an ad to release and a destroy to report.
     */
    private BaseSplashAd splashAd;

    @Override
    public VelmeraAdFormat getAdFormat() {
        return VelmeraAdFormat.APPOPEN;
    }

    public void loadAd(Activity activity, AdSlot slot, AXSplashAdLoadCallback callback) {
        // A null callback passes null instead of callback::onError, because building a method
        // reference on a null object throws NullPointerException.
        if (!validateAndPrepare(slot, callback == null ? null : callback::onError)) {
            return;
        }
        // Stored before the load starts so showAd can use this context and slot later.
        this.context = activity;
        this.adSlot = slot;
        // The base listener updates and reports manager state before it calls onLoaded or
        // onFailed, so the callback sees a manager that is already ready.
        new AdLoader().loadSplashAd(activity, slot, new AdLoadListener(this) {
            @Override
            void onLoaded() {
                if (callback != null) callback.onAdLoad();
            }

            @Override
            void onFailed(int code, String message) {
                if (callback != null) callback.onError(code, message);
            }
        });
    }

    public void showAd(ViewGroup container, AxSplashAdListener listener) {
        // If the manager is not ready, has no model, or has no container, the error is reported
        // and sent to the listener, and no ad is built.
        if (!isReady() || mAxNativeModel == null || container == null) {
            adReportShowError("ad not ready or container is null");
            if (listener != null) listener.onAdShowError("ad not ready or container is null");
            return;
        }
        beforeShow(AdType.SPLASH);
        // Falls back to the container's context when context is null, for example after destroy.
        Context showContext = context != null ? context : container.getContext();
        // Each call builds a new ad from the current slot and model and replaces the field.
        splashAd = SplashAdFactory.createSplashAd(showContext, adSlot, mAxNativeModel);
        splashAd.show(container, new AxSplashAdListener() {
            @Override
            public void onAdShowError(String message) {
                adReportShowError(message);
                if (listener != null) listener.onAdShowError(message);
            }

            @Override
            public void onAdShow(View view, JumpType jumpType) {
                adReportShow();
                if (listener != null) listener.onAdShow(view, jumpType);
            }

            @Override
            public void onAdClicked(View view, int actionId) {
                adReportClick();
                if (listener != null) listener.onAdClicked(view, actionId);
            }

            @Override
            public void onAdDismiss() {
                adReportHidden();
                if (listener != null) listener.onAdDismiss();
            }

            // A skip is forwarded without any report.
            @Override
            public void onAdSkip() {
                if (listener != null) listener.onAdSkip();
            }
        });
    }

    @Override
    public void destroy() {
        // Only a shown ad is destroyed and reported; calling destroy before showAd reports
        // nothing, and a second call reports nothing because the field is already null.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
            adReportDestroy();
        }
        // Cleared whether or not an ad was shown.
        context = null;
    }

    /**
     * The load listener every manager uses: a delivered model makes the manager ready and reports
     * the load; an error or a timeout reports the failure. Codes: 3001 no fill or error, 3002
     * timeout.
     */
    abstract static class AdLoadListener implements AdLoader.NativeAdLoadListener {
        /**
         * The manager whose state each load result updates; AxBannerAdManager uses this same
         * class.
         */
        private final BaseAdManager manager;

        AdLoadListener(BaseAdManager manager) {
            this.manager = manager;
        }

        /**
         * Runs after the request id, ready state and load report are all in place.
         */
        abstract void onLoaded();

        abstract void onFailed(int code, String message);

        @Override
        public void onStart() {
        }

        @Override
        public void onNativeAdLoad(String requestId, AdLoadMetrics metrics, AxNativeModel axNativeModel) {
            // The request id and model are set before adReportLoad and onLoaded, so both see a
            // ready manager.
            manager.setRequestId(requestId);
            manager.markReady(axNativeModel);
            manager.adReportLoad(metrics);
            onLoaded();
        }

        @Override
        public void onError(String message, AdLoadMetrics metrics) {
            manager.adReportLoadError(message, metrics);
            // Every load error maps to code 3001, whatever the message.
            onFailed(3001, message);
        }

        @Override
        public void onTimeOut(AdLoadMetrics metrics) {
            manager.adReportLoadError("timeout", metrics);
            // A timeout is reported as a load error with the message "timeout" and passed on as
            // code 3002.
            onFailed(3002, "timeout");
        }
    }
}
