/*
 * Three constants naming a source: USER, PAUSE_DOWNLOAD and PAUSE_LOAD.
 */
package com.velmera;

public enum PrimarySource {
    USER,
    PAUSE_DOWNLOAD,
    PAUSE_LOAD
}
