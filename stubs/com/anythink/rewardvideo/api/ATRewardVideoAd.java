// Stand-in for the TaKu/AnyThink mediation SDK's rewarded video: a show of a ready ad plays it through,
// rewards, is clicked and closes.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdLoader;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandIn;

import java.util.Map;

public class ATRewardVideoAd extends ATAdLoader {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void setAdListener(ATRewardVideoListener l) {
        listener = l;
    }

    public void load() {
        startLoad();
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        if (listener != null) listener.onRewardedVideoAdFailed(error);
    }

    public void show(Activity activity) {
        ATAdInfo info = take();
        if (info == null || listener == null) return;
        // This stub plays, rewards, clicks and closes at once, unlike the SDK, where these follow
        // the real playback and taps.
        StandIn.post(() -> {
            listener.onRewardedVideoAdPlayStart(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdPlayClicked(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}
