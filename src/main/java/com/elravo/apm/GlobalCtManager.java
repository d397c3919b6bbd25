package com.elravo.apm;

import com.elravo.apm.model.CtMonitor;

/**
 * The SDK-wide cost-time monitor (start-up steps).
 */
public enum GlobalCtManager {
    INSTANCE;

    private final CtMonitor monitor = new CtMonitor();

    public CtMonitor getMonitor() {
        return monitor;
    }
}
