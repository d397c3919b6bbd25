package com.velmera;

import android.view.ViewGroup;

import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraListener;

import java.lang.ref.WeakReference;

/**
 * The request of a full-screen unit (rewarded, interstitial, app-open) with the host's listener.
 * Local extras reach adapters as getLocalExtraParameters, server extras as
 * getCustomExtraParameters.
 */
public class AdCallback2 extends AdRequest {
    public VelmeraListener listener;
    /** App-open: the container to show in. */
    public WeakReference<ViewGroup> containerRef;
    /** App-open: how long the load may take, in ms. */
    public int loadTimeout;
    /** App-open: the splash countdown, in ms. */
    public int splashTimeout;

    public AdCallback2(String unitId, VelmeraListener listener, VelmeraAdFormat format, String requestId) {
        super(unitId, format, requestId);
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    @Override
    public void execute() {
        listener = null;
    }
}
