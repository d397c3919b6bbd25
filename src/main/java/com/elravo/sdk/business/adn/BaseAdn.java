package com.elravo.sdk.business.adn;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.adn.adapter.AdnProductAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * An ADN whose ads are products: a subclass loads its raw ads (of type T), makes one product per
 * ad through createBaseAdnProduct, and wraps each in an AdnProductAdapter, which is what the
 * request gets back.
 *
 * @param <T> the ADN's raw ad
 */
public abstract class BaseAdn<T> extends AdnAdapter {

    protected final Context mContext;
    protected AdnProductAdapter adapter;
    protected final List<AdnAdapter> adapters = new ArrayList<>();
    private LoadListener loadListener;

    protected BaseAdn(AdnInfo adnInfo, AdRequestTask requestTask) {
        super(adnInfo, requestTask);
        this.mContext = AdEngine.getApplicationContext();
    }

    protected void setLoadCallback(AdnLoader.LoadCallback<T> loadCallback) {
    }

    @Override
    public void loadAd(LoadListener listener) {
        this.loadListener = listener;
        try {
            loadAd();
        } catch (Throwable e) {
            notifyLoadFailed(new AdError(AdError.ERROR_CODE_UNKNOWN, String.valueOf(e)));
        }
    }

    /**
     * Fetches the ADN's ads; ends with notifyLoaded or notifyLoadFailed.
     */
    protected void loadAd() {
        notifyLoadFailed(AdError.NO_FILL);
    }

    protected void notifyLoaded() {
        LoadListener listener = loadListener;
        loadListener = null;
        if (listener != null) {
            if (adapters.isEmpty()) {
                listener.onAdError(this, AdError.NO_FILL);
            } else {
                listener.onAdLoaded(this, new ArrayList<>(adapters));
            }
        }
    }

    protected void notifyLoadFailed(AdError error) {
        LoadListener listener = loadListener;
        loadListener = null;
        if (listener != null) {
            listener.onAdError(this, error);
        }
    }

    /**
     * A new product of this ADN, carrying the request's slot and session.
     */
    protected AdProduct createBaseAdnProduct() {
        AdProduct product = new AdProduct(adnInfo);
        product.put(AdProduct.KEY_SLOT_KEY, adRequestTask.getSlotKey());
        product.put(AdProduct.KEY_SESSION_ID, adRequestTask.getSessionId());
        return product;
    }

    /**
     * Wraps a product into the adapter the request gets back, and keeps it as the current one.
     */
    protected AdnProductAdapter addProduct(AdProduct product) {
        adapter = new AdnProductAdapter(product, this, adRequestTask);
        adapters.add(adapter);
        return adapter;
    }

    public boolean isReadyForShowImpl() {
        return !adapters.isEmpty();
    }

    public void sendAdEvent(AdnAdapter target, int event, Object extra) {
        if (target != null) {
            target.sendAdEvent(event, extra);
        }
    }

    public void destroy(AdnAdapter target) {
        if (target != null && !target.isDestroyed()) {
            target.destroy();
        }
    }

    // The show hooks an AdnProductAdapter passes its calls to.

    public void showAd(AdnAdapter target, Activity activity) {
    }

    public void showAdIn(AdnAdapter target, ViewGroup container) {
        if (this instanceof SplashAdn) {
            ((SplashAdn<?>) this).show(container);
        }
    }

    public void bindAdView(AdnAdapter target, ViewGroup adView, List<View> clickViews) {
    }

    public void onAdDestroy(AdnAdapter target) {
    }
}
