/*
 * Callback fired by WaBusinessStats after each of its uploads.
 */
package com.elravo.sdk.stats.analytics;

public interface WaFlushListener {
    void onFlush();
}
