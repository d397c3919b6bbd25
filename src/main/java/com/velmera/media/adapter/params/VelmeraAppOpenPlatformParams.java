package com.velmera.media.adapter.params;

import android.view.ViewGroup;

public interface VelmeraAppOpenPlatformParams extends VelmeraPlatformParams {
    ViewGroup getAppOpenViewGroup();

    /**
     * How long the load may take, in ms.
     */
    int getRequestTimeout();

    /**
     * The splash countdown.
     */
    int getTimeOut();

    boolean isPreload();
}
