/*
 * Shared base for the banner, interstitial and rewarded adapters here. It passes the logger to
 * VelmeraAdapterBase, picks a context and converts SDK errors.
 */
package com.velmera.platform.adapters.ms;

import android.app.Activity;
import android.content.Context;

import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.meishu.sdk.core.utils.AdError;

public abstract class MSBaseAdapter extends VelmeraAdapterBase {
    public MSBaseAdapter(Logger logger) {
        super(logger);
    }

    /**
     * Returns the activity's application context, or the adapter's own application context when
     * the activity is null.
     */
    protected Context getContext(Activity activity) {
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

    /**
     * Copies the SDK error code and message into VelmeraAdapterError unchanged.
     */
    protected VelmeraAdapterError changeError(AdError error) {
        return new VelmeraAdapterError(error.getCode(), error.getMessage());
    }
}
