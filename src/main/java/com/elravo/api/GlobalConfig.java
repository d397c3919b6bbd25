/*
 * Builds an immutable holder of the host's custom stat provider and keeps the last applied one in
 * a static field. getCustomStatProvider reads that field from anywhere and returns null before any
 * apply.
 */
package com.elravo.api;

/**
 * Process-wide settings given to {@link NoahSdk#initAsync}. The last built one is the one in force.
 */
public class GlobalConfig {
    /**
     * Volatile, so a config applied on one thread is seen by readers on others.
     */
    private static volatile GlobalConfig sCurrent;

    private final ICustomStatProvider customStatProvider;

    private GlobalConfig(Builder builder) {
        this.customStatProvider = builder.customStatProvider;
    }

    public static ICustomStatProvider getCustomStatProvider() {
        GlobalConfig config = sCurrent;
        return config != null ? config.customStatProvider : null;
    }

    /**
     * A null config is ignored, so a later init without a GlobalConfig keeps the earlier provider.
     */
    static void apply(GlobalConfig config) {
        if (config != null) {
            sCurrent = config;
        }
    }

    public static class Builder {
        private ICustomStatProvider customStatProvider;

        public Builder setCustomStatProvider(ICustomStatProvider customStatProvider) {
            this.customStatProvider = customStatProvider;
            return this;
        }

        public GlobalConfig build() {
            return new GlobalConfig(this);
        }
    }
}
