package com.velmera.adx.sdk;

/**
 * The adx SDK's start settings, built with {@link Builder}.
 */
public class AxInitConfig {
    private final String appId;
    private final boolean debug;

    private AxInitConfig(Builder builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    /** No start names a channel: the adx request headers carry none. */
    public String getAppChannel() {
        return null;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder openDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** Nothing in the adx SDK reads the controller back. */
        public Builder setCommonCustomController(Object controller) {
            return this;
        }

        public AxInitConfig build() {
            return new AxInitConfig(this);
        }
    }
}
