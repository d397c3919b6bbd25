// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open;

public class UBiXAdSetting {
    public enum Gender { Male, Female }

    public static class Builder {
        public Builder setPrivacyManager(UBiXAdPrivacyManager v) { return this; }
        public Builder setAge(int v) { return this; }
        public Builder setGender(Gender v) { return this; }
        public Builder setPublisherId(String v) { return this; }
        public Builder setUserId(String v) { return this; }

        public UBiXAdSetting build() {
            return new UBiXAdSetting();
        }
    }
}
