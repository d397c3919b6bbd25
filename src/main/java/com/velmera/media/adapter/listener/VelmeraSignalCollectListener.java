/*
 * Marker interface with no methods, passed to an adapter's collectSignal.
 */
package com.velmera.media.adapter.listener;

public interface VelmeraSignalCollectListener {
}
