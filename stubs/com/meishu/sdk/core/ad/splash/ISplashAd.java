// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.splash;

import android.view.ViewGroup;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.MsBaseAd;

public class ISplashAd extends MsBaseAd {
    private final int mTimeout;

    public ISplashAd(MsAdSlot slot, int timeout) {
        super(slot);
        mTimeout = timeout;
    }

    /** Shows the splash in the container until its time is over, reporting each step. */
    public void showAd(ViewGroup container) {
        if (container == null || !consume()) {
            return;
        }
        container.removeAllViews();
        container.addView(adView(container.getContext()));
        mHandler.post(() -> {
            if (mInteractionListener instanceof SplashInteractionListener) {
                SplashInteractionListener l = (SplashInteractionListener) mInteractionListener;
                l.onAdExposure();
                l.onTick(mTimeout);
                l.onAdClicked();
                l.onTimeOver();
                container.removeAllViews();
                l.onAdClosed();
            }
        });
    }
}
