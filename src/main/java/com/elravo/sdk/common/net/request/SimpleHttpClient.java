package com.elravo.sdk.common.net.request;

/**
 * A client for one-off uploads; it sends like {@link HttpClient}.
 */
public class SimpleHttpClient extends HttpClient {
}
