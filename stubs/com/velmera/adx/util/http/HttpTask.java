// Stand-in for the relocated HTTP library (NoHttp-style request queue), which is not served: the base of a download request.
package com.velmera.adx.util.http;

public abstract class HttpTask extends BaseHttpRequest {
    public HttpTask(String url, HttpConnector method) {
        super(url, method);
    }
}
