/*
 * Loads one banner through the SDK's event loader and reports it to the mediation listener.
 * loadBannerAd builds a sized slot and starts the load. onLoadSuccess creates the container,
 * stores the ad and hands the container plus loader to the listener. onRenderSuccess then draws
 * the ad into that container and forwards clicks, exposures and closes. onBidingCallback later
 * reports the auction result on the stored ad, and destroy releases the loader.
 */
package com.velmera.platform.adapters.ms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraConfig;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraBannerAdAdapter;
import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;
import com.velmera.utils.ActivityUtils;
import com.velmera.utils.VelmeraUtils;
import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.banner.BannerAdEventLoader;
import com.meishu.sdk.core.ad.banner.BannerAdLoadListener;
import com.meishu.sdk.core.ad.banner.IBannerAd;
import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.core.utils.AdError;

import java.util.Map;

/**
 * Adapts the SDK's banner ad to VelmeraBannerAdAdapter. One instance holds one loader, the last
 * loaded banner and the container it is shown in.
 */
public class MSBannerAdapter extends MSBaseAdapter implements VelmeraBannerAdAdapter {

    /**
     * Assigned in loadBannerAd before loadAd runs. isReady only checks that it is non-null, and
     * destroy sets it back to null.
     */
    private BannerAdEventLoader bannerManager;

    /**
     * Created fresh on each load success. onRenderSuccess draws into it, so it stays null until
     * the first load succeeds.
     */
    private ViewGroup adContainer;
    /**
     * Last loaded banner, read only by onBidingCallback. destroy leaves it set.
     */
    private IBannerAd bannerAd;

    public MSBannerAdapter(Logger logger) {
        super(logger);
    }


    @Override
    public void loadBannerAd(VelmeraPlatformParams params, Activity activity, VelmeraBannerListener listener) {
        // Application context, used for the screen metrics and for the container.
        Context context = getContext(activity);
        String adUnitId = params.adUnitId();
        // A missing key reads as 0, which triggers the default size below.
        int adWidth = params.getCustomExtraParameters().getInt(VelmeraConfig.KEY.AD_WIDTH, 0);
        int adHeight = params.getCustomExtraParameters().getInt(VelmeraConfig.KEY.AD_HEIGHT, 0);

        // If either side is 0, both are replaced by the full screen width and width / 6.4. For
        // example, 1080 px wide gives a height of (int) 168.75 = 168, and a given width of 600
        // with height 0 also becomes 1080 by 168.
        if (adWidth == 0 || adHeight == 0) {
            adWidth = context.getResources().getDisplayMetrics().widthPixels;
            adHeight = (int) (adWidth / 6.4f);
        }

        MsAdSlot slot = new MsAdSlot.Builder()
                .setPid(adUnitId)
                .setWidth(adWidth)
                .setHeight(adHeight)
                .build();
        // The loader gets the caller's activity, or the top activity when that is null. The field
        // is set before loadAd, so the success callback's null check passes.
        bannerManager = new BannerAdEventLoader(activity == null ? ActivityUtils.getTopActivity() : activity, slot, new BannerAdLoadListener() {

            // Failures here are ignored; only onLoadFail reports a failed load to the listener.
            @Override
            public void onAdFail(IBannerAd iBannerAd, AdError adError, int code) {
            }

            @Override
            public void onLoadSuccess(IBannerAd iBannerAd) {
                try {
                    // Each success builds a new container and replaces the old one, so a later
                    // render draws into the newest container.
                    adContainer = new FrameLayout(getContext(activity));

                    bannerAd = iBannerAd;
                    if (bannerManager != null) {
                        log("onAdLoadSucceed");
                        Bundle bundle = new Bundle();
                        // Revenue is the ecpm passed through safeToInt and stored as a double,
                        // with currency CNY.
                        bundle.putDouble("revenue",VelmeraUtils.safeToInt(iBannerAd.getData().getEcpm()));
                        bundle.putString("currency","CNY");
                        // The material wraps the container and the loader. The container is still
                        // empty here and gets the ad in onRenderSuccess.
                        listener.onAdViewLoaded(new VelmeraBannerMaterial.Builder(adContainer, bannerManager).build(), bundle);
                    }
                } catch (Exception e) {
                    // An exception while building the report is only printed, and the listener is
                    // not told.
                    System.err.print(e.getMessage());
                }

            }

            @Override
            public void onLoadFail(AdError adError) {
                log("onAdLoadFailed errorCode=" + adError.getCode() + ",ErrorMessage=" + adError.getMessage());
                // No ad info is passed, and changeError carries the SDK code and message over
                // unchanged.
                listener.onAdViewLoadFailed(null, changeError(adError));
            }

            @Override
            public void onRenderSuccess(IBannerAd ad) {
                // Draws into the container made in onLoadSuccess, then registers the interaction
                // listener. Each forwarded event carries null ad info.
                ad.showAd(adContainer);
                ad.setInteractionListener(new InteractionListener() {
                    @Override
                    public void onAdClicked() {
                        listener.onAdViewClicked(null);
                    }

                    @Override
                    public void onAdExposure() {
                        listener.onAdViewShow(null);
                    }

                    @Override
                    public void onAdClosed() {
                        /**
                         * 注册关闭广告监听
                         * 通过此回调自行控制广告view的显隐
                         */
                        listener.onAdViewCollapsed(null);
                    }
                });
            }
        });

        bannerManager.loadAd();
    }


    @Override
    public boolean isReady() {
        return bannerManager != null;
    }

    @Override
    public void onBidingCallback(boolean win, VelmeRaLossInfo velmeRaLossInfo) {
        // Runs the base handling first, then notifies the SDK only if a banner was loaded.
        super.onBidingCallback(win, velmeRaLossInfo);
        try {
            if (bannerAd != null) {
                if (win) {
                    // On a win, expectCostPrice is the raw ecpm. highestLossPrice is the loss
                    // info's winPrice, or 0.95 of the ecpm when there is no loss info, so 100
                    // gives 95.0. Map.of rejects null values, so a null ecpm throws and is caught
                    // below.
                    bannerAd.sendWinNotification(Map.of("expectCostPrice",bannerAd.getData().getEcpm(),"highestLossPrice",velmeRaLossInfo == null ? Double.valueOf(VelmeraUtils.safeToInt(bannerAd.getData().getEcpm())) * 0.95 : velmeRaLossInfo.winPrice));
                } else {
                    // On a loss, winPrice follows the same rule, and the fixed values 1 and 2 fill
                    // lossReason and adnId.
                    bannerAd.sendLossNotification(Map.of("lossReason",1,"winPrice",velmeRaLossInfo == null ? Double.valueOf(VelmeraUtils.safeToInt(bannerAd.getData().getEcpm())) * 0.95 : velmeRaLossInfo.winPrice,"adnId",2));
                }
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }


    @Override
    public void destroy() {
        // Clearing the field makes isReady return false afterwards, and a second call does
        // nothing.
        if (bannerManager != null) {
            bannerManager.destroy();
            bannerManager = null;
        }
    }
}
