package com.velmera;

public interface BidSlot extends AdRequestConfig {
    int KIND_0 = 0;
    int KIND_1 = 1;
    int KIND_2 = 2;


    String getName();

    int getErrorCode();

    boolean isReady();

    boolean isClosed();

    int getPriority();

    AdError2 getConfig();

    /**
     * The config passed here has the same type that getConfig returns.
     */
    void bind(int index, AdError2 adConfig);

    boolean isLoaded();

    String getErrorMessage2();
}
