package com.velmera.impl.params;

import android.os.Bundle;

import com.velmera.core.CoreSettings;
import com.velmera.media.adapter.params.VelmeraInitAdapterParams;
import com.velmera.sdk.VelmeraCustomController;
import com.velmera.sdk.VelmeraInitConfig;
import com.velmera.sdk.VelmeraSdk;
import com.velmera.sdk.VelmeraSdkConfiguration;

/**
 * A platform's init params. The config supplies the extras; the controller and the init config
 * are the ones the host started the SDK with, and debug mode is the config's "is_debug".
 */
public class VelmeraInitAdapterParamsImpl implements VelmeraInitAdapterParams {
    @Override
    public Bundle getCustomExtraParameters() {
        return new Bundle();
    }

    @Override
    public VelmeraCustomController getCustomController() {
        VelmeraInitConfig config = getInitExtraParameters();
        return config == null ? null : config.getCustomController();
    }

    @Override
    public boolean debugMode() {
        return CoreSettings.debugMode;
    }

    @Override
    public VelmeraInitConfig getInitExtraParameters() {
        return VelmeraSdk.getInstance(VelmeraSdkConfiguration.getApplication()).getVelmeraCore().getInitConfig();
    }
}
