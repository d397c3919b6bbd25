package com.velmera;

import com.velmera.adx.model.AdLoadMetrics;

/**
 * Outcome of one ADX ad request other than the loaded ad itself.
 */
public interface AdLoadListener2 {
    void onStart();

    void onTimeOut(AdLoadMetrics metrics);

    void onError(String message, AdLoadMetrics metrics);
}
