package com.elravo.sdk.service;

/**
 * Handed to a render plugin when it starts.
 */
public class RenderBridge {
    private static final RenderBridge INSTANCE = new RenderBridge();

    public static RenderBridge getInstance() {
        return INSTANCE;
    }
}
