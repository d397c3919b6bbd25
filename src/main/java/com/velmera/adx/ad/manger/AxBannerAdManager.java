/*
 * Loads a banner ad through AdLoader, using the splash manager's shared load listener, and on
 * success builds a BannerAdView and hooks its events. The view is created inside onLoaded, so
 * getBannerView returns null until a load succeeds and again after destroy. Clicks, closes, shows
 * and render errors are reported before they are forwarded; beforeShow runs only when the view
 * says it was shown, not when the load completes.
 */
package com.velmera.adx.ad.manger;

import android.content.Context;
import android.view.View;

import com.velmera.AdType;
import com.velmera.adx.ad.banner.BannerAdView;
import com.velmera.adx.ad.banner.interfaces.AdBannerListener;
import com.velmera.adx.core.AdLoader;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.media.VelmeraAdFormat;

/**
 * Loads one banner ad and builds its {@link BannerAdView}; the view's events are reported and
 * forwarded to the caller's listener.
 */
public class AxBannerAdManager extends BaseAdManager {

    /**
     * Null before a successful load and after destroy.
     */
    private BannerAdView bannerAdView;

    @Override
    public VelmeraAdFormat getAdFormat() {
        return VelmeraAdFormat.BANNER;
    }

    public void loadAd(Context context, AdSlot slot, AdBannerListener listener) {
        // A null listener passes null instead of listener::onError, which would throw on a null
        // object.
        if (!validateAndPrepare(slot, listener == null ? null : listener::onError)) {
            return;
        }
        new AdLoader().loadBannerAd(context, slot, new AXSplashAdManager.AdLoadListener(this) {
            @Override
            void onLoaded() {
                // Reads mAxNativeModel after the base listener has marked the manager ready with
                // this load's result.
                bannerAdView = new BannerAdView(context, slot, mAxNativeModel);
                bannerAdView.setListener(new AdBannerListener() {
                    @Override
                    public void onAdClicked() {
                        adReportClick();
                        if (listener != null) listener.onAdClicked();
                    }

                    @Override
                    public void onAdClose() {
                        adReportHidden();
                        if (listener != null) listener.onAdClose();
                    }

                    @Override
                    public void onAdShow() {
                        // beforeShow runs on the view's show event, right before the show is
                        // reported.
                        beforeShow(AdType.BANNER);
                        adReportShow();
                        if (listener != null) listener.onAdShow();
                    }

                    // The view's own load event is ignored; the caller hears about the load once,
                    // below, after the listener is attached.
                    @Override
                    public void onBannerAdLoad() {
                    }

                    // Forwarded without a report.
                    @Override
                    public void onError(int code, String message) {
                        if (listener != null) listener.onError(code, message);
                    }

                    @Override
                    public void onLoadError(String message) {
                        // Reported as a show error because the ad itself has already loaded.
                        adReportShowError(message);
                        if (listener != null) listener.onLoadError(message);
                    }
                });
                // Sent after setListener, so the caller can take the view at once.
                if (listener != null) listener.onBannerAdLoad();
            }

            @Override
            void onFailed(int code, String message) {
                if (listener != null) listener.onError(code, message);
            }
        });
    }

    public View getBannerView() {
        return bannerAdView == null ? null : bannerAdView.getView();
    }

    @Override
    public void destroy() {
        if (bannerAdView != null) {
            // The destroy is reported only when a view existed, and only once, because the field
            // is then cleared.
            bannerAdView.destroy2();
            bannerAdView = null;
            adReportDestroy();
        }
    }
}
