// Stand-in for the relocated HTTP library (NoHttp-style request queue), which is not served: the request method.
package com.velmera.adx.util.http;

public enum HttpConnector {
    GET, POST, PUT, DELETE, HEAD;

    public boolean allowRequestBody() {
        return this == POST || this == PUT || this == DELETE;
    }
}
