// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open.video;

import com.ubix.ssp.open.AdError;

public interface UBiXRewardVideoAdListener {
    void onAdLoadSucceed();

    void onError(AdError error);

    void onVideoCached();

    void onAdClosed();

    void onVideoClicked();

    void onAdExposed();

    void onVideoSkipped();

    void onVideoPlayStarted();

    void onVideoPlayCompleted();

    void onVideoRewarded();
}
