/*
 * Loads one native ad. Once loaded, the base manager's model is wrapped in a NativeAdController
 * and handed to the callback. The controller's show, click and close events go only to the base
 * class's report methods, not to the caller. destroy releases the controller and reports
 * destruction only when a load created one.
 */
package com.velmera.adx.ad.manger;

import android.content.Context;

import com.velmera.NativeAd2;
import com.velmera.adx.ad.nativead.NativeAdController;
import com.velmera.adx.ad.nativead.interfaces.AXNativeAdLoadCallback;
import com.velmera.adx.core.AdLoader;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.media.VelmeraAdFormat;

/**
 * Loads one native ad and hands it over as a {@link NativeAdController}, whose show, click and
 * close events this manager reports.
 */
public class AXNativeAdManager extends BaseAdManager {

    private NativeAdController controller;

    @Override
    public VelmeraAdFormat getAdFormat() {
        return VelmeraAdFormat.NATIVE;
    }

    public void loadAd(Context context, AdSlot slot, AXNativeAdLoadCallback callback) {
        // When validateAndPrepare returns false the load stops here, reporting through the
        // callback's onError when a callback exists.
        if (!validateAndPrepare(slot, callback == null ? null : callback::onError)) {
            return;
        }
        new AdLoader().loadNativeAd(context, slot, new AXSplashAdManager.AdLoadListener(this) {
            @Override
            void onLoaded() {
                // Created before the callback runs, so destroy can release it even if the caller
                // never uses it.
                controller = new NativeAdController(context, slot, mAxNativeModel, new NativeAd2.NativeAdListener() {
                    @Override
                    public void onAdShow() {
                        adReportShow();
                    }

                    @Override
                    public void onAdClicked() {
                        adReportClick();
                    }

                    @Override
                    public void onAdClose() {
                        adReportHidden();
                    }
                });
                if (callback != null) callback.onAdLoad(controller);
            }

            @Override
            void onFailed(int code, String message) {
                if (callback != null) callback.onError(code, message);
            }
        });
    }

    @Override
    public void destroy() {
        if (controller != null) {
            controller.release();
            controller = null;
            adReportDestroy();
        }
    }
}
