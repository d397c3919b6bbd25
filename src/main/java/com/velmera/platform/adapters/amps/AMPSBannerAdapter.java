/*
 * Loads one AMPS banner per call and hands it to the Velmera side as material built around a new
 * FrameLayout. The size comes from the extra parameters when both are set, and otherwise from the
 * screen. The AMPSBannerAd sits in a field that is shared by the load callbacks, isReady and
 * destroy. Callers therefore act on the banner from the latest load.
 */
package com.velmera.platform.adapters.amps;

import android.app.Activity;
import android.widget.FrameLayout;

import com.velmera.media.VelmeraConfig;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraBannerAdAdapter;
import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;

import xyz.adscope.amps.ad.banner.AMPSBannerAd;
import xyz.adscope.amps.ad.banner.AMPSBannerLoadEventListener;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;

/**
 * Renders a loaded AMPS banner into a new FrameLayout per load and maps AMPS events to
 * VelmeraBannerListener calls.
 */
public class AMPSBannerAdapter extends AMPSBaseAdapter implements VelmeraBannerAdAdapter {

    /**
     * Assigned in loadBannerAd before loadAd runs. The callbacks read this field rather than a
     * local, so they see the banner the last load created.
     */
    private AMPSBannerAd ampsBannerAd;

    public AMPSBannerAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadBannerAd(VelmeraPlatformParams responseParams, final Activity activity, final VelmeraBannerListener listener) {
        // Both dimensions default to 0 when absent, and 0 is what triggers the fallback below.
        int width = responseParams.getCustomExtraParameters().getInt(VelmeraConfig.KEY.AD_WIDTH, 0);
        int height = responseParams.getCustomExtraParameters().getInt(VelmeraConfig.KEY.AD_HEIGHT, 0);

        // Fall back to full screen width with a 6.4:1 aspect ratio
        if (width == 0 || height == 0) {
            // If either value is 0, both are recomputed, so a given width is replaced when the
            // height is missing. Example: on a 1080-pixel-wide screen the width is 1080 and the
            // height is 1080 / 6.4 = 168.75, truncated to 168.
            width = getContext(activity).getResources().getDisplayMetrics().widthPixels;
            height = (int) (width / 6.4f);
        }
        // The request carries the unit id as the space id, an 8000 timeout and the chosen pixel
        // size.
        AMPSRequestParameters ampsRequestParameters = new AMPSRequestParameters.Builder()
                .setSpaceId(responseParams.adUnitId())
                .setTimeOut(8000)
                .setWidth(width)
                .setHeight(height)
                .build();
        ampsBannerAd = new AMPSBannerAd(getContext(activity), ampsRequestParameters, new AMPSBannerLoadEventListener() {
            @Override
            public void onAmpsAdLoaded() {
                log(" onAmpsAdLoaded");
                try {
                    if (ampsBannerAd != null) {

                        // The material is reported before show fills the container, so the
                        // listener receives the view while it is still empty.
                        FrameLayout bannerAdViewContainer = new FrameLayout(getContext(activity));
                        listener.onAdViewLoaded(new VelmeraBannerMaterial.Builder(bannerAdViewContainer, ampsBannerAd).build(), getEcpmBundle(ampsBannerAd.getEcpm()));
                        ampsBannerAd.show(bannerAdViewContainer);

                    }
                } catch (Exception ex) {
                    // Exceptions from building the material or showing are printed to stderr, and
                    // no listener method is called for them.
                    System.err.print(ex.getMessage());
                }
            }

            @Override
            public void onAmpsAdFailed(AMPSError error) {
                log(" onAmpsAdFailed" + " code:" + error.getCode() + "; message:" + error.getMessage());
                // No view is passed; the AMPS code and message are converted by
                // changeVelmeraError.
                listener.onAdViewLoadFailed(null, changeVelmeraError(error));
            }

            @Override
            public void onAmpsAdShow() {
                log(" onAmpsAdShow");
                listener.onAdViewShow(null);
            }

            @Override
            public void onAmpsAdClicked() {
                log(" onAmpsAdClicked");
                listener.onAdViewClicked(null);
            }

            @Override
            public void onAmpsAdDismiss() {
                log(" onAmpsAdDismiss");
                // An AMPS dismiss is reported as the banner view collapsing.
                listener.onAdViewCollapsed(null);
            }
        });

        // Runs after the field is assigned, so the load callback can find the banner.
        ampsBannerAd.loadAd();
    }


    @Override
    public boolean isReady() {
        // False until a load has created the banner and AMPS reports it ready.
        return ampsBannerAd != null && ampsBannerAd.isReady();
    }

    @Override
    public void destroy() {
        // Handles a destroy that arrives before any load. The field keeps its reference
        // afterwards.
        if (ampsBannerAd != null) {
            ampsBannerAd.destroy();
        }
    }


}
