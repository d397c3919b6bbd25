// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.splash;

import android.content.Context;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.MsEventLoader;

public class SplashAdEventLoader extends MsEventLoader<ISplashAd> {
    private final int mTimeout;

    public SplashAdEventLoader(Context context, MsAdSlot slot, SplashAdLoadListener listener, int timeout) {
        super(context, slot, listener);
        mTimeout = timeout;
    }

    @Override
    protected ISplashAd create() {
        return new ISplashAd(mSlot, mTimeout);
    }
}
