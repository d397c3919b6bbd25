// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.reward;

import android.content.Context;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.MsEventLoader;

public class RewardVideoEventLoader extends MsEventLoader<RewardVideoAd> {
    public RewardVideoEventLoader(Context context, MsAdSlot slot, RewardAdLoadListener listener) {
        super(context, slot, listener);
    }

    @Override
    protected RewardVideoAd create() {
        return new RewardVideoAd(mSlot);
    }
}
