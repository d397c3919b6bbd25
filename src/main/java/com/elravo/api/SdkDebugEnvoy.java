package com.elravo.api;

import org.json.JSONObject;

/**
 * Debug switches of the SDK. A release build has none on: every hook passes data through unchanged.
 */
public class SdkDebugEnvoy {
    private static final SdkDebugEnvoy INSTANCE = new SdkDebugEnvoy();

    private volatile boolean logEnable;

    public static SdkDebugEnvoy getInstance() {
        return INSTANCE;
    }

    public void setLogEnable(boolean enable) {
        this.logEnable = enable;
    }

    public boolean isDebugEnable() {
        return false;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public boolean enableAppLifecycleStatUpload() {
        return false;
    }

    public boolean enableAppLifecycleTestEnv() {
        return false;
    }

    public boolean disableFloorPriceFilter() {
        return false;
    }

    /** The task is an AdRequestTask; a debug build may point its config URL at a mock. */
    public void hookMockkUrl(Object task) {
    }

    public void hookMediationData(JSONObject response) {
    }

    public void hookMediationRequestBody(JSONObject body) {
    }
}
