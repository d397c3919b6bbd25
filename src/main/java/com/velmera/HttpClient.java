/*
 * Marker interface with no methods.
 */
package com.velmera;

public interface HttpClient {
}
