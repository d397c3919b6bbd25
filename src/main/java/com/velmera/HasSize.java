package com.velmera;

/**
 * Anything that reports a size as a long.
 */
public interface HasSize {

    long getSize();
}
