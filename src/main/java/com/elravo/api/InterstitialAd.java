/*
 * getAd creates the wrapper before loading, and load reports on the main thread. On success the
 * first handle is attached, so its events reach onAdEvent, which forwards five of them to the
 * host's listener. show does nothing until a valid handle is attached.
 */
package com.elravo.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * A full-screen interstitial ad of one slot.
 */
public class InterstitialAd extends NoahAd {
    private final Context context;
    private final AdListener listener;

    private InterstitialAd(Context context, AdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static void getAd(Context context, String slotKey, final AdListener listener) {
        final InterstitialAd ad = new InterstitialAd(context, listener);
        load(context, IAdEngineBridge.AD_TYPE_INTERSTITIAL, slotKey, null, new IAdEngineBridge.AdLoadListener() {
            @Override
            public void onAdLoaded(List<IAdHandle> ads) {
                // load turns a null or empty list into NO_FILL, so get(0) has an element here. Any
                // further handles are left unattached.
                ad.attach(ads.get(0));
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdError(AdError error) {
                listener.onAdError(error);
            }
        });
    }

    public void show() {
        if (isValid()) {
            // A context that is not an Activity, such as an Application, is passed on as null.
            handle.show(context instanceof Activity ? (Activity) context : null);
        }
    }

    @Override
    public void onAdEvent(int event, Object extra) {
        switch (event) {
            case IAdHandle.EVENT_SHOWN:
                listener.onAdShown(this);
                break;
            case IAdHandle.EVENT_CLICKED:
                listener.onAdClicked(this);
                break;
            case IAdHandle.EVENT_CLOSED:
                listener.onAdClosed(this);
                break;
            case IAdHandle.EVENT_VIDEO_START:
                listener.onVideoStart(this);
                break;
            case IAdHandle.EVENT_VIDEO_END:
                listener.onVideoEnd(this);
                break;
            // Rewarded, skip, time-over, download and any other events are dropped for
            // interstitials.
            default:
                break;
        }
    }

    public interface AdListener {
        void onAdLoaded(InterstitialAd ad);

        void onVideoStart(InterstitialAd ad);

        void onVideoEnd(InterstitialAd ad);

        void onAdError(AdError adError);

        void onAdShown(InterstitialAd ad);

        void onAdClosed(InterstitialAd ad);

        void onAdClicked(InterstitialAd ad);
    }
}
