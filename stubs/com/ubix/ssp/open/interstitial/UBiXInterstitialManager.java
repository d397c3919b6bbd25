// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.UBiXBaseManager;

public class UBiXInterstitialManager extends UBiXBaseManager {
    private UBiXInterstitialAdListener mListener;

    public void loadInterstitialAd(Context context, String slotId, UBiXInterstitialAdListener listener) {
        prepare(context, slotId);
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        mListener.onAdLoadSucceed();
    }

    @Override
    protected void onFailed(AdError error) {
        mListener.onAdLoadFailed(error);
    }

    /** Shows the interstitial over the activity: exposed, clicked, closed. */
    public void showAd(Activity activity) {
        if (activity == null || !consume()) {
            mListener.onAdExposeFailed(new AdError(-3002, "ad is not ready"));
            return;
        }
        mHandler.post(() -> {
            mListener.onAdExposed();
            mListener.onAdClicked();
            mListener.onAdClosed();
        });
    }
}
