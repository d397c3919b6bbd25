/*
 * Test helpers that start the SDK for each test and wrap each public ad type's getAd in a listener
 * that records into a Result. start blocks until the init callback fires; each load then returns a
 * Result that waitFor fills by polling while idling Robolectric's main looper, so callbacks posted
 * to the main thread get to run on the test thread. saveSlot and hcAdn write slot configs straight
 * into an engine's config provider, and adapterOf reads the engine adapter out of a public ad by
 * reflection. Every wait shares the same 15-second deadline.
 */
package com.elravo.sdk.business;

import android.app.Application;
import android.os.Looper;

import com.elravo.api.AdError;
import com.elravo.api.GlobalConfig;
import com.elravo.api.InitCallback;
import com.elravo.api.InterstitialAd;
import com.elravo.api.NativeAd;
import com.elravo.api.NoahSdk;
import com.elravo.api.NoahSdkConfig;
import com.elravo.api.RequestInfo;
import com.elravo.api.RewardedVideoAd;
import com.elravo.api.SplashAd;
import com.elravo.external.server.NoahServers;
import com.elravo.replace.ISplashRewardListener;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.modelconfig.ModelInfoManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the SDK against its servers' stand-ins as velmera's huichuan adapter does, and loads ads
 * through com.elravo.api, recording what the listeners hear.
 */
public final class HcKit {
    private HcKit() {
    }

    public static void start(Application app) throws Exception {
        // The servers start first; saveSlot later reads their base URL for request_url.
        NoahServers.start();
        // As in a new app process, the model config manager (started once per process) follows
        // this start's config model.
        Field initialized = ModelInfoManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(ModelInfoManager.getInstance())).set(false);
        // A single-element array lets the anonymous callback set a flag the enclosing method
        // reads; success and fail both set it, so start returns after either outcome without
        // telling them apart.
        final boolean[] done = new boolean[1];
        NoahSdk.initAsync(app, new NoahSdkConfig.Builder().setAppKey("hc_app")
                .setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                    @Override
                    public String getOAID() {
                        return "oaid";
                    }

                    @Override
                    public String getOAID2() {
                        return "";
                    }
                }).build(), new GlobalConfig.Builder().build(), new InitCallback() {
            @Override
            public void success() {
                done[0] = true;
            }

            @Override
            public void fail(int code, String message) {
                done[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /**
     * Polls condition about every 10 ms, idling the main looper between checks so main-thread
     * callbacks run; throws AssertionError("timed out") once more than 15000 ms have passed, and
     * returns at once without idling if the condition already holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** What one load heard: the ad, the error and the events in order. */
    public static final class Result<T> {
        /**
         * If listener callbacks run on another thread, volatile makes their writes visible to the
         * thread polling in await.
         */
        public volatile T ad;
        public volatile AdError error;
        /**
         * Filled by the list form of onAdLoaded; it does not count toward done, so a load that
         * only delivers a list keeps await waiting until the deadline.
         */
        public volatile List<T> all;
        /**
         * Event names in arrival order; listeners keep appending after await returns, so tests
         * read it again after driving show, click or close.
         */
        public final List<String> events = new ArrayList<>();

        /**
         * A load is over once either the ad or the error is set; a Result that gets neither makes
         * await throw after waitFor's 15 seconds.
         */
        boolean done() {
            return ad != null || error != null;
        }

        public Result<T> await() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done();
                }
            });
            return this;
        }
    }

    public static Result<NativeAd> loadNative(Application app, String slot) throws Exception {
        // Same as the three-argument form with an empty RequestInfo.
        return loadNative(app, slot, new RequestInfo());
    }

    public static Result<NativeAd> loadNative(Application app, String slot, RequestInfo info) throws Exception {
        return startNative(app, slot, info).await();
    }

    /** Starts a native load without waiting. */
    public static Result<NativeAd> startNative(Application app, String slot, RequestInfo info) {
        // The Result is returned before any callback arrives, so callers either await it or poll
        // its fields; download status and generic ad events are not recorded.
        final Result<NativeAd> r = new Result<>();
        NativeAd.getAd(app, slot, info, new NativeAd.AdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                r.ad = ad;
            }

            @Override
            public void onAdLoaded(List<NativeAd> ads) {
                r.all = ads;
            }

            @Override
            public void onAdShown(NativeAd ad) {
                r.events.add("shown");
            }

            @Override
            public void onAdClicked(NativeAd ad) {
                r.events.add("clicked");
            }

            @Override
            public void onDownloadStatusChanged(NativeAd ad, int status) {
            }

            @Override
            public void onAdClosed(NativeAd ad) {
                r.events.add("closed");
            }

            @Override
            public void onAdError(AdError adError) {
                r.error = adError;
            }

            @Override
            public void onAdEvent(NativeAd ad, int event, Object extra) {
            }
        });
        return r;
    }

    /** The engine's ad behind a public ad. */
    public static AdnAdapter adapterOf(Object ad) throws Exception {
        // Reads the private field handle declared on com.elravo.api.NoahAd; ad must be an instance
        // of that class or a subclass, and the cast fails with ClassCastException if the field
        // holds something other than an AdnAdapter.
        Field field = Class.forName("com.elravo.api.NoahAd").getDeclaredField("handle");
        field.setAccessible(true);
        return (AdnAdapter) field.get(ad);
    }

    /** A huichuan placement of the slot, loading from the ad server's stand-in. */
    public static JSONObject hcAdn(String slot) throws Exception {
        // The placement id is the slot plus _hc, so slot s1 gives s1_hc; adn_id is always 1.
        return new JSONObject().put("adn_id", 1).put("placement_id", slot + "_hc");
    }

    /**
     * Saves the slot's config in the engine as a config answer would: its ad type, its sdk
     * configs (plus the ad server's URL) and one level of adns (one huichuan placement if null).
     */
    public static void saveSlot(AdEngine engine, String slot, int adType, JSONObject sdkConfigs, JSONArray adns) throws Exception {
        // A given sdkConfigs object is modified in place: request_url is put into it, replacing
        // any value it had, so a base URL B gives B + /hc/ad.
        JSONObject sdk = sdkConfigs != null ? sdkConfigs : new JSONObject();
        sdk.put("request_url", NoahServers.getBaseUrl() + "/hc/ad");
        // Builds slot_key, app_key, ad_type, sdk_configs and mediations, the last holding one
        // mediation with the given adns or, when adns is null, a one-element array from
        // hcAdn(slot).
        JSONObject slotConfig = new JSONObject().put("slot_key", slot).put("app_key", "hc_app").put("ad_type", adType)
                .put("sdk_configs", sdk)
                .put("mediations", new JSONArray().put(new JSONObject().put("adns", adns != null ? adns : new JSONArray().put(hcAdn(slot)))));
        // Stored under the slot key, wrapped as an object whose slot_configs array holds this one
        // slot config.
        engine.getConfigProvider().saveSlotConfig(slot, new JSONObject().put("slot_configs", new JSONArray().put(slotConfig)));
    }

    public static Result<InterstitialAd> loadInterstitial(android.content.Context context, String slot) throws Exception {
        // Unlike startNative, this and the other typed loaders await before returning, so a load
        // that ends in neither ad nor error fails the calling test with the timeout.
        final Result<InterstitialAd> r = new Result<>();
        InterstitialAd.getAd(context, slot, new InterstitialAd.AdListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                r.ad = ad;
            }

            @Override
            public void onVideoStart(InterstitialAd ad) {
            }

            @Override
            public void onVideoEnd(InterstitialAd ad) {
            }

            @Override
            public void onAdError(AdError adError) {
                r.error = adError;
            }

            @Override
            public void onAdShown(InterstitialAd ad) {
                r.events.add("shown");
            }

            @Override
            public void onAdClosed(InterstitialAd ad) {
                r.events.add("closed");
            }

            @Override
            public void onAdClicked(InterstitialAd ad) {
                r.events.add("clicked");
            }
        });
        return r.await();
    }

    public static Result<RewardedVideoAd> loadRewarded(android.app.Activity activity, String slot) throws Exception {
        // Rewarded loads take an Activity rather than a Context; video start, video end and reward
        // are recorded besides shown, closed and clicked.
        final Result<RewardedVideoAd> r = new Result<>();
        RewardedVideoAd.getAd(activity, slot, new RewardedVideoAd.AdListener() {
            @Override
            public void onAdLoaded(RewardedVideoAd ad) {
                r.ad = ad;
            }

            @Override
            public void onVideoStart(RewardedVideoAd ad) {
                r.events.add("videoStart");
            }

            @Override
            public void onVideoEnd(RewardedVideoAd ad) {
                r.events.add("videoEnd");
            }

            @Override
            public void onAdError(AdError adError) {
                r.error = adError;
            }

            @Override
            public void onAdShown(RewardedVideoAd ad) {
                r.events.add("shown");
            }

            @Override
            public void onAdClosed(RewardedVideoAd ad) {
                r.events.add("closed");
            }

            @Override
            public void onAdClicked(RewardedVideoAd ad) {
                r.events.add("clicked");
            }

            @Override
            public void onRewarded(RewardedVideoAd ad) {
                r.events.add("rewarded");
            }
        });
        return r.await();
    }

    public static Result<SplashAd> loadSplash(Application app, String slot) throws Exception {
        final Result<SplashAd> r = new Result<>();
        // Splash records shown, clicked, timeover and skip; landing-page, reward, click-intercept
        // and extra-stat callbacks are ignored.
        SplashAd.getAd(app, slot, new SplashAd.AdListener() {
            @Override
            public void onAdLoaded(SplashAd ad) {
                r.ad = ad;
            }

            @Override
            public void onAdError(AdError adError) {
                r.error = adError;
            }

            @Override
            public void onAdShown(SplashAd ad) {
                r.events.add("shown");
            }

            @Override
            public void onAdClicked(SplashAd ad) {
                r.events.add("clicked");
            }

            @Override
            public void onAdTimeOver(SplashAd ad) {
                r.events.add("timeover");
            }

            @Override
            public void onSplashLpShow(boolean show) {
            }

            @Override
            public void onAdSkip(SplashAd ad) {
                r.events.add("skip");
            }

            @Override
            public void onAdReward(ISplashRewardListener rewardListener) {
            }

            @Override
            public void onInterceptClick(int type, Map<String, String> params) {
            }

            @Override
            public void onAdExtraStat(int type, String name, Map<String, String> params) {
            }
        });
        return r.await();
    }
}
