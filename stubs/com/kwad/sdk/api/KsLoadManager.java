// Stand-in for the KS (Kuaishou ad network) SDK's loader: each load answers on the main thread with ads
// built from the scene (a scene whose unit id is not positive has no ad).
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    public static final int NO_AD = 40003;

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface BannerAdListener {
        void onError(int code, String msg);

        void onBannerAdLoad(KsBannerAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> list);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    private static boolean noFill(KsScene scene) {
        return scene.getPosId() <= 0;
    }

    public void loadNativeAd(KsScene scene, NativeAdListener l) {
        StandIn.post(() -> {
            if (noFill(scene)) {
                l.onError(NO_AD, "no ad for unit " + scene.getPosId());
                return;
            }
            List<KsNativeAd> list = new ArrayList<>();
            for (int i = 0; i < scene.getAdNum(); i++) list.add(new KsNativeAd(scene, i));
            l.onNativeAdLoad(list);
        });
    }

    public void loadBannerAd(KsScene scene, BannerAdListener l) {
        StandIn.post(() -> {
            if (noFill(scene)) l.onError(NO_AD, "no ad for unit " + scene.getPosId());
            else l.onBannerAdLoad(new KsBannerAd(scene));
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener l) {
        StandIn.post(() -> {
            if (noFill(scene)) {
                l.onError(NO_AD, "no ad for unit " + scene.getPosId());
                return;
            }
            List<KsInterstitialAd> list = new ArrayList<>();
            list.add(new KsInterstitialAd(scene));
            l.onRequestResult(list.size());
            l.onInterstitialAdLoad(list);
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener l) {
        StandIn.post(() -> {
            if (noFill(scene)) {
                l.onError(NO_AD, "no ad for unit " + scene.getPosId());
                return;
            }
            List<KsRewardVideoAd> list = new ArrayList<>();
            list.add(new KsRewardVideoAd(scene));
            l.onRewardVideoResult(list);
            l.onRewardVideoAdLoad(list);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener l) {
        StandIn.post(() -> {
            if (noFill(scene)) {
                l.onError(NO_AD, "no ad for unit " + scene.getPosId());
                return;
            }
            l.onRequestResult(1);
            l.onSplashScreenAdLoad(new KsSplashScreenAd(scene));
        });
    }
}
