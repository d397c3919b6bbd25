/*
 * Image option type; GIF is the only value.
 */
package com.velmera;

public enum ImageOptionsType {
    GIF
}
