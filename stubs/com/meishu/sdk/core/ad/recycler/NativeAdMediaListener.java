// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.recycler;

public interface NativeAdMediaListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoCompleted();

    void onVideoError();

    void onVideoResume();

    void onProgressUpdate(long current, long duration);
}
