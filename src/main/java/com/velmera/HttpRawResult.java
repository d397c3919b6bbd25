/*
 * Mutable holder for one fetch outcome: the response headers object, raw body bytes, whether they
 * came from cache, and an exception if one occurred.
 */
package com.velmera;

/**
 * Holds a raw response, its data, whether it came from cache, and any error.
 */
public class HttpRawResult {
    private HttpHeaders response;
    private byte[] data;
    private boolean cached;
    private Exception error;

    /**
     * Values are stored as given; an error may be passed together with a response and data, and
     * every field can later be replaced through its setter.
     */
    public HttpRawResult(HttpHeaders response, byte[] data, boolean cached, Exception error) {
        this.response = response;
        this.data = data;
        this.cached = cached;
        this.error = error;
    }

    public HttpHeaders getResponse() {
        return response;
    }

    public Exception getError() {
        return error;
    }

    public void setResponse(HttpHeaders response) {
        this.response = response;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isCached() {
        return cached;
    }

    public byte[] getData() {
        return data;
    }

}
