/*
 * Loads and shows one interstitial through the SDK's event loader and reports its life cycle to
 * the mediation listener. loadInterstitialAd builds the slot and the loader. onLoadSuccess stores
 * the ad, reports revenue together with the loader, and wires up clicks, exposures and closes.
 * showInterstitialAd later displays the stored ad in a live activity, isReady asks the ad whether
 * it is still valid, and onBidingCallback reports the auction outcome on it.
 */
package com.velmera.platform.adapters.ms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.utils.ActivityUtils;
import com.velmera.utils.VelmeraUtils;
import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.interstitial.InterstitialAd;
import com.meishu.sdk.core.ad.interstitial.InterstitialAdEventLoader;
import com.meishu.sdk.core.ad.interstitial.InterstitialAdLoadListener;
import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.core.utils.AdError;

import java.util.Map;

public class MSInterstitialAdapter extends MSBaseAdapter implements VelmeraInterstitialAdapter {

    /**
     * Set on load success and kept until the next success replaces it. isReady, showInterstitialAd
     * and onBidingCallback all read it.
     */
    private InterstitialAd ad;

    /**
     * Assigned before loadAd, so onLoadSuccess finds it non-null and can hand it to the listener.
     */
    private InterstitialAdEventLoader interstitialManager;


    public MSInterstitialAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadInterstitialAd(VelmeraPlatformParams velmeraPlatformParams, Activity activity, VelmeraInterstitialAdapterListener velmeraInterstitialAdapterListener) {
        String adUnitId = velmeraPlatformParams.adUnitId();

        // These callbacks fire after loadAd. Only onLoadSuccess and onLoadFail reach the listener;
        // the other two only log.
        InterstitialAdLoadListener adEventListener = new InterstitialAdLoadListener() {
            @Override
            public void onAdFail(InterstitialAd interstitialAd, AdError adError, int code) {
                log("onAdFail");
            }

            @Override
            public void onLoadSuccess(InterstitialAd interstitialAd) {
                log("onAdLoadSucceed");
                // Stored before the try block, so showing and isReady still work if reporting the
                // load throws.
                ad = interstitialAd;
                try {
                    if (interstitialManager != null) {
                        Bundle bundle = new Bundle();
                        // Revenue is the ecpm passed through safeToInt, stored as a double, with
                        // currency CNY.
                        bundle.putDouble("revenue",VelmeraUtils.safeToInt(interstitialAd.getData().getEcpm()));
                        bundle.putString("currency","CNY");
                        velmeraInterstitialAdapterListener.onInterstitialAdLoaded(bundle,
                                interstitialManager);
                    }
                } catch (Exception e) {
                    // The exception is only printed, and the interaction listener below is still
                    // registered.
                    System.err.print(e.getMessage());
                }

                // Registered on each loaded ad so that clicks, exposures and closes reach the
                // listener, each with null ad info.
                interstitialAd.setInteractionListener(new InteractionListener() {
                    @Override
                    public void onAdClicked() {
                        log("onAdClicked");
                        velmeraInterstitialAdapterListener.onInterstitialAdClicked(null);
                    }

                    @Override
                    public void onAdExposure() {
                        log("onAdExposure");
                        velmeraInterstitialAdapterListener.onInterstitialAdDisplayed(null);
                    }

                    @Override
                    public void onAdClosed() {
                        log("onAdClosed");
                        /**
                         * 注册关闭广告监听
                         * 通过此回调自行控制广告view的显隐
                         */
                        velmeraInterstitialAdapterListener.onInterstitialAdHidden(null);
                    }

                });

            }

            @Override
            public void onLoadFail(AdError adError) {
                log("onLoadFail");
                // The SDK code and message reach the listener unchanged, with no ad info.
                velmeraInterstitialAdapterListener.onInterstitialAdLoadFailed(null, changeError(adError));
            }

            @Override
            public void onRenderSuccess(InterstitialAd ad) {
                // Rendering is only logged; showInterstitialAd displays the ad later.
                log("onRenderSuccess");
            }
        };
        /**
         * 实例化广告对象
         */
        MsAdSlot slot = new MsAdSlot.Builder()
                .setPid(adUnitId)
                .setIsClickToClose(true)
                .build();
        // The loader uses the caller's activity, or the top activity when that is null. Each call
        // replaces the previous loader in the field.
        interstitialManager = new InterstitialAdEventLoader(activity == null ? ActivityUtils.getTopActivity() : activity, slot, adEventListener);
        interstitialManager.loadAd();
    }

    /**
     * Uses the same rule as the base: the activity's application context, or the adapter's own one
     * when the activity is null.
     */
    @Override
    public Context getContext(Activity activity) {
        return activity != null ? activity.getApplicationContext() : this.getApplicationContext();
    }

    @Override
    public void showInterstitialAd(VelmeraPlatformParams params, Activity activity, VelmeraInterstitialAdapterListener listener) {
        // Shows only when the activity is alive and an ad has loaded. Otherwise the failure goes
        // to the display-failed callback with code 1000.
        if (ActivityUtils.isActivityAlive(activity) && ad != null) {
            // Shows in the activity passed to this call, which may differ from the one used to
            // load.
            ad.showAd(activity);
        } else {
            listener.onInterstitialAdDisplayFailed(null, new VelmeraAdapterError(1000, "interstitial ad is not ready to show"));
        }
    }


    @Override
    public void destroy() {
        // Only the loader is destroyed. The field and the loaded ad stay set, so isReady still
        // depends on the ad's own validity check.
        if (interstitialManager != null) {
            interstitialManager.destroy();
        }
    }

    @Override
    public boolean isReady() {
        // With no loaded ad the answer is false; otherwise the SDK's validity check decides.
        if (ad != null) {
            return ad.isAdValid();
        }
        return false;
    }

    @Override
    public void onBidingCallback(boolean win, VelmeRaLossInfo velmeRaLossInfo) {
        // After the base handling, notifies the SDK only when an ad was loaded.
        super.onBidingCallback(win, velmeRaLossInfo);
        try {
            if (ad != null) {
                if (win) {
                    // On a win, expectCostPrice is the raw ecpm. highestLossPrice is the loss
                    // info's winPrice, or 0.95 of the ecpm without loss info, so 200 gives 190.0.
                    ad.sendWinNotification(Map.of("expectCostPrice",ad.getData().getEcpm(),"highestLossPrice",velmeRaLossInfo == null ? Double.valueOf(VelmeraUtils.safeToInt(ad.getData().getEcpm())) * 0.95 : velmeRaLossInfo.winPrice));
                } else {
                    // On a loss, winPrice follows the same rule, with lossReason 1 and adnId 2.
                    // Any exception, including Map.of rejecting a null value, is printed and
                    // dropped.
                    ad.sendLossNotification(Map.of("lossReason",1,"winPrice",velmeRaLossInfo == null ? Double.valueOf(VelmeraUtils.safeToInt(ad.getData().getEcpm())) * 0.95 : velmeRaLossInfo.winPrice,"adnId",2));
                }
            }
        }catch (Exception e){
            System.err.println(e.getMessage());
        }

    }


}
