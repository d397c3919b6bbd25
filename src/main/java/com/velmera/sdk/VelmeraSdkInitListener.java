package com.velmera.sdk;

import com.velmera.media.VelmeraError;

public interface VelmeraSdkInitListener {
    /**
     * error is null on success.
     */
    void onSdkInitCallback(boolean success, VelmeraError error);
}
