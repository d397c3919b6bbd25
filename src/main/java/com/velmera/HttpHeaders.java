package com.velmera;

import org.json.JSONException;

/**
 * Response headers with the status code and URL they came from; storable as JSON text.
 */
public interface HttpHeaders extends ListMultiMap<String, String> {
    int getStatusCode();

    String getUrl();

    /** The headers as JSON text. */
    String getText();

    /** Replaces the headers with the ones in the JSON text. */
    void setBody(String json) throws JSONException;

    String getValue(String key, int index);
}
