// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open.nativee;

import com.ubix.ssp.open.AdError;

public interface UBiXNativeVideoListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoComplete();

    void onVideoError(AdError error);

    void onVideoProgressUpdate(long current, long duration);
}
