/*
 * Request type whose parse step turns body bytes into a String, using the charset parameter of the
 * first Content-Type header; null or empty data gives an empty string.
 */
package com.velmera;

import com.velmera.adx.util.http.HttpConnector;

public class StringResponseParser extends RetryableRequest<String> {
    public StringResponseParser(String url) {
        this(url, HttpConnector.GET);
    }

    public StringResponseParser(String url, HttpConnector type) {
        super(url, type);
    }

    public static String decodeBody(HttpHeaders response, byte[] data) {
        if (data != null && data.length != 0) {
           // "" is passed as the charset when the header has no charset parameter.
           String contentType = HeaderUtil.getHeaderValue(response.getValue("Content-Type", 0), "charset", "");
            return IoUtils.bytesToString(data, contentType);
        } else {
            return "";
        }
    }

    @Override
    public String parse(HttpHeaders response, byte[] data) {
        return decodeBody(response, data);
    }
}
