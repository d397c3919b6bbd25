/*
 * Loads one huichuan splash ad into a splash product that the SDK's own splash views draw. Taps on
 * the creative views send a click event and open the landing page.
 */
package com.elravo.adn.huichuan;

import android.view.View;
import android.view.ViewGroup;

import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.SplashNativeAdn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONObject;

import java.util.List;

/**
 * Huichuan splash ads, drawn by the SDK's own splash views; a tap opens the landing page.
 */
public class HcSplashAdn extends SplashNativeAdn<JSONObject> {

    public HcSplashAdn(AdnInfo adnInfo, AdRequestTask requestTask) {
        super(adnInfo, requestTask);
    }

    @Override
    protected void loadAd() {
        // Ad type 7; only the first returned ad is used.
        HcAdLoader.load(adRequestTask, adnInfo, 7, new HcAdLoader.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                JSONObject ad = ads.get(0);
                // The bid price comes from the ad's price, defaulting to 0, and a negative floor
                // price is raised to 0.
                AdProduct product = createSplashProduct(adnInfo.getPlacementId(), ad.optDouble("price", 0),
                        Math.max(0, adnInfo.getFloorPrice()), null, null, null, false, 0);
                // fill adds the ad's text, media and click URL to the splash product.
                HcAdLoader.fill(product, ad, 7);
                notifyLoaded();
            }

            @Override
            public void onError(AdError error) {
                notifyLoadFailed(error);
            }
        });
    }

    @Override
    public void registerViewForInteraction(final AdnAdapter currentAdnAdapter, ViewGroup adContainer, List<View> creativeViews,
                                           List<View> clickableViews, List<View> privacyViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's context starts the landing page.
                sendAdEvent(currentAdnAdapter, AdnAdapter.AD_EVENT_CLICK, null);
                HcAdLoader.openLanding(currentAdnAdapter.getAdProduct(), v);
            }
        };
        // Taps are taken on the creative views only; a null list leaves no click listener set.
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(click);
            }
        }
    }
}
