package com.velmera.media.adapter;

import android.content.Context;

import com.velmera.media.Logger;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.utils.Utils;

/**
 * Base of every per-format adapter. The should* answers say on which thread core runs a load,
 * a show or a destroy: null and false mean a worker, true the main thread.
 */
public abstract class VelmeraAdapterBase {
    public final String TAG = getClass().getSimpleName();
    protected final Logger mLogger;

    public VelmeraAdapterBase(Logger logger) {
        this.mLogger = logger;
    }

    public void log(String msg) {
        if (mLogger != null) {
            mLogger.iLog(TAG, msg);
        }
    }

    public Context getApplicationContext() {
        return Utils.getApp();
    }

    /**
     * Tells the adapter whether its bid won; the loss info names what it lost to.
     */
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo lossInfo) {
        log("onBidingCallback win=" + isWin);
    }

    public Boolean shouldLoadAdsOnUiThread(VelmeraAdFormat format) {
        return null;
    }

    /**
     * Shows put the networks' views into the host's containers, so they run on the main thread.
     */
    public Boolean shouldShowAdsOnUiThread(VelmeraAdFormat format) {
        return Boolean.TRUE;
    }

    public Boolean shouldDestroyOnUiThread() {
        return null;
    }
}
