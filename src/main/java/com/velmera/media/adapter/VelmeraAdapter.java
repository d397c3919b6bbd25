/*
 * Base class for a platform adapter. Core calls initializes, which wraps the subclass's initialize
 * so that a throw becomes a failure completion and the completion listener fires once at most. The
 * create methods give core the per-format adapters; collectSignal and the two version getters
 * answer core's other calls.
 */
package com.velmera.media.adapter;

import android.app.Activity;
import android.content.Context;

import com.velmera.impl.params.VelmeraSignalCollectParamsImpl;
import com.velmera.media.Logger;
import com.velmera.media.adapter.listener.VelmeraSignalCollectListener;
import com.velmera.media.adapter.params.VelmeraInitAdapterParams;
import com.velmera.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A platform: initialises its SDK and makes the per-format adapters. Core finds each one by
 * reflection as com.velmera.platform.adapters.&lt;Label&gt;PlatformAdapter(Logger).
 */
public abstract class VelmeraAdapter {
    /**
     * Simple name of the concrete subclass, used as the log tag.
     */
    public final String Tag = getClass().getSimpleName();
    /**
     * May be null; log then drops its messages.
     */
    protected final Logger mLogger;

    public VelmeraAdapter(Logger logger) {
        this.mLogger = logger;
    }

    public void log(String msg) {
        if (mLogger != null) {
            mLogger.iLog(Tag, msg);
        }
    }

    public Context getApplicationContext() {
        return Utils.getApp();
    }

    public abstract void initialize(VelmeraInitAdapterParams parameters, Activity activity,
                                    OnCompletionListener onCompletionListener);

    /**
     * Runs initialize for core: a throw becomes a failure, and only the first completion is
     * passed on.
     */
    public final void initializes(VelmeraInitAdapterParams parameters, Activity activity,
                                  final OnCompletionListener onCompletionListener) {
        // Shared by the wrapper and the catch, so only the first completion is forwarded, whether
        // the adapter calls back twice or calls back and then throws. Example: initialize reports
        // INITIALIZED_SUCCESS and then throws; the success is forwarded and the failure is
        // dropped.
        final AtomicBoolean done = new AtomicBoolean(false);
        OnCompletionListener once = (status, msg) -> {
            if (done.compareAndSet(false, true) && onCompletionListener != null) {
                onCompletionListener.onCompletion(status, msg);
            }
        };
        try {
            initialize(parameters, activity, once);
        } catch (Throwable t) {
            once.onCompletion(InitializationStatus.INITIALIZED_FAILURE, t.getMessage());
        }
    }

    public Boolean shouldInitializeOnUiThread() {
        return null;
    }

    public abstract VelmeraAppOpenAdapter createAppOpenAdapter();

    public abstract VelmeraBannerAdAdapter createBannerAdapter();

    public abstract VelmeraNativeAdAdapter createNativeAdapter();

    public abstract VelmeraRewardedAdapter createRewardedAdapter();

    public abstract VelmeraInterstitialAdapter createVelmeraInterstitialAdapter();

    public abstract void collectSignal(VelmeraSignalCollectParamsImpl params, Activity activity,
                                       VelmeraSignalCollectListener listener);

    public abstract String getAdapterVersion();

    public abstract String getSdkVersion();

    /**
     * The message may be null, as when a caught throwable has none.
     */
    public interface OnCompletionListener {
        void onCompletion(InitializationStatus status, String message);
    }

    public enum InitializationStatus {
        INITIALIZED_SUCCESS, INITIALIZED_FAILURE
    }
}
