/*
 * Wraps a content-type string trimmed of surrounding whitespace. parse returns null for null
 * input, so its result can go straight into NetRequestBody.create.
 */
package com.elravo.sdk.common.net.request;

/**
 * A content type such as "application/json".
 */
public class NetMediaType {
    private final String value;

    private NetMediaType(String value) {
        this.value = value;
    }

    public static NetMediaType parse(String value) {
        return value == null ? null : new NetMediaType(value.trim());
    }

    @Override
    public String toString() {
        return value;
    }
}
