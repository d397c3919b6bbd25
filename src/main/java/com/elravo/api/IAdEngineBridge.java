package com.elravo.api;

import android.content.Context;

import java.util.List;

/**
 * The engine side of the public ad classes. The engine installs it through
 * {@link NoahSdk#setEngineBridge} when it starts.
 */
public interface IAdEngineBridge {
    int AD_TYPE_NATIVE = 1;
    int AD_TYPE_INTERSTITIAL = 5;
    int AD_TYPE_REWARDED = 6;
    int AD_TYPE_SPLASH = 7;

    void loadAd(Context context, int adType, String slotKey, RequestInfo requestInfo, AdLoadListener listener);

    void queryRewards(String slotKey, RequestInfo requestInfo, IRewardsQueryCallback callback);

    interface AdLoadListener {
        void onAdLoaded(List<IAdHandle> ads);

        void onAdError(AdError error);
    }
}
