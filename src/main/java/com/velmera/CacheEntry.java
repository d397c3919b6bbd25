/*
 * Holds one cached HTTP response as a key, a numeric id, a headers object, raw body bytes and an
 * expiry value, and can be Java-serialized. Reading body text and setting a JSON body both go
 * through the held headers object, separately from the data byte array.
 */
package com.velmera;

import java.io.Serializable;

import org.json.JSONException;

import com.velmera.adx.util.http.DefaultHttpHeaders;

/**
 * A cached response entry.
 */
public class CacheEntry implements HasSize, ColumnNames, Serializable {
    /**
     * Changing this id makes previously serialized entries fail to deserialize.
     */
    private static final long serialVersionUID = 12348534793L;
    private long timestamp;
    private String key;
    /**
     * Non-null defaults let a no-argument entry answer getBodyText and getData before anything is
     * set.
     */
    private HttpHeaders response = new DefaultHttpHeaders();
    private byte[] data = new byte[0];
    private long expiry;

    public CacheEntry() {
    }

    public CacheEntry(long id, String key, HttpHeaders response, byte[] data, long expiry) {
        this.timestamp = id;
        this.key = key;
        this.response = response;
        this.data = data;
        this.expiry = expiry;
    }

    @Override
    public long getId() {
        return timestamp;
    }

    public HttpHeaders getResponse() {
        return response;
    }

    public String getKey() {
        return key;
    }

    public void setId(long id) {
        this.timestamp = id;
    }

    public void setResponse(HttpHeaders response) {
        this.response = response;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public long getExpiry() {
        return expiry;
    }
    public String getBodyText() {
       return response.getText();
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }
    public void setJsonBody(String body) {
        // A JSONException is logged and swallowed, so the caller gets no signal that setting the
        // body failed.
        try {
            response.setBody(body);
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
    }
}
