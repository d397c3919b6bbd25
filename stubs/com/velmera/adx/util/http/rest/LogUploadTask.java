// Stand-in for the relocated HTTP library (NoHttp-style request queue), which is not served: the cache mode of a request.
package com.velmera.adx.util.http.rest;

public enum LogUploadTask {
    DEFAULT
}
