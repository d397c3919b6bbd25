// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open;

public class UBiXAdSetting {
    public enum Gender { Male, Female }

    private final Builder b;

    private UBiXAdSetting(Builder builder) {
        b = builder;
    }

    public int getAge() { return b.age; }
    public Gender getGender() { return b.gender; }
    public String getUserId() { return b.userId; }

    public static class Builder {
        private UBiXAdPrivacyManager privacyManager;
        private int age;
        private Gender gender;
        private String publisherId;
        private String userId;

        public Builder setPrivacyManager(UBiXAdPrivacyManager v) { privacyManager = v; return this; }
        public Builder setAge(int v) { age = v; return this; }
        public Builder setGender(Gender v) { gender = v; return this; }
        public Builder setPublisherId(String v) { publisherId = v; return this; }
        public Builder setUserId(String v) { userId = v; return this; }

        public UBiXAdSetting build() {
            return new UBiXAdSetting(this);
        }
    }
}
