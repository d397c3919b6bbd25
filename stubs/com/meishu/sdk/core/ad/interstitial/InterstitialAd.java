// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.interstitial;

import android.app.Activity;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.MsBaseAd;

public class InterstitialAd extends MsBaseAd {
    public InterstitialAd(MsAdSlot slot) {
        super(slot);
    }

    public void showAd(Activity activity) {
        if (activity == null || !consume()) {
            return;
        }
        playThrough();
    }
}
