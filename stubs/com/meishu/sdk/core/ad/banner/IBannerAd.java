// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.banner;

import android.view.ViewGroup;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.MsBaseAd;
import com.meishu.sdk.core.loader.InteractionListener;

public class IBannerAd extends MsBaseAd {
    private ViewGroup mContainer;

    public IBannerAd(MsAdSlot slot) {
        super(slot);
    }

    /** Puts the banner into the container; it is exposed once shown, a tap reports a click, destroy closes it. */
    public void showAd(ViewGroup container) {
        if (container == null || mContainer != null || !isAdValid()) {
            return;
        }
        mContainer = container;
        container.removeAllViews();
        container.addView(adView(container.getContext()));
        mHandler.post(() -> {
            if (mInteractionListener != null) {
                mInteractionListener.onAdExposure();
            }
        });
    }

    @Override
    public void destroy() {
        InteractionListener l = mInteractionListener;
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
            if (l != null) {
                l.onAdClosed();
            }
        }
        super.destroy();
    }
}
