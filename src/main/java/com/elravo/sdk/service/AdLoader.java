/*
 * Contract for loading ads and network adapters for an AdRequestTask, with results reported
 * through nested callbacks. AdListListener receives the loaded ad list and later updated lists,
 * LoadCallback signals that adapter loading has finished, and ConfigListener receives AdStruct
 * configs. collectParams turns a task and an ordered adapter list into a string map.
 */
package com.elravo.sdk.service;

import java.util.List;
import java.util.Map;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.struct.AdStruct;

public interface AdLoader {

    interface ConfigListener {
        void onConfigsLoaded(List<AdStruct> configs);
    }

    interface AdListListener {
        void onAdsLoaded(List<AdProduct> loadedAds);
        void onAdsUpdated(List<AdProduct> loadedAds);
    }

    interface LoadCallback {
        void onFinish();
    }

    void loadAds(AdRequestTask task, List<AdProduct> adProducts, AdListListener listener);

    void loadAdapters(AdRequestTask task, List<AdnAdapter> adapters, LoadCallback listener);

    void start();

    Map<String, String> collectParams(AdRequestTask task, List<AdnAdapter> adnOrder);
}
