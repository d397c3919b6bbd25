/*
 * Loads a banner ad through AxBannerAdManager and hands the loaded view to the mediation listener
 * as a VelmeraBannerMaterial. The size is taken in pixels from the custom extras, or from the
 * screen width if either dimension is missing, and is divided by screen density before going into
 * the AdSlot. The load callback also reports click, show and close events. Bid results and
 * readiness are read from the manager field set by the latest load.
 */
package com.velmera.platform.limo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmera.adx.ad.banner.interfaces.AdBannerListener;
import com.velmera.adx.ad.manger.AxBannerAdManager;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraConfig;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraBannerAdAdapter;
import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;
import com.velmera.utils.BundleUtils;

/**
 * Bridges AxBannerAdManager to VelmeraBannerAdAdapter. Each loadBannerAd call creates a new manager,
 * so isReady, destroy and bid notices act on the latest load.
 */
public class BannerAdapter extends VelmeraAdapterBase implements VelmeraBannerAdAdapter {
    /**
     * Set by each loadBannerAd call; destroy does not null it.
     */
    private AxBannerAdManager bannerAdManager;
    public BannerAdapter(Logger logger) {
        super(logger);
    }

    /**
     * Returns an application context either way: the activity's when an activity is given,
     * otherwise the one held by the base class.
     */
    public Context resolveContext(Activity activity) {
        Context context = null;
        if (activity != null) {
            context = activity.getApplicationContext();
        } else {
            context = getApplicationContext();
        }
        return context;
    }

    @Override
    public void destroy() {
        // The field keeps its reference, so a later isReady or bid callback still reaches this
        // destroyed manager.
        if (this.bannerAdManager != null) {
            this.bannerAdManager.destroy();
        }
    }

    @Override
    public boolean isReady() {
        return this.bannerAdManager != null && this.bannerAdManager.isReady();
    }

    @Override
    public void loadBannerAd(VelmeraPlatformParams params, Activity activity, VelmeraBannerListener listener) {
        Context context = this.resolveContext(activity);
        String slotId = params.adUnitId();
        this.bannerAdManager = new AxBannerAdManager();
        Bundle bundle = params.getCustomExtraParameters();
        // A missing key reads as 0, and a zero in either dimension discards both values.
        int adWidth = bundle.getInt(VelmeraConfig.KEY.AD_WIDTH, 0);
        int adHeight = bundle.getInt(VelmeraConfig.KEY.AD_HEIGHT, 0);
        if (adWidth == 0 || adHeight == 0) {
            // no size given: use the screen width with a 6.4:1 aspect ratio
            int dm = context.getResources().getDisplayMetrics().widthPixels;
            adWidth = dm;
            // For example, widthPixels 1080 gives a height of (int)(1080 / 6.4) = 168.
            adHeight = (int) (dm / 6.4f);
        }

        // The pixel sizes are divided by density for the slot: at density 3.0, 1080×168 px becomes
        // 360×56, with the cast dropping any fraction.
        float density = context.getResources().getDisplayMetrics().density;

        AdSlot adSlot = new AdSlot();
        adSlot.setAdId(slotId);
        adSlot.setVelmeRaRequestId(params.getAdInfo().getRequestId());
        adSlot.setRequestUrl(BundleUtils.getRequestUrl(params.getCustomExtraParameters()));
        adSlot.setWidget((int)(adWidth / density));
        adSlot.setHeight((int)(adHeight / density));
        bannerAdManager.loadAd(context, adSlot, new AdBannerListener() {
            @Override
            public void onAdClicked() {
                log("onAdClicked");
                listener.onAdViewClicked(null);
            }

            @Override
            public void onAdClose() {
                log("onAdClosed");
                listener.onAdViewCollapsed(null);
            }

            @Override
            public void onAdShow() {
                log("onAdExposed");
                listener.onAdViewShow(null);
            }
            @Override
            public void onBannerAdLoad() {
                // Reads the field at callback time, so after a newer load this reports the newer
                // manager's view and CPM.
                if (bannerAdManager != null) {
                    log("onAdLoadSucceed");
                    Bundle eCPMBundle = new Bundle();
                    eCPMBundle.putDouble("revenue", bannerAdManager.getCpm());
                    eCPMBundle.putString("currency","CNY");
                    // The material wraps both the banner view and the manager, and currency is
                    // fixed at CNY.
                    listener.onAdViewLoaded((new VelmeraBannerMaterial.Builder(bannerAdManager.getBannerView(), bannerAdManager)).build(),eCPMBundle);
                }
            }

            @Override
            public void onError(int code, String msg) {
                log("onAdLoadFailed errorCode=" + code + ",ErrorMessage=" + msg);
                listener.onAdViewLoadFailed(null, new VelmeraAdapterError(code, msg));
            }

            @Override
            public void onLoadError(String msg) {
                // A load error that carries only a message is reported as a collapse, not as a
                // load failure, and the message is dropped.
                listener.onAdViewCollapsed(null);
            }
        });


    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo adLossInfo) {
        // Unlike the app-open and rewarded adapters, this does not call the base onBidingCallback,
        // and nothing is sent when adLossInfo is null.
        if (adLossInfo != null && this.bannerAdManager != null) {
            if (isWin) {
                this.bannerAdManager.winNotice(adLossInfo.winPrice);
            } else {
                this.bannerAdManager.lossNotice(adLossInfo.winPrice);
            }
        }
    }

}
