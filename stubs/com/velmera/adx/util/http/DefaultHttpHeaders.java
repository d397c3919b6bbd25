// Stand-in for the relocated HTTP library (NoHttp-style request queue), which is not served: response headers with status code and URL, storable as JSON.
package com.velmera.adx.util.http;

import com.velmera.HttpHeaders;
import com.velmera.MapWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DefaultHttpHeaders extends MapWrapper<String, String> implements HttpHeaders {
    private static final String STATUS = "ResponseCode";
    private static final String URL = "RequestUrl";

    public DefaultHttpHeaders() {
        super(new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER));
    }

    public void setStatusCode(int code) {
        put(STATUS, String.valueOf(code));
    }

    public void setUrl(String url) {
        put(URL, url);
    }

    @Override
    public int getStatusCode() {
        String code = getAt(STATUS, 0);
        try {
            return code == null ? 0 : Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getUrl() {
        return getAt(URL, 0);
    }

    @Override
    public String getValue(String key, int index) {
        return getAt(key, index);
    }

    @Override
    public String getText() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, List<String>> e : entrySet()) {
                json.put(e.getKey(), new JSONArray(e.getValue()));
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    @Override
    public void setBody(String text) throws JSONException {
        clear();
        JSONObject json = new JSONObject(text);
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            JSONArray values = json.optJSONArray(key);
            if (values == null) {
                add(key, json.optString(key));
            } else {
                for (int i = 0; i < values.length(); i++) add(key, values.optString(i));
            }
        }
    }
}
