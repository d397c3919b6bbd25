package com.velmera.adx.sdk;

/**
 * The adx SDK's start settings, built with {@link Builder}.
 */
public class AxInitConfig {
    private final String appId;
    private final boolean debug;
    private final String appChannel;
    private final Object commonCustomController;

    private AxInitConfig(Builder builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
        this.appChannel = builder.appChannel;
        this.commonCustomController = builder.commonCustomController;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public Object getCommonCustomController() {
        return commonCustomController;
    }

    public static class Builder {
        private String appId;
        private boolean debug;
        private String appChannel;
        private Object commonCustomController;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder openDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public Builder setCommonCustomController(Object controller) {
            this.commonCustomController = controller;
            return this;
        }

        public AxInitConfig build() {
            return new AxInitConfig(this);
        }
    }
}
