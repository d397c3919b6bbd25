/*
 * Runs ads of each format for the KS platform through the SDK and then checks the ad info and
 * events each one reports. Each test first serves a config for one position through
 * NetworkKit.config and then drives the ad through NetworkKit helpers. Several tests then start
 * AdapterHarness and call the KS adapter directly to reach edge cases that a normal request cannot
 * reach. A Recorder captures listener calls by method name, so a test can read back any argument
 * by name and index. The @After hook resets the served config after every test, because the SDK
 * state is shared across tests.
 */
package com.velmera.platform.adapters;

import static com.velmera.core.VelmeraKit.await;
import static com.velmera.core.VelmeraKit.position;
import static com.velmera.platform.AdapterHarness.bundle;
import static com.velmera.platform.AdapterHarness.idle;
import static com.velmera.platform.AdapterHarness.params;
import static com.velmera.platform.AdapterHarness.platform;
import static com.velmera.platform.AdapterHarness.activity;
import static com.velmera.platform.NetworkKit.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsBannerAd;
import com.kwad.sdk.api.StandIn;
import com.velmera.core.VelmeraKit;
import com.velmera.media.VelmeraConfig;
import com.velmera.media.ad.VelmeraBannerView;
import com.velmera.media.ad.VelmeraInterstitial;
import com.velmera.media.ad.VelmeraRewarded;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.adapter.params.VelmeraInitAdapterParams;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;
import com.velmera.media.nativeAd.VelmeraNativeAd;
import com.velmera.platform.AdapterHarness;
import com.velmera.platform.AdapterHarness.Recorder;
import com.velmera.platform.NetworkKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.server.VelmeraApiServer;
import org.junit.After;

/** KS: ad requests through the SDK to the KS adapters on the KS stand-in (E-04, E-26 ... E-31). */
@RunWith(RobolectricTestRunner.class)
public class KSAdaptersTest {

    /** The next test class's app start gets the stand-in's own config again. */
    @After
    public void restoreServedConfig() {
        // @After runs after every test, so the config is reset between the tests of this class as
        // well as before the next class starts.
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
    }
    /**
     * The shared init config for the tests. e04 serves its own app id instead, so the value it
     * waits for can only come from its own config.
     */
    private static final String INIT = "{\"app_id\":\"90010\"}";

    /**
     * Calls initializes directly, with no activity, and with params whose getCustomExtraParameters
     * yields a bundle holding only app_id. Callers read the returned Recorder as soon as this
     * returns, so they expect the completion to be reported before initializes returns.
     */
    private static Recorder init(VelmeraAdapter ks, String appId) {
        Recorder r = new Recorder();
        ks.initializes(params(VelmeraInitAdapterParams.class, "getCustomExtraParameters", bundle("app_id", appId)),
                null, r.as(VelmeraAdapter.OnCompletionListener.class));
        return r;
    }

    @Test
    public void e04_theSdkStartsKsAndOnlyTheFirstOfItsTwoReportsPasses() throws Exception {
        config("KS", "{\"app_id\":\"90004\"}", position("k04", "interstitial", "KS", "1004", 1));
        // App start applies the served config asynchronously, so the test polls for up to 5000
        // until the KS SDK reports app id 90004 from that config.
        await(() -> "90004".equals(KsAdSDK.getAppId()), 5000);

        // From here the KS adapter is driven directly through the harness rather than through an
        // ad request.
        AdapterHarness.start();
        VelmeraAdapter ks = platform("KS");
        Recorder ok = init(ks, "90005");
        // Exactly one onCompletion is recorded per init call, for this success and for both
        // failures below; argument 0 holds the status.
        assertEquals(Collections.singletonList("onCompletion"), ok.calls);
        assertEquals(VelmeraAdapter.InitializationStatus.INITIALIZED_SUCCESS, ok.arg("onCompletion", 0));
        Recorder bad = init(ks, "abc");
        assertEquals(Collections.singletonList("onCompletion"), bad.calls);
        // For the id "abc", argument 1 is expected to carry the platform's code and message in
        // this exact text form.
        assertEquals("init fail code:40001--msg:bad app id: abc", bad.arg("onCompletion", 1));
        // An empty app id is rejected with the null-id message.
        assertEquals("appId cannot be null", init(ks, "").arg("onCompletion", 1));
    }

    @Test
    public void e26_aSplashShowsOnceAttachedAndEndsWhenTapped() {
        config("KS", INIT, position("k26", "appopen", "KS", "1026", 1));
        assertEquals("KS", NetworkKit.splashTapped("k26", "KS splash 1026").info.getAdPlatform());
    }

    @Test
    public void e27_anInterstitialShowsOverTheTopActivityAndAPlayErrorCarriesCodeAndExtra() throws Exception {
        config("KS", INIT, position("k27", "interstitial", "KS", "1027", 1));
        // An activity must exist before show, since the interstitial is shown over the top
        // activity.
        activity();
        VelmeraKit.Events events = NetworkKit.show(new VelmeraInterstitial("k27"), null);
        assertEquals("KS", events.info.getAdPlatform());
        // Only the first four events are compared, and in order; any later events are ignored.
        assertEquals(Arrays.asList("load", "displayed", "click", "hidden"), events.seen.subList(0, 4));

        AdapterHarness.start();
        VelmeraInterstitialAdapter inter = platform("KS").createVelmeraInterstitialAdapter();
        Recorder r = new Recorder();
        VelmeraInterstitialAdapterListener l = r.as(VelmeraInterstitialAdapterListener.class);
        // The direct load uses ad unit "1". idle() lets the pending work run so that the load
        // callbacks arrive before show is called.
        inter.loadInterstitialAd(params(VelmeraPlatformParams.class, "adUnitId", "1"), null, l);
        idle();
        inter.showInterstitialAd(params(VelmeraPlatformParams.class), null, l);
        idle();
        // With that unit the show reports a display failure, and argument 1 is expected to have
        // code -1 and message "0".
        VelmeraAdapterError error = (VelmeraAdapterError) r.arg("onInterstitialAdDisplayFailed", 1);
        assertEquals(-1, error.getCode());
        assertEquals("0", error.getMessage());
    }

    @Test
    public void e28_aRewardedVideoRewardsThroughTheSdk() {
        config("KS", INIT, position("k28", "rewarded", "KS", "1028", 1));
        Activity activity = activity();
        VelmeraRewarded ad = new VelmeraRewarded("k28");
        // singletonMap is immutable, so it is copied into a HashMap to hand the ad a mutable local
        // extra map holding uid 7.
        ad.setLocalExtra(new HashMap<>(Collections.<String, Object>singletonMap("uid", 7)));
        VelmeraKit.Events events = NetworkKit.show(ad, null);
        assertEquals("KS", events.info.getAdPlatform());
        // reward is expected between displayed and click, within the first five events.
        assertEquals(Arrays.asList("load", "displayed", "reward", "click", "hidden"), events.seen.subList(0, 5));
        // After the rewarded ad closes, the activity it was shown over must still be running.
        assertFalse(activity.isFinishing());
    }

    /** E-29: the banner shows in the banner view and reports its click; its video sound is on only when not muted. */
    @Test
    public void e29_aBannerShowsInTheBannerViewAndReportsItsClick() throws Exception {
        config("KS", INIT, position("k29", "banner", "KS", "1029", 1));
        List<String> seen = new CopyOnWriteArrayList<>();
        VelmeraBannerView view = NetworkKit.banner(activity(), "k29", seen);
        // The first recorded event names the platform and the price, here 100.0.
        assertEquals("load KS 100.0", seen.get(0));
        view.getChildAt(0).performClick();
        // The click is reported asynchronously, so the test polls for up to 3000.
        await(() -> seen.contains("click"), 3000);

        AdapterHarness.start();
        VelmeraAdapter ks = platform("KS");
        Bundle muted = new Bundle();
        // Only the first banner gets IS_MUTED true; the second passes no custom extras at all.
        muted.putBoolean(VelmeraConfig.KEY.IS_MUTED, true);
        Recorder quiet = new Recorder();
        ks.createBannerAdapter().loadBannerAd(params(VelmeraPlatformParams.class, "adUnitId", "1", "getCustomExtraParameters",
                muted), null, quiet.as(VelmeraBannerListener.class));
        Recorder loud = new Recorder();
        ks.createBannerAdapter().loadBannerAd(params(VelmeraPlatformParams.class, "adUnitId", "1"), null,
                loud.as(VelmeraBannerListener.class));
        // Both loads stay pending until idle() lets their callbacks run, so the materials are read
        // only afterwards.
        idle();
        assertFalse(((KsBannerAd) ((VelmeraBannerMaterial) quiet.arg("onAdViewLoaded", 0)).getAdObject())
                .getVideoPlayConfig().isVideoSoundEnable());
        // With no mute key the sound is on, so a missing key counts as not muted.
        assertTrue(((KsBannerAd) ((VelmeraBannerMaterial) loud.arg("onAdViewLoaded", 0)).getAdObject())
                .getVideoPlayConfig().isVideoSoundEnable());
    }

    @Test
    public void e30_aNativeAdReachesTheAppAndItsBindingReportsImpressionAndClick() {
        config("KS", INIT, position("k30", "native", "KS", "1030", 1));
        Activity activity = activity();
        VelmeraNativeAd ad = NetworkKit.nativeAd(activity, "k30");
        // The title and the app name are expected to be the same string.
        assertEquals("KS ad 1030#0", ad.getTitle());
        assertEquals("KS ad 1030#0", ad.getAdNativeAppInfo().getAppName());
        assertEquals(Collections.singletonList("http://127.0.0.1:1/ks/1030/img0.jpg"), ad.getImageUrlList());
        View cta = new TextView(activity);
        // cta is the click target, and null means there is no close view.
        List<String> seen = NetworkKit.bind(activity, ad, cta, null);
        // Waiting 100 lets the impression be reported before the click, so the list order asserted
        // below holds.
        VelmeraKit.idle(100);
        cta.performClick();
        assertEquals(Arrays.asList("impression", "click"), seen);
    }

    @Test
    public void e31_theLosingKsAdNamesTheWinnerAndTheWinnerHearsThePrices() {
        NetworkKit.bid("KS", INIT, "k31", "1031", "300");
        // The loss notice is looked up by winEcpm 300, which matches the 300 passed to bid. It is
        // expected to carry adnType 2 and adnName "other".
        Map<String, Object> loss = NetworkKit.notice(StandIn.NOTICES, "winEcpm", 300);
        assertEquals(2, loss.get("adnType"));
        assertEquals("other", loss.get("adnName"));

        VelmeraInterstitial won = NetworkKit.bid("KS", INIT, "k31w", "1032", "50");
        // The winner's bidEcpm stays at 100, while highestLossEcpm follows the given price: first
        // the 50 passed to bid, then the 60 passed to winNotice.
        assertEquals(100L, NetworkKit.notice(StandIn.NOTICES, "highestLossEcpm", 50L).get("bidEcpm"));
        won.winNotice(60.0);
        assertEquals(100L, NetworkKit.notice(StandIn.NOTICES, "highestLossEcpm", 60L).get("bidEcpm"));
    }
}
