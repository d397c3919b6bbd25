/*
 * Public facade that forwards each call to a VelmeraAdLoad, adds its own unit-id check on loadAd,
 * and owns a server-extra Bundle for options such as mute.
 */
package com.velmera.impl;

import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdLoad;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraConfig;
import com.velmera.media.VelmeraListener;
import com.velmera.utils.VelmeraUtils;

import java.util.Map;

/**
 * 广告的基础封装
 */
public abstract class VelmeraBaseAd {
    protected String mAdUnitId;
    protected final VelmeraAdLoad mAdLoad;
    protected VelmeraListener mVelmeraListener;
    /**
     * Passed to the load object as server extra in the constructor; setAdMuted later writes into
     * this same Bundle.
     */
    public Bundle customExtra = new Bundle();

    public VelmeraBaseAd(String unitId, VelmeraAdLoad adLoad) {
        mAdUnitId = unitId;
        mAdLoad = adLoad;
        mAdLoad.setSeverExtra(customExtra);
    }

    public void destroy() {
        mAdLoad.destroy();
    }

    public boolean isReady() {
        return mAdLoad.isReady();
    }


    public void loadAd() {
        // An invalid id fails here on the caller's thread and never reaches the load object.
        if (VelmeraUtils.isValidString(mAdUnitId)) {
            mAdLoad.loadAd();
        } else {
            if (mVelmeraListener != null) {
                mVelmeraListener.onAdLoadFail(null, VelmeraAdapterError.BAD_REQUEST);
            }
        }
    }

    public void lossNotice(VelmeRaLossInfo info) {
        mAdLoad.lossNotice(info);
    }

    public void setAdListener(VelmeraListener velmeraListener) {
        mVelmeraListener = velmeraListener;
        // Forwarded so failures raised inside the load object reach the same callback.
        mAdLoad.setAdListener(mVelmeraListener);
    }

    public void setAdMuted(boolean isMuted) {
        customExtra.putBoolean(VelmeraConfig.KEY.IS_MUTED, isMuted);
    }

    public void setLocalExtra(Map<String, Object> extraMap) {
        mAdLoad.setLocalExtra(extraMap);
    }

    public void winNotice(double externalPrice) {
        mAdLoad.winNotice(externalPrice);
    }

}
