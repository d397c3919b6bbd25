// Stand-in for the KS (Kuaishou ad network) SDK's app download listener that also hears of pauses.
package com.kwad.sdk.api;

public interface KsApkDownloadListener extends KsAppDownloadListener {
    void onPaused(int percent);
}
