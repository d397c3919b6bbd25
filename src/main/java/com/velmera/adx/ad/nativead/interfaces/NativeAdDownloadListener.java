package com.velmera.adx.ad.nativead.interfaces;

/**
 * Progress of an app download started from an ad.
 */
public interface NativeAdDownloadListener {
    void onStart();

    void onProgress(int progress, long speed, long remainTime);

    void onCancel();

    void onFinish(String fileName);

    void onError(String errorMessage);
}
