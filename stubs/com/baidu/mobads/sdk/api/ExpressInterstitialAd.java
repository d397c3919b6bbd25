// Stand-in for the Baidu ad SDK (mobads), which can't be had here: the interstitial. A load answers on the
// main thread (no ad for an empty unit id); a show exposes the ad, then the user closes it.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class ExpressInterstitialAd {
    private final String adPlaceId;
    private ExpressInterstitialListener listener;
    private boolean loaded;
    private boolean destroyed;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adPlaceId)) {
                listener.onNoAd(BaiduNativeManager.NO_AD, "no ad for unit");
                return;
            }
            loaded = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return loaded && !destroyed;
    }

    public void show() {
        if (!isReady() || listener == null) {
            return;
        }
        loaded = false;
        listener.onADExposed();
        StandIn.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdClose();
            }
        });
    }

    public void show(Activity activity) {
        show();
    }

    public void destroy() {
        destroyed = true;
    }
}
