package com.elravo.sdk;

/**
 * Build-time settings of the SDK.
 */
public final class BuildConfig {
    /** Preset slot configs, "slotKey:key:value"; none in this build. */
    public static final String[] PRESET_CONFIGS = new String[0];
}
