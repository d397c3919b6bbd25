/*
 * Retryable request whose parsed result is the raw response body, fetched with GET unless another
 * method is given.
 */
package com.velmera;

import com.velmera.adx.util.http.HttpConnector;

public class ByteArrayRequest extends RetryableRequest<byte[]> {
    public ByteArrayRequest(String url){
        this(url, HttpConnector.GET);
    }

    public ByteArrayRequest(String url, HttpConnector method) {
        super(url,method);
    }

    @Override
    public byte[] parse(HttpHeaders headers,byte[] data) {
        // A null body parses to an empty array.
        if(data == null) return new byte[0];
        return data;
    }
}
