/*
 * A request config that also parses response headers and bytes into a result of type T.
 */
package com.velmera;

import org.json.JSONException;

public interface Reusable<T> extends RequestConfig {

    T parse(HttpHeaders headers, byte[] data) throws JSONException;

}
