// Stand-in for the KS (Kuaishou ad network) SDK's rewarded video: enabled until shown; a show plays it
// through, verifies the reward, is clicked and dismissed.
package com.kwad.sdk.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class KsRewardVideoAd extends KsAd {
    private RewardAdInteractionListener listener;
    private boolean shown;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> rewardInfo);

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    KsRewardVideoAd(KsScene scene) {
        super(scene);
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        RewardAdInteractionListener l = listener;
        if (l == null || shown) return;
        shown = true;
        // Unlike the SDK, which reports events as a viewer watches and taps, this stub posts them
        // all at once, click included, showing no video.
        StandIn.post(() -> {
            l.onVideoPlayStart();
            l.onVideoPlayEnd();
            l.onRewardVerify();
            Map<String, Object> info = new HashMap<>();
            if (scene.getRewardCallbackExtraData() != null) info.putAll(scene.getRewardCallbackExtraData());
            l.onRewardVerify(info);
            l.onAdClicked();
            l.onPageDismiss();
        });
    }
}
