/*
 * Loads a UBiX banner sized from the request's extra parameters or from the screen width, and
 * passes each UBiX callback to the matching Velmera banner listener call. loadBannerAd builds the
 * manager, registers the callbacks and then starts the request. The callbacks, isReady,
 * onBidingCallback and destroy all go through the shared bannerManager field. Revenue is the
 * manager's price, labelled CNY.
 */
package com.velmera.platform.adapters.ubx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraConfig;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraBannerAdAdapter;
import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;
import com.velmera.utils.ViewUtils;
import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.AdSize;
import com.ubix.ssp.open.banner.UBiXBannerAdListener;
import com.ubix.ssp.open.banner.UBiXBannerManager;
import com.ubix.ssp.open.manager.UBiXAdManager;

/**
 * Bridges a UBiX banner to the Velmera banner listener. Each load replaces bannerManager with a new
 * manager.
 */
public class UBXBannerAdapter extends VelmeraAdapterBase implements VelmeraBannerAdAdapter {
    private UBiXBannerManager bannerManager;

    public UBXBannerAdapter(Logger log) {
        super(log);
    }

    @Override
    public void loadBannerAd(VelmeraPlatformParams params, Activity activity, final VelmeraBannerListener listener) {
        Context context = getContext(activity);
        final String adUnitId = params.adUnitId();
        bannerManager = UBiXAdManager.createBannerAd();
        // A missing key reads as 0. A zero in either dimension discards both values and uses the
        // screen-width fallback below.
        int width = params.getCustomExtraParameters().getInt(VelmeraConfig.KEY.AD_WIDTH, 0);
        int height = params.getCustomExtraParameters().getInt(VelmeraConfig.KEY.AD_HEIGHT, 0);
        if (!(width != 0 && height != 0)) {
            width = context.getResources().getDisplayMetrics().widthPixels;
            // The fallback keeps a 320:50 ratio: a 1080 px screen gives 1080 / 6.4 = 168.75, which
            // is truncated to 168 px.
            height = (int) (width / (320F / 50F));
        }
        // AdSize is built from dp values. The cast truncates, so at density 3.0 both 168 px and
        // 170 px give 56 dp.
        float density = context.getResources().getDisplayMetrics().density;
        int widthDip = (int) (width / density);  // 宽度(单位dp)
        int heightDip = (int) (height / density);  // 高度(单位dp)
        bannerManager.loadBannerAd(context, adUnitId, new AdSize(widthDip, heightDip), new UBiXBannerAdListener() {
            @Override
            public void onAdLoadSucceed() {
                try {
                    // The field is read when UBiX calls back, so this uses whichever manager the
                    // most recent load stored.
                    if (bannerManager != null) {
                        log("onAdLoadSucceed");
                        Bundle bundle = new Bundle();
                        bundle.putDouble("revenue", bannerManager.getPrice());
                        bundle.putString("currency", "CNY");
                        // Both the banner view and its manager go into the material handed to the
                        // listener.
                        listener.onAdViewLoaded(new VelmeraBannerMaterial.Builder(bannerManager.getBannerView(), bannerManager).build(), bundle);
                    }
                } catch (Exception e) {
                    // Any exception from the price lookup or the listener is printed and reported
                    // to the listener as a load failure.
                    System.err.print(e.getMessage());
                    listener.onAdViewLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }

            @Override
            public void onAdLoadFailed(AdError adError) {
                log("onAdLoadFailed errorCode=" + adError.getErrorCode() + ",ErrorMessage=" + adError.getErrorMessage());
                listener.onAdViewLoadFailed(null, new VelmeraAdapterError(adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onAdClicked() {
                log("onAdClicked");
                listener.onAdViewClicked(null);
            }

            @Override
            public void onAdExposed() {
                log("onAdExposed");
                listener.onAdViewShow(null);
            }

            @Override
            public void onAdExposeFailed(AdError error) {
                // A failed exposure is reported as a collapse rather than an error, and it is not
                // logged.
                listener.onAdViewCollapsed(null);
            }

            @Override
            public void onAdClosed() {
                log("onAdClosed");
                listener.onAdViewCollapsed(null);
            }
        });
        // The request starts only here, after loadBannerAd above has registered the size and
        // listener.
        bannerManager.loadAd();
    }

    @Override
    public boolean isReady() {
        // Returns false until a load has created a manager; after that it returns whatever UBiX
        // reports for validity.
        return bannerManager != null && bannerManager.isValid();
    }

    public Context getContext(Activity activity) {
        // Uses the activity's application context, or the base class's application context when no
        // activity is passed.
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo bidLossInfo) {
        super.onBidingCallback(isWin, bidLossInfo);
        try {
            if (bannerManager != null) {
                if (isWin) {
                    // The Velmera win price is cast to long, which drops any fraction (12.9 becomes
                    // 12). Without loss info, the manager's own price is reported. Losses only
                    // reach super.
                    bannerManager.winNotice(bidLossInfo != null ? (long) bidLossInfo.winPrice : bannerManager.getPrice());
                }
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    @Override
    public void destroy() {
        if (null != bannerManager) {
            // The view is detached from its parent before the manager is destroyed. The field is
            // not cleared, so after this isReady depends on isValid.
            ViewUtils.removeFromParent(bannerManager.getBannerView());
            bannerManager.destroy();
        }
    }
}
