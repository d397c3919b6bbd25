/*
 * Callbacks for an app download started from an ad: start, progress, pause and resume with their
 * progress, finish, failure with an error, and install.
 */
package com.velmera.media.nativeAd;

import com.velmera.media.VelmeraError;

public interface VelmeraAppDownLoadListener {
    void onDownloadStarted();

    void onDownloadProgressUpdate(int progress);

    void onDownloadPaused(int progress);

    void onDownloadResume(int progress);

    void onDownloadFinished();

    void onDownloadFailed(VelmeraError error);

    void onInstalled();
}
