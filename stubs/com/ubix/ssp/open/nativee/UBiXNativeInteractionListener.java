// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open.nativee;

import android.view.View;

import com.ubix.ssp.open.AdError;

public interface UBiXNativeInteractionListener {
    void onAdClicked(View view);

    void onAdExposed();

    void onAdExposeFailed(AdError error);

    void onAdClosed();
}
