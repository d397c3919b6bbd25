package com.elravo.dev;

import com.elravo.api.SdkDebugEnvoy;

/**
 * Turns the SDK's debug mode on when the first config arrives, if the debug switch is set.
 */
public class DevModeHelper {
    private static volatile boolean sInitialized;

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void initialize() {
        sInitialized = true;
        if (SdkDebugEnvoy.getInstance().isDebugEnable()) {
            SdkDebugEnvoy.getInstance().setLogEnable(true);
        }
    }
}
