/*
 * Platform init contract: start with a config and listener, and clear cached data.
 */
package com.velmera.media;

import com.velmera.sdk.VelmeraInitConfig;
import com.velmera.sdk.VelmeraSdkInitListener;

public interface VelmeraAdInit {
    void initAd(VelmeraInitConfig config, VelmeraSdkInitListener listener);

    void clearCache();
}
