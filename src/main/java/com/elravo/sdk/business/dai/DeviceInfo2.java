package com.elravo.sdk.business.dai;

/**
 * What the device can do: its performance level 1 (low) to 3 (high), from its cores and memory.
 */
public class DeviceInfo2 {
    private final int perfLevel;

    public DeviceInfo2(int perfLevel) {
        this.perfLevel = perfLevel;
    }

    public int getPerfLevel() {
        return perfLevel;
    }
}
