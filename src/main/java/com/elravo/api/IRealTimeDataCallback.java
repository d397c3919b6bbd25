package com.elravo.api;

import java.util.HashSet;

/**
 * Real-time data the host hands to the engine: adns to block, and named outer params.
 */
public interface IRealTimeDataCallback {
    HashSet<Integer> getBlockAdnList();

    enum OuterParamDef {
        NOAH_XSS_RULER_AD_INFO("noah_xss_ruler_ad_info");

        private final String key;

        OuterParamDef(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
