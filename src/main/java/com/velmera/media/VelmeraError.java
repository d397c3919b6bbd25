/*
 * Error passed to app listeners: a numeric code and a readable message.
 */
package com.velmera.media;

public interface VelmeraError {
    int getCode();

    String getMessage();
}
