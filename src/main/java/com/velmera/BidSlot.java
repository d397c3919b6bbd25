package com.velmera;

public interface BidSlot extends AdRequestConfig {
    int KIND_0 = 0;
    int KIND_1 = 1;
    int KIND_2 = 2;


    String getName();

    int getFileState();

    boolean isDefaultName();

    boolean isCacheEnabled();

    int getDownloadId();

    AdError2 getListener();

    /**
     * The listener passed here is the one getListener returns.
     */
    void bind(int downloadId, AdError2 listener);

    boolean isForceDownload();

    String getDirectory();
}
