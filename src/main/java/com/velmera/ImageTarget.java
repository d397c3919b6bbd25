/*
 * Marker interface for an image's target, with no methods.
 */
package com.velmera;

public interface ImageTarget {
}
