package com.velmera;

/**
 * Sends one request and returns the raw response.
 */
public interface RequestHandler {
    HttpRawResult handle(Reusable<?> request);
}
