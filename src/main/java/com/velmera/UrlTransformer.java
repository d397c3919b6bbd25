/*
 * Turns one URL string into another, in whatever way an implementation decides.
 */
package com.velmera;

public interface UrlTransformer {
    String transform(String url);
}
