package com.elravo.sdk.business.fetchad;

/**
 * One ADN of a fetch, as the executor tracks it.
 */
public interface FetchAdAdapter {
}
