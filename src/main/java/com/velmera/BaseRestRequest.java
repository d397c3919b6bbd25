/*
 * Abstract reusable REST request; the one-argument constructor defaults the method to GET, and
 * both pass url and method to ApiRequest.
 */
package com.velmera;

public abstract class BaseRestRequest<T> extends ApiRequest implements Reusable<T> {

    public BaseRestRequest(String url) {
        this(url, com.velmera.adx.util.http.HttpConnector.GET);
    }

    public BaseRestRequest(String url, com.velmera.adx.util.http.HttpConnector method) {
        super(url, method);
    }
}
