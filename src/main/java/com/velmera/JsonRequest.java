/*
 * Sends a request that asks for JSON and parses the response body into a JSONObject.
 */
package com.velmera;

import org.json.JSONException;
import org.json.JSONObject;

import com.velmera.adx.util.http.HttpConnector;

public class JsonRequest extends RetryableRequest<JSONObject>{
    public JsonRequest(String url) {
        // Defaults to GET.
        this(url, HttpConnector.GET);
    }

    public JsonRequest(String url, HttpConnector method) {
        super(url, method);
        // Sets the Accept header so the server is asked for JSON.
        setAccept("application/json");
    }

    @Override
    public JSONObject parse(HttpHeaders context, byte[] responseBody) throws JSONException {
        // Decodes the bytes to a string first. A body that is not one JSON object throws
        // JSONException.
        String json = StringResponseParser.decodeBody(context, responseBody);
        return new JSONObject(json);
    }
}
