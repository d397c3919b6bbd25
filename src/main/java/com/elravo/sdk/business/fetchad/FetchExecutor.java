package com.elravo.sdk.business.fetchad;

/**
 * One way of fetching the ads of a request.
 */
public interface FetchExecutor {
}
