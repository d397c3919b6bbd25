/*
 * Reports an adn's init result: success, or an error code with message.
 */
package com.elravo.sdk.util;

public interface AdnInitCallback {
    void success();

    void error(int code, String message);
}
