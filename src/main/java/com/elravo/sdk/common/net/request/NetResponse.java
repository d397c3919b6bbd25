/*
 * Holds a status code, the fully read body bytes and the request that produced them, so data the
 * caller attached to the request is at hand in the callback. Several getters return the same code
 * or body under different names. isSuccessful is true only for 2xx statuses: 204 passes, 304 does
 * not.
 */
package com.elravo.sdk.common.net.request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The HTTP response to a {@link NetRequest}; {@link #getRequest()} is the request that was sent.
 */
public class NetResponse {
    private final NetRequest request;
    private final int code;
    private final Body body;

    public NetResponse(NetRequest request, int code, byte[] content) {
        this.request = request;
        this.code = code;
        this.body = new Body(content);
    }

    public NetRequest getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    public int getResponseCode() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public Body body() {
        return body;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private final byte[] content;

        Body(byte[] content) {
            // A null from the caller becomes empty, so getContent and string never see null.
            this.content = content != null ? content : new byte[0];
        }

        public byte[] getContent() {
            return content;
        }

        public String string() throws IOException {
            // Always decoded as UTF-8, whatever charset the response declared.
            return new String(content, StandardCharsets.UTF_8);
        }

        public String getString() throws IOException {
            return string();
        }

        public String readString() throws IOException {
            return string();
        }
    }
}
