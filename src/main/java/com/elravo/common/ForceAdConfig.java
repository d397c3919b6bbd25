package com.elravo.common;

/**
 * A forced-ad config the server sends for the host; sourceData is the raw "data" text.
 */
public class ForceAdConfig {
    public String slot;
    public int enable;
    public long startTime;
    public long endTime;
    public String sourceData;

    public interface ConfigListener {
        void onLoaded(ForceAdConfig config);

        void onError(int code, String message);
    }
}
