// Stand-in for the TaKu/AnyThink mediation SDK's interstitial: a show of a ready ad shows, plays, is
// clicked and closes.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdLoader;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandIn;

public class ATInterstitial extends ATAdLoader {
    private ATInterstitialExListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialExListener l) {
        listener = l;
    }

    public void load() {
        startLoad();
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.onInterstitialAdLoaded();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        if (listener != null) listener.onInterstitialAdLoadFail(error);
    }

    /**
     * This stub reports show, video, click and close all at once with no user action, unlike the
     * SDK, where these follow playback and taps.
     */
    public void show(Activity activity) {
        ATAdInfo info = take();
        if (info == null || listener == null) return;
        StandIn.post(() -> {
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdVideoStart(info);
            listener.onInterstitialAdVideoEnd(info);
            listener.onInterstitialAdClicked(info);
            listener.onInterstitialAdClose(info);
        });
    }
}
