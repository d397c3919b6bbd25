package com.elravo.sdk.business.fetchad;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

/**
 * One ADN of a fetch, as the executor tracks it.
 */
public interface FetchAdAdapter {
    AdnAdapter getAdnAdapter();
}
