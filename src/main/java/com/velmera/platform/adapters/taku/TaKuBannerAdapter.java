/*
 * Loads a TaKu banner into an ATBannerView sized from the host's extra parameters and relays its
 * events to a VelmeraBannerListener. loadBannerAd creates the view, passes the size through local
 * extras, registers the listener and only then loads; the same view is given as both arguments of
 * the banner material. isReady asks the view's own status, and destroy releases the view and
 * clears the field.
 */
package com.velmera.platform.adapters.taku;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraConfig;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraBannerAdAdapter;
import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;
import com.velmera.utils.VelmeraUtils;
import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;

public class TaKuBannerAdapter extends TaKuBaseAdapter implements VelmeraBannerAdAdapter {
    private ATBannerView mBannerView;

    public TaKuBannerAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadBannerAd(VelmeraPlatformParams params, Activity activity, final VelmeraBannerListener listener) {
        // A missing width or height reads as 0; if either is 0, both are replaced, so a height
        // given without a width is discarded.
        int adWidth = params.getCustomExtraParameters().getInt(VelmeraConfig.KEY.AD_WIDTH, 0);
        int adHeight = params.getCustomExtraParameters().getInt(VelmeraConfig.KEY.AD_HEIGHT, 0);
        if (adWidth == 0 || adHeight == 0) {
            // default to full screen width with a 6.4:1 aspect ratio
            DisplayMetrics metrics = getContext(activity).getResources().getDisplayMetrics();
            adWidth = metrics.widthPixels;
            // For example, a 1080-pixel-wide screen gives 1080 / 6.4 = 168.75, truncated to a
            // height of 168.
            adHeight = (int) (metrics.widthPixels / 6.4f);
        }
        mBannerView = new ATBannerView(getContext(activity));
        mBannerView.setPlacementId(params.adUnitId());
        HashMap<String, Object> customMap = new HashMap<>();
        // The size reaches TaKu only through these local extras, which are set before loading.
        customMap.put("key_width", adWidth);
        customMap.put("key_height", adHeight);
        mBannerView.setLocalExtra(customMap);

        mBannerView.setBannerAdListener(new ATBannerExListener() {

            @Override
            public void onBannerLoaded() {
                try {
                    // The load bundle is built from the view's status at load time, so its revenue
                    // and network fields describe the top ad TaKu reports at that moment.
                    listener.onAdViewLoaded(new VelmeraBannerMaterial.Builder(mBannerView, mBannerView).build(),getLoadBundle(mBannerView.checkAdStatus()));
                }catch (Exception e){
                    // A failure here is printed and reported to the listener as a load failure.
                    System.err.print(e.getMessage());
                    listener.onAdViewLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }

            @Override
            public void onBannerFailed(AdError error) {
                // TaKu's error code goes through safeToInt and its full error text becomes the
                // message.
                listener.onAdViewLoadFailed(null, new VelmeraAdapterError(VelmeraUtils.safeToInt(error.getCode()), error.getFullErrorInfo()));
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {

            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerClicked(ATAdInfo info) {
                // Click, show and close are forwarded without the TaKu ad info, close as a
                // collapse; auto-refresh, deeplink and download-confirm callbacks are not
                // forwarded.
                listener.onAdViewClicked(null);
            }

            @Override
            public void onBannerShow(ATAdInfo info) {
                listener.onAdViewShow(null);
            }

            @Override
            public void onBannerClose(ATAdInfo info) {
                listener.onAdViewCollapsed(null);
            }

            @Override
            public void onDeeplinkCallback(boolean isRefresh, ATAdInfo atAdInfo, boolean isSuccess) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }
        });

        mBannerView.loadAd();
    }

    @Override
    public boolean isReady() {
        // True only when a banner view exists and TaKu reports a loaded ad for it.
        return mBannerView != null && mBannerView.checkAdStatus().isReady();
    }

    @Override
    public void destroy() {
        if (mBannerView != null) {
            // Nulling the field makes isReady return false and turns a second destroy call into a
            // no-op.
            mBannerView.destroy();
            mBannerView = null;
        }
    }
}
