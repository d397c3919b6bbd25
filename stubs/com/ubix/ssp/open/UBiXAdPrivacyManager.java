// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open;

import java.util.List;

public class UBiXAdPrivacyManager {

    public static class Builder {
        /**
         * Every setter in this stub ignores its value, and build returns a manager that holds none
         * of the settings, whereas a real builder keeps what is set for the manager it builds.
         */
        public Builder setCanUseLocation(boolean v) { return this; }
        public Builder setCanUseWifiState(boolean v) { return this; }
        public Builder setCanUseWriteExternal(boolean v) { return this; }
        public Builder setCanUseMacAddress(boolean v) { return this; }
        public Builder setCanUseOaid(boolean v) { return this; }
        public Builder setCanUsePhoneState(boolean v) { return this; }
        public Builder setCanGetAppList(boolean v) { return this; }
        public Builder setCanUseAndroidId(boolean v) { return this; }

        /** Longitude first, then latitude. */
        public Builder setLocation(double longitude, double latitude) { return this; }
        public Builder setAppList(List<String> v) { return this; }
        public Builder setDevImei(String v) { return this; }
        public Builder setDevOaid(String v) { return this; }
        public Builder setAndroidId(String v) { return this; }
        public Builder setMacAddress(String v) { return this; }
        public Builder setPersonalizedState(int v) { return this; }
        public Builder setProgrammaticRecommendState(boolean v) { return this; }

        public UBiXAdPrivacyManager build() {
            return new UBiXAdPrivacyManager();
        }
    }
}
