/*
 * Source of an image, known by its URI.
 */
package com.velmera;

public interface ImageSource {
    String getUri();
}
