// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.ad.unified.inter;

public interface AMPSUnifiedDownloadListener {
    void onDownloadPaused(int progress);

    void onDownloadStarted();

    void onDownloadProgressUpdate(int progress);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
