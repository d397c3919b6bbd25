package com.elravo.sdk.business.adn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

/**
 * One loaded ad of a BaseAdn: its product, with showing and view events passed to the ADN.
 */
public class AdnProductAdapter extends AdnAdapter {

    private final BaseAdn<?> adn;

    public AdnProductAdapter(AdProduct product, BaseAdn<?> adn, AdRequestTask task) {
        super(adn.getAdnInfo(), task);
        this.adProduct = product;
        this.adn = adn;
    }

    // The view tracker's events (SplashAdn): nothing here counts them.

    public void notifyNeedRefresh() {
    }

    public void notifyViewAttached() {
    }

    public void notifyViewDetached() {
    }

    @Override
    public void show(Activity activity) {
        adn.showAd(this, activity);
    }

    @Override
    public void showIn(ViewGroup container) {
        adn.showAdIn(this, container);
    }

    @Override
    public void registerViewForInteraction(ViewGroup adView, List<View> clickViews) {
        adn.bindAdView(this, adView, clickViews);
    }

    @Override
    public void destroy() {
        if (!isDestroyed()) {
            super.destroy();
            adn.onAdDestroy(this);
        }
    }
}
