/*
 * Wraps an engine ad handle as a splash ad. getAd builds the wrapper first, so the load callback
 * can attach the first returned handle before telling the listener; errors pass straight through.
 * The host then calls showSplashAd with a container. The handle's events come back through
 * onAdEvent, which turns them into listener calls.
 */
package com.elravo.api;

import android.content.Context;
import android.view.ViewGroup;

import com.elravo.replace.ISplashRewardListener;

import java.util.List;
import java.util.Map;

/**
 * A splash (app-open) ad of one slot, drawn into the host's container.
 */
public class SplashAd extends NoahAd {
    private final AdListener listener;

    private SplashAd(AdListener listener) {
        this.listener = listener;
    }

    public static void getAd(Context context, String slotKey, final AdListener listener) {
        final SplashAd ad = new SplashAd(listener);
        load(context, IAdEngineBridge.AD_TYPE_SPLASH, slotKey, null, new IAdEngineBridge.AdLoadListener() {
            @Override
            public void onAdLoaded(List<IAdHandle> ads) {
                ad.attach(ads.get(0));
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdError(AdError error) {
                listener.onAdError(error);
            }
        });
    }

    public void showSplashAd(ViewGroup container) {
        // Does nothing when the ad is not valid or no container is given.
        if (isValid() && container != null) {
            handle.showIn(container);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAdEvent(int event, Object extra) {
        switch (event) {
            case IAdHandle.EVENT_SHOWN:
                listener.onAdShown(this);
                break;
            case IAdHandle.EVENT_CLICKED:
                listener.onAdClicked(this);
                break;
            case IAdHandle.EVENT_SKIP:
                listener.onAdSkip(this);
                break;
            // Time-over and close share one case, so the listener hears onAdTimeOver for either.
            case IAdHandle.EVENT_TIME_OVER:
            case IAdHandle.EVENT_CLOSED:
                listener.onAdTimeOver(this);
                break;
            case IAdHandle.EVENT_REWARDED:
                // The reward is forwarded only when the event carries an ISplashRewardListener.
                // Any other extra, including null, is dropped.
                if (extra instanceof ISplashRewardListener) {
                    listener.onAdReward((ISplashRewardListener) extra);
                }
                break;
            // Events without a case here are dropped, so onSplashLpShow, onInterceptClick and
            // onAdExtraStat are never called from this method.
            default:
                break;
        }
    }

    public interface AdListener {
        void onAdLoaded(SplashAd ad);

        void onAdError(AdError adError);

        void onAdShown(SplashAd ad);

        void onAdClicked(SplashAd ad);

        void onAdTimeOver(SplashAd ad);

        void onSplashLpShow(boolean show);

        void onAdSkip(SplashAd ad);

        void onAdReward(ISplashRewardListener rewardListener);

        void onInterceptClick(int type, Map<String, String> params);

        void onAdExtraStat(int type, String name, Map<String, String> params);
    }
}
