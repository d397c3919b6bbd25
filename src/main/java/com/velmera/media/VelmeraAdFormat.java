package com.velmera.media;

/**
 * Ad formats. The label is the constant name; the value is the lower-case name the config uses.
 */
public enum VelmeraAdFormat {
    APPOPEN("appopen"), INTERSTITIAL("interstitial"), NATIVE("native"), BANNER("banner"), REWARDED("rewarded");

    private final String value;

    VelmeraAdFormat(String value) {
        this.value = value;
    }

    public String getLabel() {
        return name();
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches a label or a value, ignoring case; anything else gives null.
     */
    public static VelmeraAdFormat formatFromString(String s) {
        for (VelmeraAdFormat f : values()) {
            if (f.value.equalsIgnoreCase(s) || f.name().equalsIgnoreCase(s)) {
                return f;
            }
        }
        return null;
    }
}
