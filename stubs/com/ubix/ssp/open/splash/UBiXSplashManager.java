// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.UBiXBaseManager;

public class UBiXSplashManager extends UBiXBaseManager {
    private UBiXSplashAdListener mListener;
    private int mSkipTime;

    public void setSkipTime(int skipTime) {
        mSkipTime = skipTime;
    }

    public void setMaxTimeout(int maxTimeout) {
    }

    public void loadSplashAd(Context context, String slotId, UBiXSplashAdListener listener) {
        prepare(context, slotId);
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        mListener.onAdResponseSucceed();
        mListener.onAdLoadSucceed();
    }

    @Override
    protected void onFailed(AdError error) {
        mListener.onAdLoadFailed(error);
    }

    /** Shows the splash in the container: exposed, clicked, then closed when its skip time is over. */
    public void showAd(ViewGroup container) {
        if (container == null || !consume()) {
            mListener.onAdExposeFailed(new AdError(-3002, "ad is not ready"));
            return;
        }
        TextView view = new TextView(container.getContext());
        view.setText("UBiX " + mSlotId);
        container.removeAllViews();
        container.addView(view);
        mListener.onAdExposed();
        mHandler.postDelayed(() -> {
            mListener.onAdClicked();
            container.removeAllViews();
            mListener.onAdClosed();
        }, Math.max(0, mSkipTime));
    }
}
