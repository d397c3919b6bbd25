package com.elravo.api;

import org.json.JSONObject;

/**
 * Test plug-in hooks on the mediation request, active only while {@link #sConfigSwitch} is on.
 */
public class SdkTestPlug {
    public static volatile boolean sConfigSwitch;
    private static final SdkTestPlug INSTANCE = new SdkTestPlug();

    private volatile JSONObject lastMediationData;
    private volatile int mediationFailCount;

    public static SdkTestPlug getInstance() {
        return INSTANCE;
    }

    public void onMediationResponseFail() {
        if (sConfigSwitch) {
            mediationFailCount++;
        }
    }

    public void hookMediationData(JSONObject response) {
        if (sConfigSwitch) {
            lastMediationData = response;
        }
    }
}
