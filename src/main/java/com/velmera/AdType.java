package com.velmera;

/**
 * The ADX ad types with the code the ad request sends.
 */
public enum AdType {
    SPLASH(1),
    INTER(2),
    REWARD(3),
    BANNER(4),
    NATIVE(5);

    private final int code;

    AdType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
