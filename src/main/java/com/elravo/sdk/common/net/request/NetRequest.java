/*
 * Describes an HTTP request built through RequestBuilder; url, method, headers, body and timeouts
 * are fixed once built. It also carries a concurrent map of caller data that stays with the
 * request and is reachable from its NetResponse. Building copies the header map, so later builder
 * calls don't change requests already built. When no method was chosen, it follows the body: POST
 * with a body, GET without.
 */
package com.elravo.sdk.common.net.request;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One HTTP request. {@link #getRequestData()} carries the caller's own values to the response.
 */
public class NetRequest {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final NetRequestBody body;
    private final int connectTimeout;
    private final int readTimeout;
    /**
     * Caller-owned values for the callback. ConcurrentHashMap rejects null keys and values.
     */
    private final Map<String, Object> requestData = new ConcurrentHashMap<>();

    private NetRequest(RequestBuilder builder) {
        this.url = builder.url;
        // The fallback applies only when neither get nor post was called; a builder with only
        // url() yields GET.
        this.method = builder.method != null ? builder.method : (builder.body != null ? "POST" : "GET");
        this.headers = new LinkedHashMap<>(builder.headers);
        this.body = builder.body;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public NetRequestBody getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public Map<String, Object> getRequestData() {
        return requestData;
    }

    public static class RequestBuilder {
        private String url;
        private String method;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private NetRequestBody body;
        /**
         * Defaults of 15 s each, in ms, passed straight to HttpURLConnection.
         */
        private int connectTimeout = 15000;
        private int readTimeout = 15000;

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder get() {
            this.method = "GET";
            // Clears any body set earlier, so a GET never writes one.
            this.body = null;
            return this;
        }

        public RequestBuilder post(NetRequestBody body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        public RequestBuilder body(NetRequestBody body) {
            return post(body);
        }

        public RequestBuilder header(String name, String value) {
            // A null name or value is silently skipped, and a repeated name replaces the earlier
            // value.
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public RequestBuilder setConnectTimeout(int ms) {
            this.connectTimeout = ms;
            return this;
        }

        public RequestBuilder setReadTimeout(int ms) {
            this.readTimeout = ms;
            return this;
        }

        public NetRequest build() {
            return new NetRequest(this);
        }
    }

    /**
     * Adds nothing to RequestBuilder; newBuilder returns this subtype.
     */
    public static class Builder extends RequestBuilder {
    }
}
