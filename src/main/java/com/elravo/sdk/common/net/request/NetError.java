package com.elravo.sdk.common.net.request;

/**
 * A request that got no HTTP response: a connection or I/O failure.
 */
public class NetError extends Exception {
    private final int errorCode;

    public NetError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
