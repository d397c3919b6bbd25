package com.elravo.sdk.business.engine;

import android.app.Activity;
import android.content.Context;

import com.elravo.api.AdError;
import com.elravo.api.IAdEngineBridge;
import com.elravo.api.IAdHandle;
import com.elravo.api.IRewardsQueryCallback;
import com.elravo.api.RequestInfo;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.fetchad.FetchAdHandler;
import com.elravo.sdk.business.rewards.RewardVideoQueryCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * How the public ad classes reach the engine: each load is one AdRequestTask of the slot, run by
 * a FetchAdHandler; the loaded adapters are the ads handed back. A reward query is a task of its
 * own, run by the reward query center.
 */
public class AdEngineBridge implements IAdEngineBridge {

    private final AdEngine engine;

    public AdEngineBridge(AdEngine engine) {
        this.engine = engine;
    }

    @Override
    public void loadAd(Context context, int adType, String slotKey, RequestInfo requestInfo, final AdLoadListener listener) {
        engine.startBusiness();
        AdRequestTask.Builder builder = new AdRequestTask.Builder()
                .setAdContext(engine)
                .setSlotKey(slotKey)
                .setType(adType)
                .setAdCallerType(callerTypeOf(adType))
                .setAdSceneType(1)
                .setRequestInfo(requestInfo)
                .setLoadCallback(new AdRequestTask.LoadCallback() {
                    @Override
                    public void onAdLoaded(List<AdnAdapter> adapterList) {
                        listener.onAdLoaded(new ArrayList<IAdHandle>(adapterList));
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        listener.onAdError(adError);
                    }
                });
        if (context instanceof Activity) {
            builder.setActivity((Activity) context);
        }
        new FetchAdHandler(builder.build()).fetch();
    }

    /**
     * Asks the slot's networks which rewards were granted: one query task of the slot.
     */
    @Override
    public void queryRewards(String slotKey, RequestInfo requestInfo, IRewardsQueryCallback callback) {
        RewardVideoQueryCenter.getInstance().queryRewards(new AdRequestTask.Builder().setAdContext(engine).setSlotKey(slotKey)
                .setType(AD_TYPE_REWARDED).setAdCallerType(callerTypeOf(AD_TYPE_REWARDED)).setRequestInfo(requestInfo)
                .setRewardsCallback(callback).build());
    }

    /**
     * The caller type (the category AdConstants.isCategoryMatch checks a slot's ad type against)
     * of each ad type: native 1, interstitial 3, rewarded 4, splash 5.
     */
    static int callerTypeOf(int adType) {
        switch (adType) {
            case AD_TYPE_INTERSTITIAL:
                return 3;
            case AD_TYPE_REWARDED:
                return 4;
            case AD_TYPE_SPLASH:
                return 5;
            default:
                return 1;
        }
    }
}
