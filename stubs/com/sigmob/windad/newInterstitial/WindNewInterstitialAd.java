// Stand-in for the Sigmob (WindAds ad network) SDK's interstitial: a show of a ready ad shows, is
// clicked and closes; a show of any other fails.
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.StandIn;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBaseAd;

import java.util.Map;

public class WindNewInterstitialAd extends WindBaseAd {
    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener l) {
        listener = l;
    }

    @Override
    protected void onLoaded() {
        if (listener == null) return;
        listener.onInterstitialAdPreLoadSuccess(request.getPlacementId());
        listener.onInterstitialAdLoadSuccess(request.getPlacementId());
    }

    @Override
    protected void onLoadFailed(WindAdError error) {
        if (listener != null) listener.onInterstitialAdLoadError(error, request.getPlacementId());
    }

    public void show(Map<String, Object> options) {
        boolean wasReady = ready;
        ready = false;
        String id = request.getPlacementId();
        StandIn.post(() -> {
            if (listener == null) return;
            if (!wasReady) {
                listener.onInterstitialAdShowError(WindAdError.ERROR_NOT_READY, id);
                return;
            }
            listener.onInterstitialAdShow(id);
            // Every show of a ready ad here also reports a click; the SDK reports a click only
            // when the user taps the ad.
            listener.onInterstitialAdClicked(id);
            listener.onInterstitialAdClosed(id);
        });
    }
}
