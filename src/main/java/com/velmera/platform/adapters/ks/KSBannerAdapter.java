/*
 * Loads one Ks banner through the Ks SDK and hands its view to the mediation listener, with the
 * ad's eCPM reported as revenue in CNY. The banner size comes from the extra parameters, or from
 * the screen width when either size is missing. The loaded ad is kept in mKsBannerAd, which
 * isReady checks and onBidingCallback uses to report the auction result. Neither works until
 * onBannerAdLoad has succeeded. SDK show, click and close events go to the same listener that
 * received the load result.
 */
package com.velmera.platform.adapters.ks;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraConfig;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraBannerAdAdapter;
import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;
import com.velmera.utils.BundleUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsBannerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KSBannerAdapter extends KSBaseAdapter implements VelmeraBannerAdAdapter {

    public KSBannerAdapter(Logger logger) {
        super(logger);
    }

    /**
     * Assigned only in onBannerAdLoad, after the view is built; isReady and onBidingCallback both
     * read it.
     */
    private KsBannerAd mKsBannerAd;
    @Override
    public void loadBannerAd(final VelmeraPlatformParams responseParams, final Activity activity, final VelmeraBannerListener listener) {
        // A missing width or height reads as 0, which sends the request into the screen-based
        // fallback below.
        int adWidth = responseParams.getCustomExtraParameters().getInt(VelmeraConfig.KEY.AD_WIDTH, 0);
        int adHeight = responseParams.getCustomExtraParameters().getInt(VelmeraConfig.KEY.AD_HEIGHT, 0);
        // If either size is 0, both are replaced: width becomes the screen width in pixels and
        // height keeps a 6.4:1 ratio. For example, 1080 px wide gives 1080 / 6.4 = 168.75,
        // truncated by the int cast to 168.
        if (adWidth == 0 || adHeight == 0){
            adWidth = getContext(activity).getResources().getDisplayMetrics().widthPixels;
            adHeight = (int) (adWidth / 6.4F);
        }
        // The ad unit id must be a decimal string; otherwise Long.parseLong throws before the SDK
        // is called and before any listener callback.
        KsScene scene = new KsScene.Builder(Long.parseLong(responseParams.adUnitId()))
                .screenOrientation(1)
                .width(adWidth).height(adHeight).build();
        log("loadBannerAd");
        KsAdSDK.getLoadManager().loadBannerAd(scene, new KsLoadManager.BannerAdListener() {
            @Override
            public void onError(int code, String msg) {
                log("onError: "+msg);
                listener.onAdViewLoadFailed(null,new VelmeraAdapterError(code, msg));
            }

            @Override
            public void onBannerAdLoad(KsBannerAd mKsBannerAd) {
                try {
                    // A null ad is reported as NO_FILL, and the field keeps its previous value.
                    if (mKsBannerAd == null){
                        listener.onAdViewLoadFailed(null, VelmeraAdapterError.NO_FILL);
                        return;
                    }
                    log("onBannerAdLoad");
                    KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder().build();
                    // Sound is enabled unless the extra parameters mark the request as muted.
                    config.setVideoSoundEnable(!BundleUtils.isMuted(responseParams.getCustomExtraParameters()));
                    // The view is built with the context from getContext, which is an application
                    // context rather than the activity.
                    View view = mKsBannerAd.getView(getContext(activity), new KsBannerAd.BannerAdInteractionListener() {
                        public void onAdClicked() {
                            KSBannerAdapter.this.log("onAdClicked");
                            listener.onAdViewClicked(null);
                        }

                        @Override
                        public void onAdShow() {
                            KSBannerAdapter.this.log("onAdShow");
                            listener.onAdViewShow(null);
                        }

                        public void onAdClose() {
                            KSBannerAdapter.this.log("onAdClose");
                            listener.onAdViewCollapsed(null);
                        }

                        public void onAdShowError(int code, String message) {

                        }
                    }, config);
                    // The field is stored only after getView returns, so an exception while
                    // building the view leaves isReady unchanged and reports NO_FILL.
                    KSBannerAdapter.this.mKsBannerAd = mKsBannerAd;
                    int originECPM = KSBannerAdapter.this.mKsBannerAd.getECPM();
                    Bundle extraInfo = new Bundle();
                    // The SDK's int eCPM is widened to a double for the revenue entry.
                    extraInfo.putDouble("revenue", originECPM);//设置ecpm
                    extraInfo.putString("currency", "CNY");
                    listener.onAdViewLoaded(new VelmeraBannerMaterial.Builder(view,mKsBannerAd).build(), extraInfo);
                } catch (Exception e) {
                    System.err.print(e.getMessage());
                    listener.onAdViewLoadFailed(null, VelmeraAdapterError.NO_FILL);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return mKsBannerAd != null;
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo velmeRaLossInfo) {
        super.onBidingCallback(isWin, velmeRaLossInfo);
        if (mKsBannerAd != null){
            long myPrice = mKsBannerAd.getECPM();
            if (isWin) {
                mKsBannerAd.setBidEcpm(myPrice,(long) (velmeRaLossInfo != null ? velmeRaLossInfo.winPrice : myPrice * 0.95));
            }else {
                AdExposureFailedReason reason=new AdExposureFailedReason();
                // The cast to int drops any fractional part of the price.
                reason.setWinEcpm((int) (velmeRaLossInfo != null ? velmeRaLossInfo.winPrice : myPrice * 1.5));
                reason.setAdnType(2);
                // Missing loss info or a missing winner falls back to the same name used for GDT.
                if (velmeRaLossInfo != null && velmeRaLossInfo.winPlatform != null){
                    if (velmeRaLossInfo.winPlatform == VelmeRaPlatform.GDT){
                        reason.setAdnName("guangdiantong");
                    }else if (velmeRaLossInfo.winPlatform == VelmeRaPlatform.KS){
                        reason.setAdnName("chuanshanjia");
                    }else {
                        reason.setAdnName("other");
                    }
                }else {
                    reason.setAdnName("guangdiantong");
                }
                mKsBannerAd.reportAdExposureFailed(2,reason);
            }
        }
    }

    @Override
    public void destroy() {

    }

}
