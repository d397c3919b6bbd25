package com.velmera;

/**
 * Listener of one file download: start (with the response headers), progress, finish with the
 * saved path, error and cancel. Every callback carries the download's id.
 */
public interface AdError2 {
    void onStart(int id, boolean resumed, long rangeSize, HttpHeaders headers, long allCount);

    void onProgress(int id, int progress, long fileCount, long allCount);

    void onFinish(int id, String filePath);

    void onError(int id, Exception exception);

    void onCancel(int id);
}
