package com.elravo.sdk.service;

import com.elravo.sdk.business.engine.AdEngine;

/**
 * What the SDK offers a render plugin: the engine and the services.
 */
public class RenderBridge {
    private static final RenderBridge INSTANCE = new RenderBridge();

    public static RenderBridge getInstance() {
        return INSTANCE;
    }

    public AdEngine getEngine() {
        return AdEngine.getInstance();
    }

    public ServiceProvider getServiceProvider() {
        return ServiceManager.getSdkProService();
    }
}
