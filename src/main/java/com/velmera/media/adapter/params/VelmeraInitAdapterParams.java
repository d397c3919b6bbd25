package com.velmera.media.adapter.params;

import android.os.Bundle;

import com.velmera.sdk.VelmeraCustomController;
import com.velmera.sdk.VelmeraInitConfig;

public interface VelmeraInitAdapterParams {
    /**
     * The platform's init values from the config ("app_id", "app_key" ...).
     */
    Bundle getCustomExtraParameters();

    VelmeraCustomController getCustomController();

    boolean debugMode();

    VelmeraInitConfig getInitExtraParameters();
}
