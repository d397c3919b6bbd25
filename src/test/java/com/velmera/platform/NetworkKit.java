package com.velmera.platform;

import static com.velmera.core.VelmeraKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmera.AppOpenAd;
import com.velmera.core.CoreSettings;
import com.velmera.core.VelmeraKit;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraBannerListener;
import com.velmera.impl.VelmeraBaseAd;
import com.velmera.media.VelmeraError;
import com.velmera.media.ad.VelmeraBannerView;
import com.velmera.media.ad.VelmeraInterstitial;
import com.velmera.media.ad.VelmeraNativeLoader;
import com.velmera.media.ad.VelmeraRewarded;
import com.velmera.media.nativeAd.VelmeraNativeAd;
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeEventListener;
import com.velmera.media.nativeOverseas.NativeVelmeraLoadListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ad requests through the SDK to a network's adapter: the config stand-in maps positions to the
 * network's units and gives it (and the test platform CSJ) init values.
 */
public final class NetworkKit {
    private NetworkKit() {
    }

    /** init is the network's init values, e.g. {"app_id":"1"}; positions as VelmeraKit.position makes them. */
    public static void config(String network, String init, String... positions) {
        VelmeraKit.config("{\"adPositions\":[" + String.join(",", positions) + "],\"adInit\":{\"" + network + "\":" + init
                + ",\"CSJ\":{\"app_id\":\"t\"}},\"extra\":{\"is_appopen_lb\":1,\"is_interstitial_lb\":1,"
                + "\"is_rewarded_lb\":1,\"is_banner_lb\":1,\"is_native_lb\":1,\"splash_timeout\":3000}}");
        // The SDK makes the platform adapters again for a new config.
        await(() -> CoreSettings.adapterCache.containsKey(network), 5000);
    }

    public static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** Waits for the stand-in to have sent a notice whose key holds value, and returns it. */
    public static Map<String, Object> notice(List<Map<String, Object>> notices, String key, Object value) {
        await(() -> find(notices, key, value) != null, 5000);
        return find(notices, key, value);
    }

    private static Map<String, Object> find(List<Map<String, Object>> notices, String key, Object value) {
        for (Map<String, Object> n : notices) {
            if (value.equals(n.get(key))) return n;
        }
        return null;
    }

    /**
     * Loads the ad (an AppOpenAd, VelmeraInterstitial or VelmeraRewarded) and shows it, a splash into container;
     * returns what the app hears by the time the ad is hidden (a splash: displayed).
     */
    public static VelmeraKit.Events show(Object ad, ViewGroup container) {
        VelmeraKit.Events events = new VelmeraKit.Events();
        if (ad instanceof AppOpenAd) {
            ((AppOpenAd) ad).setAdListener(events);
            ((AppOpenAd) ad).loadAd();
        } else {
            ((VelmeraBaseAd) ad).setAdListener(events);
            ((VelmeraBaseAd) ad).loadAd();
        }
        await(() -> events.seen.contains("load"), 5000);
        if (ad instanceof AppOpenAd) {
            ((AppOpenAd) ad).showInView(container);
            await(() -> events.seen.contains("displayed"), 3000);
            return events;
        }
        if (ad instanceof VelmeraRewarded) ((VelmeraRewarded) ad).showAd();
        else ((VelmeraInterstitial) ad).showAd();
        await(() -> events.seen.contains("hidden"), 3000);
        return events;
    }

    /**
     * Shows the position's splash in a container on an activity's screen, checks its text and taps
     * it; returns what the app heard by the time the splash closed.
     */
    public static VelmeraKit.Events splashTapped(String position, String text) {
        Activity activity = AdapterHarness.activity();
        FrameLayout container = new FrameLayout(activity);
        content(activity).addView(container);
        VelmeraKit.Events events = show(new AppOpenAd(position, VelmeraKit.sdk().getVelmeraCore(), 3000), container);
        TextView view = (TextView) container.getChildAt(0);
        assertEquals(text, view.getText().toString());
        view.performClick();
        await(() -> events.seen.contains("hidden"), 3000);
        assertTrue(events.seen.contains("click"));
        return events;
    }

    /**
     * Serves an interstitial position where the network's unit bids against the test platform CSJ
     * at rival (counted at discount), and loads it; returns the ad once the app heard its load.
     */
    public static VelmeraInterstitial bid(String network, String init, String position, String unit, String rival) {
        return bid(network, init, position, unit, rival, 1);
    }

    public static VelmeraInterstitial bid(String network, String init, String position, String unit, String rival, double discount) {
        config(network, init, VelmeraKit.position(position, "interstitial", network, unit, 1, "CSJ", rival, discount));
        VelmeraInterstitial ad = new VelmeraInterstitial(position);
        VelmeraKit.Events events = new VelmeraKit.Events();
        ad.setAdListener(events);
        ad.loadAd();
        await(() -> events.seen.contains("load"), 5000);
        return ad;
    }

    /** Loads the position's banner into a view shown in the activity; seen gets what the app hears. */
    public static VelmeraBannerView banner(Activity activity, String position, List<String> seen) {
        VelmeraBannerView view = new VelmeraBannerView(activity);
        content(activity).addView(view);
        view.setUnitId(position);
        view.setBannerAdListener(new VelmeraBannerListener() {
            @Override
            public void onBannerLoad(VelmeraAdInfo info) {
                seen.add("load " + info.getAdPlatform() + " " + info.getPrice());
            }

            @Override
            public void onBannerFail(String adUnitId, VelmeraError error) {
                seen.add("fail " + error.getCode());
            }

            @Override
            public void onBannerClose(VelmeraAdInfo info) {
                seen.add("close");
            }

            @Override
            public void onBannerShow(VelmeraAdInfo info) {
                seen.add("show");
            }

            @Override
            public void onBannerClicked(VelmeraAdInfo info) {
                seen.add("click");
            }
        });
        view.loadAd();
        await(() -> seen.contains("show") || seen.toString().contains("fail"), 5000);
        return view;
    }

    /** The app's native ad for the position, or the error its load failed with. */
    @SuppressWarnings("unchecked")
    public static <T> T nativeAd(Activity activity, String position) {
        List<Object> got = new CopyOnWriteArrayList<>();
        new VelmeraNativeLoader(activity, position, new NativeVelmeraLoadListener() {
            @Override
            public void onNativeAdLoaded(VelmeraNativeAd ad) {
                got.add(ad);
            }

            @Override
            public void onNativeAdLoadFail(VelmeraError error) {
                got.add(error);
            }
        }).loadAd();
        await(() -> !got.isEmpty(), 8000);
        return (T) got.get(0);
    }

    /** Binds the ad with one click view and an optional close view; returns what the app hears of it. */
    public static List<String> bind(Activity activity, VelmeraNativeAd ad, View click, View close) {
        List<String> seen = new CopyOnWriteArrayList<>();
        ad.setEventListener(new VelmeraNativeEventListener() {
            @Override
            public void onImpression(VelmeraNativeAdView view, VelmeraAdInfo info) {
                seen.add("impression");
            }

            @Override
            public void onNativeAdClick(VelmeraNativeAdView view, VelmeraAdInfo info) {
                seen.add("click");
            }

            @Override
            public void onAdClose(VelmeraNativeAdView view) {
                seen.add("close");
            }
        });
        ad.setDislikeCallbackListener(info -> seen.add("dislike"));
        ad.bindView(new VelmeraNativeAdView(activity), Collections.singletonList(click), close);
        return seen;
    }
}
