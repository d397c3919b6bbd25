package com.elravo.api;

/**
 * The settings the host builds for {@link NoahSdk#initAsync}.
 */
public class NoahSdkConfig extends SdkConfig {

    /**
     * Device ids and model choices the host supplies from outside the SDK.
     */
    public abstract static class NoahOuterSettings {
        public abstract String getOAID();

        public abstract String getOAID2();

        /** True keeps the old single-file config model. */
        public boolean forceUseOldModel() {
            return false;
        }
    }

    public static class Builder {
        private final NoahSdkConfig config = new NoahSdkConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setUa(String ua) {
            config.ua = ua;
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings outerSettings) {
            config.outerSettings = outerSettings;
            return this;
        }

        public NoahSdkConfig build() {
            return config;
        }
    }
}
