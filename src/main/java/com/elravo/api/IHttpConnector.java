package com.elravo.api;

import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;

/**
 * The host's HTTP connector, used for delegated downloads.
 */
public interface IHttpConnector {
    NetResponse execute(NetRequest request) throws java.io.IOException;
}
