package com.elravo.api;

/**
 * Told once whether the SDK start finished.
 */
public interface InitCallback {
    void success();

    void fail(int errCode, String message);
}
