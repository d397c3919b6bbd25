package com.velmera;

/**
 * A table row that reports its _id as a long.
 */
public interface HasSize {

    long getId();
}
