// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open.nativee;

import com.ubix.ssp.open.AdError;

public interface UBiXNativeAdDownloadListener {
    void onDownloadStarted();

    void onDownloading(int progress);

    void onDownloadPaused(int progress);

    void onDownloadResume(int progress);

    void onDownloadFailed(AdError error);

    void onDownloadFinished(String path);
}
