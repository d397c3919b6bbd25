package com.elravo.api;

import org.json.JSONObject;

/**
 * Test plug-in hooks on the mediation request ({@link #sConfigSwitch} follows sdk_plug_enable).
 * This build has no test plug-in, so the hooks keep nothing.
 */
public class SdkTestPlug {
    public static volatile boolean sConfigSwitch;
    private static final SdkTestPlug INSTANCE = new SdkTestPlug();

    public static SdkTestPlug getInstance() {
        return INSTANCE;
    }

    public void onMediationResponseFail() {
    }

    public void hookMediationData(JSONObject response) {
    }
}
