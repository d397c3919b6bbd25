package com.velmera.impl.params;

/**
 * Parameters of a signal collection (no platform collects signals yet).
 */
public class VelmeraSignalCollectParamsImpl {
}
