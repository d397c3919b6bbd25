package com.rennolia.cuttadon.utils.download;

/**
 * Told when MkAsyncTaskDownload has the file in place.
 */
public interface AsyncTaskListener {
    void onCompletedListener();
}
