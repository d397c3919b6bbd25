/*
 * Builds an HttpClient from an AdRequestConfig; implementations choose how.
 */
package com.velmera;

public interface HttpClientFactory {
    HttpClient createClient(AdRequestConfig config);
}
