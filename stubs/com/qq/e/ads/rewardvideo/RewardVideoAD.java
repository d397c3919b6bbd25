// Stand-in for the GDT (Tencent ad network) SDK's rewarded video: a load caches a video for the unit; a
// show plays it through and rewards, carrying the verification custom data in the reward.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.ads.GdtAd;
import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD extends GdtAd {
    private final RewardVideoADListener listener;
    private final boolean volumeOn;
    private ServerSideVerificationOptions options;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        super(posId);
        this.listener = listener;
        this.volumeOn = volumeOn;
    }

    public boolean isVolumeOn() {
        return volumeOn;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (!hasFill()) {
                listener.onError(new AdError(5004, "no ad for unit"));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        if (!isValid()) {
            StandIn.post(() -> listener.onError(new AdError(5002, "ad not loaded")));
            return;
        }
        used = true;
        // A show fires every event at once, a click included, and always rewards, whereas the GDT
        // SDK plays the video and reports a click only on a tap.
        StandIn.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId + "-" + System.currentTimeMillis());
            if (options != null && options.getCustomData() != null) reward.put("extra", options.getCustomData());
            listener.onReward(reward);
            listener.onADClick();
            listener.onADClose();
        });
    }
}
