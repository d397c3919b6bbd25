// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open;

public interface AdLoadCallbackListener {
    void onSuccess();

    void onError(AdError error);
}
