package com.elravo.sdk.common.net.request;

/**
 * The result of an enqueued request. Callers implement either pair: onResponse/onNetError or
 * onSuccess/onFailure; the first pair hands on to the second.
 */
public interface RequestCallback {
    default void onResponse(NetResponse response) {
        onSuccess(response);
    }

    default void onNetError(NetRequest request, NetError error) {
        onFailure(request, error);
    }

    default void onSuccess(NetResponse response) {
    }

    default void onFailure(NetRequest request, NetError error) {
    }
}
