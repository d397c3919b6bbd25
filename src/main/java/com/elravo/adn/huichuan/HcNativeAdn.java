/*
 * Loads huichuan native ads, turning each returned ad into its own product before one loaded
 * notice. bindAdView wires the host's views: taps send a click event and open the landing page,
 * and a show event is sent once the ad view is attached to a window.
 */
package com.elravo.adn.huichuan;

import android.view.View;
import android.view.ViewGroup;

import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONObject;

import java.util.List;

/**
 * Huichuan native (self-rendered) ads: the host draws the material; once its view is on screen
 * the ad counts as shown, and a tap on a click view opens the landing page.
 */
public class HcNativeAdn extends BaseAdn<JSONObject> {

    public HcNativeAdn(AdnInfo adnInfo, AdRequestTask requestTask) {
        super(adnInfo, requestTask);
    }

    @Override
    protected void loadAd() {
        // Ad type 1; unlike the full-screen ads, every returned ad becomes a product.
        HcAdLoader.load(adRequestTask, adnInfo, 1, new HcAdLoader.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                for (JSONObject ad : ads) {
                    AdProduct product = createBaseAdnProduct();
                    HcAdLoader.fill(product, ad, 1);
                    addProduct(product);
                }
                notifyLoaded();
            }

            @Override
            public void onError(AdError error) {
                notifyLoadFailed(error);
            }
        });
    }

    @Override
    public void bindAdView(final AdnAdapter target, ViewGroup adView, List<View> clickViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAdEvent(target, AdnAdapter.AD_EVENT_CLICK, null);
                // The tapped view's context starts the landing page.
                HcAdLoader.openLanding(target.getAdProduct(), v);
            }
        };
        // With no click views given, the whole ad view takes the taps.
        if (clickViews == null || clickViews.isEmpty()) {
            adView.setOnClickListener(click);
        } else {
            for (View view : clickViews) {
                // All click views share one listener, so each tap sends one click event.
                view.setOnClickListener(click);
            }
        }
        // An already attached view counts as shown at once; otherwise the event waits for its
        // first attach.
        if (adView.isAttachedToWindow()) {
            sendAdEvent(target, AdnAdapter.AD_EVENT_SHOW, null);
        } else {
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The listener removes itself, so re-attaching the view does not send a second
                    // show event.
                    v.removeOnAttachStateChangeListener(this);
                    sendAdEvent(target, AdnAdapter.AD_EVENT_SHOW, null);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
