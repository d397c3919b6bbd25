package com.elravo.adn.huichuan.view.natives;

import android.content.Context;
import android.widget.FrameLayout;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.api.IAdInteractionListener;

/**
 * The frame of a huichuan native ad view, holding its ad.
 */
public abstract class BaseNativeAdView extends FrameLayout {
    protected HCAd hcAd;

    public BaseNativeAdView(boolean flag, Context context, IAdInteractionListener listener, HCAd ad) {
        super(context);
        this.hcAd = ad;
    }
}
