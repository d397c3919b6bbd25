/*
 * Rewarded ad object: it passes its ad unit id and the core to the base with the REWARDED format,
 * and returns a RewardedWrapper for that format when asked.
 */
package com.velmera;

import com.velmera.core.wrapper.AdWrapper;
import com.velmera.core.wrapper.RewardedWrapper;
import com.velmera.impl.VelmeraAdImpl;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.sdk.VelmeraSdkCore;

public class RewardedAdLoader extends VelmeraAdImpl<VelmeraRewardedAdapter> {

    public RewardedAdLoader(String adUnitId, VelmeraSdkCore sdkCore) {
        super(adUnitId, sdkCore, VelmeraAdFormat.REWARDED);
    }

    @Override
    public AdWrapper<VelmeraRewardedAdapter, AdCallback2> createWrapper() {
        return new RewardedWrapper(adFormat);
    }

}
