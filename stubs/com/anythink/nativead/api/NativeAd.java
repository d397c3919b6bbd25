// Stand-in for the TaKu/AnyThink mediation SDK's native ad: rendering puts the host's view into the ad
// view; prepare registers the click and close views and reports the impression.
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandIn;

public class NativeAd {
    private final ATAdInfo adInfo;
    private final ATNativeMaterial material;
    private ATNativeEventExListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private boolean destroyed;

    NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
        this.material = new ATNativeMaterial(adInfo.getNetworkPlacementId());
    }

    public void setVideoMute(boolean mute) {
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public void setNativeEventListener(ATNativeEventExListener l) {
        eventListener = l;
    }

    /**
     * This stub drops the download listener, so no download callbacks ever come.
     */
    public void setAdDownloadListener(ATAppDownloadListener l) {
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener l) {
        dislikeListener = l;
    }

    public void renderAdContainer(ATNativeAdView adView, View selfRenderView) {
        adView.removeAllViews();
        if (selfRenderView == null) return;
        if (selfRenderView.getParent() instanceof ViewGroup) ((ViewGroup) selfRenderView.getParent()).removeView(selfRenderView);
        adView.addView(selfRenderView);
    }

    public void prepare(ATNativeAdView adView, ATNativePrepareInfo info) {
        if (info.clickViewList != null) {
            for (View v : info.clickViewList) {
                if (v != null) v.setOnClickListener(x -> {
                    if (eventListener != null) eventListener.onAdClicked(adView, adInfo);
                });
            }
        }
        if (info.closeView != null) info.closeView.setOnClickListener(x -> {
            if (dislikeListener != null) dislikeListener.onAdCloseButtonClick(adView, adInfo);
        });
        // The impression is posted right after prepare here, whether or not the view is shown,
        // unlike the SDK.
        StandIn.post(() -> {
            if (eventListener != null && !destroyed) eventListener.onAdImpressed(adView, adInfo);
        });
    }

    public void destory() {
        destroyed = true;
    }
}
