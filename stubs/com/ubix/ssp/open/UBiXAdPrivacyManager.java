// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open;

import java.util.List;

public class UBiXAdPrivacyManager {
    private final Builder b;

    private UBiXAdPrivacyManager(Builder builder) {
        b = builder;
    }

    public boolean isCanUseLocation() { return b.location; }
    public double getLongitude() { return b.lon; }
    public double getLatitude() { return b.lat; }
    public List<String> getAppList() { return b.appList; }
    public String getDevOaid() { return b.oaid; }

    public static class Builder {
        private boolean location = true, wifi = true, writeExternal = true, mac = true, canOaid = true;
        private boolean phoneState = true, appListAllowed = true, androidIdAllowed = true, programmatic;
        private double lon, lat;
        private List<String> appList;
        private String imei, oaid, androidId, macAddress;
        private int personalized;

        public Builder setCanUseLocation(boolean v) { location = v; return this; }
        public Builder setCanUseWifiState(boolean v) { wifi = v; return this; }
        public Builder setCanUseWriteExternal(boolean v) { writeExternal = v; return this; }
        public Builder setCanUseMacAddress(boolean v) { mac = v; return this; }
        public Builder setCanUseOaid(boolean v) { canOaid = v; return this; }
        public Builder setCanUsePhoneState(boolean v) { phoneState = v; return this; }
        public Builder setCanGetAppList(boolean v) { appListAllowed = v; return this; }
        public Builder setCanUseAndroidId(boolean v) { androidIdAllowed = v; return this; }

        /** Longitude first, then latitude. */
        public Builder setLocation(double longitude, double latitude) { lon = longitude; lat = latitude; return this; }
        public Builder setAppList(List<String> v) { appList = v; return this; }
        public Builder setDevImei(String v) { imei = v; return this; }
        public Builder setDevOaid(String v) { oaid = v; return this; }
        public Builder setAndroidId(String v) { androidId = v; return this; }
        public Builder setMacAddress(String v) { macAddress = v; return this; }
        public Builder setPersonalizedState(int v) { personalized = v; return this; }
        public Builder setProgrammaticRecommendState(boolean v) { programmatic = v; return this; }

        public UBiXAdPrivacyManager build() {
            return new UBiXAdPrivacyManager(this);
        }
    }
}
