// Stand-in for the Sigmob (WindAds ad network) SDK's rewarded video: a show of a ready ad plays it
// through, rewards, is clicked and closes; a show of any other fails.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.StandIn;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBaseAd;

import java.util.Map;

public class WindRewardVideoAd extends WindBaseAd {
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener l) {
        listener = l;
    }

    @Override
    protected void onLoaded() {
        if (listener == null) return;
        listener.onRewardAdPreLoadSuccess(request.getPlacementId());
        listener.onRewardAdLoadSuccess(request.getPlacementId());
    }

    @Override
    protected void onLoadFailed(WindAdError error) {
        if (listener != null) listener.onRewardAdLoadError(error, request.getPlacementId());
    }

    public void show(Map<String, Object> options) {
        boolean wasReady = ready;
        ready = false;
        String id = request.getPlacementId();
        StandIn.post(() -> {
            if (listener == null) return;
            if (!wasReady) {
                listener.onRewardAdPlayError(WindAdError.ERROR_NOT_READY, id);
                return;
            }
            listener.onRewardAdPlayStart(id);
            listener.onRewardAdPlayEnd(id);
            listener.onRewardAdRewarded(new WindRewardInfo(true), id);
            // Every show of a ready ad here also reports a click; the SDK reports a click only
            // when the user taps the ad.
            listener.onRewardAdClicked(id);
            listener.onRewardAdClosed(id);
        });
    }
}
