package com.elravo.common;

/**
 * Times of one ad view the host watched (entry, render, exit).
 */
public interface ISdkWatcher {
    long getEntryTime();

    long getRenderTime();

    long getExitTime();

    String getWatchId();

    String getSlotKey();
}
