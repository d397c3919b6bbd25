/*
 * No-op AdListListener for callers that must pass a listener but ignore both loaded and updated ad
 * lists.
 */
package com.elravo.sdk.service;

import java.util.List;

import com.elravo.sdk.business.ad.AdProduct;

public class EmptyAdListListener implements AdLoader.AdListListener {

    @Override
    public void onAdsLoaded(List<AdProduct> loadedAds) {

    }

    @Override
    public void onAdsUpdated(List<AdProduct> loadedAds) {
    }
}
