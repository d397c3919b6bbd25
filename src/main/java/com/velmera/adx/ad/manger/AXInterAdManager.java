/*
 * Loads one interstitial into the base manager's model. showAd then builds a variant through
 * InterstitialAdFactory and shows it. The caller's listener is wrapped, so each show, click, close
 * and error is first reported through the base class and then passed on. A successful load must
 * come first; otherwise showAd fails through onLoadError. destroy tears down a shown interstitial
 * only.
 */
package com.velmera.adx.ad.manger;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velmera.AdType;
import com.velmera.InterstitialAdFactory;
import com.velmera.JumpType;
import com.velmera.adx.ad.inter.BaseInterstitial;
import com.velmera.adx.ad.inter.interfaces.AXInterAdLoadCallback;
import com.velmera.adx.ad.inter.interfaces.AdInteractionListener;
import com.velmera.adx.core.AdLoader;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.media.VelmeraAdFormat;

/**
 * Loads one interstitial ad and shows it over an activity, full or half screen as its template
 * says.
 */
public class AXInterAdManager extends BaseAdManager {

    private AdSlot adSlot;
    private BaseInterstitial interstitial;

    @Override
    public VelmeraAdFormat getAdFormat() {
        return VelmeraAdFormat.INTERSTITIAL;
    }

    public void loadAd(Context context, AdSlot slot, AXInterAdLoadCallback callback) {
        // When validateAndPrepare returns false the load stops here. The callback's onError is
        // passed for it to report through, or null when there is no callback.
        if (!validateAndPrepare(slot, callback == null ? null : callback::onError)) {
            return;
        }
        // Kept for showAd, which passes it to the factory.
        this.adSlot = slot;
        new AdLoader().loadInterstitialAd(context, slot, new AXSplashAdManager.AdLoadListener(this) {
            @Override
            void onLoaded() {
                if (callback != null) callback.onInterAdLoad();
            }

            @Override
            void onFailed(int code, String message) {
                if (callback != null) callback.onError(code, message);
            }
        });
    }

    public void showAd(Activity activity, AdInteractionListener listener) {
        // Fails without showing when no ad has loaded or the activity is null; it reports the
        // error and tells the listener.
        if (!isReady() || mAxNativeModel == null || activity == null) {
            adReportShowError("ad not ready or activity is null");
            if (listener != null) listener.onLoadError("ad not ready or activity is null");
            return;
        }
        beforeShow(AdType.INTER);
        interstitial = InterstitialAdFactory.create(activity, adSlot, mAxNativeModel);
        interstitial.show(activity, new AdInteractionListener() {
            @Override
            public void onAdClicked(View view, JumpType jumpType) {
                adReportClick();
                if (listener != null) listener.onAdClicked(view, jumpType);
            }

            @Override
            public void onAdShow(View view, JumpType jumpType) {
                adReportShow();
                if (listener != null) listener.onAdShow(view, jumpType);
            }

            @Override
            public void onAdClose() {
                adReportHidden();
                if (listener != null) listener.onAdClose();
            }

            @Override
            public void onLoadError(String message) {
                adReportShowError(message);
                if (listener != null) listener.onLoadError(message);
            }
        });
    }

    /**
     * Only a shown interstitial is destroyed and reported, so destroy before showAd does nothing.
     */
    @Override
    public void destroy() {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
            adReportDestroy();
        }
    }
}
