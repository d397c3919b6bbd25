package com.velmera;

/**
 * Why an image request stopped before its end.
 */
public enum DownloadState {
    BE_CANCELLED,
    PAUSE_DOWNLOAD,
    PAUSE_LOAD
}
