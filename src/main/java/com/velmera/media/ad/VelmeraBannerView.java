/*
 * Holds one banner at a time in this FrameLayout: loadAd builds a fresh banner impl on the shared
 * SDK core, with this view as its callback. Each callback hops to the main thread before it
 * touches child views or the app listener. A load that carries a view swaps that view in and
 * records its info in shownInfo; destroy and a network close clear it after the close is reported.
 */
package com.velmera.media.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.velmera.BannerAdCallback;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.impl.ad.VelmeraBannerImpl;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraBannerListener;
import com.velmera.media.VelmeraError;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;
import com.velmera.sdk.VelmeraSdk;
import com.velmera.utils.ViewUtils;

/**
 * A banner slot for the app: set the unit, load, and the loaded banner's view is shown inside
 * this view. The listener hears on the main thread.
 */
public class VelmeraBannerView extends FrameLayout implements BannerAdCallback {
    /**
     * Read only when loadAd builds the impl, so setting it later affects only the next load.
     */
    private String unitId;
    private VelmeraBannerListener listener;
    /**
     * The current banner impl; each loadAd destroys the old one and replaces it.
     */
    private VelmeraBannerImpl impl;
    /**
     * Info of the banner now in the slot, or null; destroy reports a close only when this is set.
     */
    private VelmeraAdInfo shownInfo;

    public VelmeraBannerView(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(VelmeraBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (impl != null) {
            impl.destroy();
        }
        impl = new VelmeraBannerImpl(unitId, VelmeraSdk.getInstance(getContext()).getVelmeraCore());
        impl.setAdListener(this);
        impl.loadAd();
    }

    /**
     * Takes the banner away; the listener hears a close if one was shown.
     */
    public void destroy() {
        if (impl != null) {
            impl.destroy();
        }
        removeAllViews();
        if (shownInfo != null && listener != null) {
            listener.onBannerClose(shownInfo);
        }
        // Cleared so that a second destroy reports no further close.
        shownInfo = null;
    }

    @Override
    public void onBannerLoad(VelmeraBannerMaterial material, VelmeraAdInfo info) {
        ThreadUtils.runOnMainThread("banner loaded", () -> {
            if (listener != null) {
                listener.onBannerLoad(info);
            }
            // A null material or a null view leaves the slot as it was; the app then hears the
            // load but no show.
            View v = material == null ? null : material.getAdView();
            if (v != null) {
                // An Android view may have only one parent, so the view is detached before it is
                // added here.
                ViewUtils.removeFromParent(v);
                removeAllViews();
                addView(v);
                shownInfo = info;
                if (listener != null) {
                    listener.onBannerShow(info);
                }
            }
        });
    }

    @Override
    public void onBannerFail(String adUnitId, VelmeraError error) {
        ThreadUtils.runOnMainThread("banner fail", () -> {
            if (listener != null) {
                listener.onBannerFail(adUnitId, error);
            }
        });
    }

    @Override
    public void onBannerClicked(VelmeraAdInfo info) {
        ThreadUtils.runOnMainThread("banner click", () -> {
            if (listener != null) {
                listener.onBannerClicked(info);
            }
        });
    }

    /**
     * The banner was closed on its network: it leaves the slot and the listener hears the close.
     */
    @Override
    public void onAdViewAdCollapsed(VelmeraAdInfo info) {
        ThreadUtils.runOnMainThread("banner close", () -> {
            removeAllViews();
            // Cleared so that a later destroy does not report the same banner closed again.
            shownInfo = null;
            if (listener != null) {
                listener.onBannerClose(info);
            }
        });
    }

    /**
     * Expansion is not passed on to the app listener.
     */
    @Override
    public void onAdViewAdExpanded(VelmeraAdInfo info) {
    }
}
