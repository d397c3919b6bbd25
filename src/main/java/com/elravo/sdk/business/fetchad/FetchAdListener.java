package com.elravo.sdk.business.fetchad;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

/**
 * Hears the one result of a fetch executor.
 */
public interface FetchAdListener {
    void onAdFetched(AdRequestTask task, List<AdnAdapter> adapters);

    void onAdFetchFailed(AdRequestTask task, AdError error);
}
