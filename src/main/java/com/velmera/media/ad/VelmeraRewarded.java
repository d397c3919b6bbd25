package com.velmera.media.ad;

import com.velmera.RewardedAdLoader;
import com.velmera.impl.VelmeraBaseAd;
import com.velmera.sdk.VelmeraSdk;
import com.velmera.sdk.VelmeraSdkConfiguration;

/**
 * A rewarded video unit for the app: load, then show when ready; a VelmeraRewardListener also
 * hears the reward.
 */
public class VelmeraRewarded extends VelmeraBaseAd {

    public VelmeraRewarded(String unitId) {
        super(unitId, new RewardedAdLoader(unitId,
                VelmeraSdk.getInstance(VelmeraSdkConfiguration.getApplication()).getVelmeraCore()));
    }

    public void showAd() {
        mAdLoad.showAd();
    }
}
