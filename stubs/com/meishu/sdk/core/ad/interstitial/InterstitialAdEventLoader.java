// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.interstitial;

import android.content.Context;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.MsEventLoader;

public class InterstitialAdEventLoader extends MsEventLoader<InterstitialAd> {
    public InterstitialAdEventLoader(Context context, MsAdSlot slot, InterstitialAdLoadListener listener) {
        super(context, slot, listener);
    }

    @Override
    protected InterstitialAd create() {
        return new InterstitialAd(mSlot);
    }
}
