// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.banner;

import android.content.Context;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.MsEventLoader;

public class BannerAdEventLoader extends MsEventLoader<IBannerAd> {
    private IBannerAd mAd;

    public BannerAdEventLoader(Context context, MsAdSlot slot, BannerAdLoadListener listener) {
        super(context, slot, listener);
    }

    @Override
    protected IBannerAd create() {
        mAd = new IBannerAd(mSlot);
        return mAd;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mAd != null) {
            mAd.destroy();
        }
    }
}
