// Stand-in for the Sigmob (WindAds ad network) SDK: what every ad object shares (load state, price,
// currency, bid notices).
package com.sigmob.windad;

import android.text.TextUtils;

import java.util.Map;

public abstract class WindBaseAd {
    protected final WindAdRequest request;
    protected boolean loaded;
    /** Loaded and not shown yet. */
    protected boolean ready;

    protected WindBaseAd(WindAdRequest request) {
        this.request = request;
    }

    /** Loads post their answer: an ad when the SDK is started and the placement is named. */
    public void loadAd() {
        StandIn.post(() -> {
            if (WindAds.sharedAds().getOptions() == null || TextUtils.isEmpty(request.getPlacementId())) {
                onLoadFailed(WindAdError.ERROR_NO_AD);
                return;
            }
            loaded = true;
            ready = true;
            onLoaded();
        });
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(WindAdError error);

    public String getEcpm() {
        return loaded ? StandIn.ECPM : null;
    }

    public String getCurrency() {
        return "CNY";
    }

    public boolean isReady() {
        return ready;
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        StandIn.NOTICES.add(info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        StandIn.NOTICES.add(info);
    }

    public void destroy() {
        ready = false;
    }
}
