/*
 * Runs ads of each format for the Sigmob platform through the SDK and then checks the reported
 * info, events, video callbacks and bid notices. e07 also checks how app start configures the
 * shared WindAds options and its custom controller. It then calls the adapter directly to check
 * the init rules. e40 passes a destroyed activity straight to the rewarded adapter. The @After
 * hook resets the served config after each test, since the SDK state and WindAds.sharedAds()
 * persist across tests.
 */
package com.velmera.platform.adapters;

import static com.velmera.core.VelmeraKit.await;
import static com.velmera.core.VelmeraKit.position;
import static com.velmera.platform.AdapterHarness.bundle;
import static com.velmera.platform.AdapterHarness.params;
import static com.velmera.platform.AdapterHarness.platform;
import static com.velmera.platform.AdapterHarness.activity;
import static com.velmera.platform.NetworkKit.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sigmob.windad.StandIn;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.velmera.core.VelmeraKit;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.ad.VelmeraInterstitial;
import com.velmera.media.ad.VelmeraRewarded;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraInitAdapterParams;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.nativeAd.VelmeraNativeAd;
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.platform.AdapterHarness;
import com.velmera.platform.AdapterHarness.Recorder;
import com.velmera.platform.NetworkKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.server.VelmeraApiServer;
import org.junit.After;

/** Sigmob: ad requests through the SDK to the Sigmob adapters on the Sigmob stand-in (E-07, E-38 ... E-42). */
@RunWith(RobolectricTestRunner.class)
public class SigmobAdaptersTest {

    /** The next test class's app start gets the stand-in's own config again. */
    @After
    public void restoreServedConfig() {
        // Runs after every test, so each test in this class also starts from the reset config.
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
    }
    /**
     * Both app_id and app_key are given, since e07 shows that init without app_key fails.
     */
    private static final String INIT = "{\"app_id\":\"6877\",\"app_key\":\"k1\"}";

    @Test
    public void e07_theSdkStartsSigmobWithIdAndKeyAndItsControllerKeepsTheOaidOut() throws Exception {
        config("Sigmob", "{\"app_id\":\"6807\",\"app_key\":\"k7\"}", position("s07", "interstitial", "Sigmob", "I07", 1));
        // Polls until app start has applied the options. The null check covers the time before any
        // options exist, and the key check waits for this config's k7.
        await(() -> WindAds.sharedAds().getOptions() != null && "k7".equals(WindAds.sharedAds().getOptions().getAppKey()), 5000);
        WindAdOptions options = WindAds.sharedAds().getOptions();
        assertEquals("6807", options.getAppId());
        // The controller set by app start denies OAID use and returns an empty OAID.
        assertFalse(options.getCustomController().isCanUseOaid());
        assertEquals("", options.getCustomController().getDevOaid());

        AdapterHarness.start();
        VelmeraAdapter sigmob = platform("Sigmob");
        // This platform offers no banner adapter, so createBannerAdapter returns null.
        assertNull(sigmob.createBannerAdapter());
        Recorder bad = new Recorder();
        // With only app_id given, init fails, and argument 1 of onCompletion holds the message
        // below.
        sigmob.initializes(params(VelmeraInitAdapterParams.class, "getCustomExtraParameters", bundle("app_id", "6877")),
                null, bad.as(VelmeraAdapter.OnCompletionListener.class));
        assertEquals("appId or appKey cannot be null", bad.arg("onCompletion", 1));
        Recorder ok = new Recorder();
        // With both keys present, init goes on. The shared options' controller then allows
        // location, while the OAID stays denied as shown above.
        sigmob.initializes(params(VelmeraInitAdapterParams.class, "getCustomExtraParameters", bundle("app_id", "1", "app_key", "2")),
                null, ok.as(VelmeraAdapter.OnCompletionListener.class));
        assertTrue(WindAds.sharedAds().getOptions().getCustomController().isCanUseLocation());
    }

    @Test
    public void e38_aSplashShowsInTheContainerAndClosesWhenTapped() {
        config("Sigmob", INIT, position("s38", "appopen", "Sigmob", "S38", 1));
        VelmeraKit.Events events = NetworkKit.splashTapped("s38", "Sigmob splash S38");
        assertEquals("Sigmob", events.info.getAdPlatform());
        // The ad info reports its currency as CNY.
        assertEquals("CNY", events.info.getCurrency());
    }

    @Test
    public void e39_anInterstitialShowsThroughTheSdk() {
        config("Sigmob", INIT, position("s39", "interstitial", "Sigmob", "I39", 1));
        VelmeraKit.Events events = NetworkKit.show(new VelmeraInterstitial("s39"), null);
        assertEquals("Sigmob", events.info.getAdPlatform());
        // The first four events must come in this order.
        assertEquals(Arrays.asList("load", "displayed", "click", "hidden"), events.seen.subList(0, 4));
    }

    @Test
    public void e40_aRewardedVideoNeedsALiveActivityAndRewardsThroughTheSdk() throws Exception {
        config("Sigmob", INIT, position("s40", "rewarded", "Sigmob", "R40", 1));
        // The rewarded path through the SDK needs a live activity, so one is created first.
        activity();
        VelmeraKit.Events events = NetworkKit.show(new VelmeraRewarded("s40"), null);
        assertEquals(Arrays.asList("load", "displayed", "reward", "click", "hidden"), events.seen.subList(0, 5));

        AdapterHarness.start();
        Recorder r = new Recorder();
        // The activity is built, set up and then destroyed, so the load gets an activity that is
        // no longer alive.
        Activity dead = Robolectric.buildActivity(Activity.class).setup().destroy().get();
        platform("Sigmob").createRewardedAdapter().loadRewardedAd(params(VelmeraPlatformParams.class, "adUnitId", "R1"),
                dead, r.as(VelmeraRewardedAdapterListener.class));
        // The failure is read with no idle in between, so it is reported at once. assertSame
        // requires the shared MISSING_ACTIVITY instance rather than an equal error.
        assertSame(VelmeraAdapterError.MISSING_ACTIVITY, r.arg("onRewardedAdLoadFailed", 1));
    }

    @Test
    public void e41_aNativeAdCarriesItsAppInfoToTheAppAndReportsImpressionAndClick() {
        config("Sigmob", INIT, position("s41", "native", "Sigmob", "N41", 1));
        Activity activity = activity();
        VelmeraNativeAd ad = NetworkKit.nativeAd(activity, "s41");
        assertEquals("Sigmob ad N41#0", ad.getTitle());
        assertEquals("Sigmob ad N41#0", ad.getAdNativeAppInfo().getAppName());
        // The app info also carries version "1.0".
        assertEquals("1.0", ad.getAdNativeAppInfo().getAppVersion());
        View cta = new TextView(activity);
        List<String> seen = NetworkKit.bind(activity, ad, cta, null);
        // Waiting 100 lets the impression arrive before the click, so the order asserted below
        // holds.
        VelmeraKit.idle(100);
        cta.performClick();
        assertEquals(Arrays.asList("impression", "click"), seen);
    }

    /** E-41: a video ad plays in the multi-image view the app named, and the app's video listener hears it. */
    @Test
    public void e41_aVideoAdPlaysInTheAppsViewAndTheAppHearsIt() {
        config("Sigmob", INIT, position("s41v", "native", "Sigmob", "video41", 1));
        Activity activity = activity();
        VelmeraNativeAd ad = NetworkKit.nativeAd(activity, "s41v");
        Recorder video = new Recorder();
        // Recorder acts as the app's video listener, so its calls list is the video events in the
        // order they arrived.
        ad.setVideoListener(video.as(VelmeraNativeMaterial.VelmeraVideoListener.class));
        VelmeraNativeAdView view = new VelmeraNativeAdView(activity);
        // The app names this multi-image view as the container the video plays in.
        view.setMutiImageView(new FrameLayout(activity));
        // Binds with no click views and no close view; playback alone must produce the video
        // events.
        ad.bindView(view, Collections.emptyList(), null);
        await(() -> video.calls.contains("onVideoComplete"), 3000);
        // Exactly three calls are expected, in this order, with the progress update coming before
        // start.
        assertEquals(Arrays.asList("onVideoProgressUpdate", "onVideoStart", "onVideoComplete"), video.calls);
    }

    @Test
    public void e42_bidNoticesCarryAuctionPriceCurrencyAndLossReason() {
        NetworkKit.bid("Sigmob", INIT, "s42", "I42", "300");
        // Loss notice fields use upper-case keys, and the prices here are ints where MS uses
        // doubles.
        Map<String, Object> loss = NetworkKit.notice(StandIn.NOTICES, "AUCTION_PRICE", 300);
        assertEquals("CNY", loss.get("CURRENCY"));
        assertEquals(1, loss.get("LOSS_REASON"));
        // ADN_ID is the string "10001", not a number.
        assertEquals("10001", loss.get("ADN_ID"));

        VelmeraInterstitial won = NetworkKit.bid("Sigmob", INIT, "s42w", "I42w", "50");
        // The winner's AUCTION_PRICE stays at 100, while HIGHEST_LOSS_PRICE follows first the 50
        // passed to bid and then the 60 passed to winNotice.
        assertEquals(100, NetworkKit.notice(StandIn.NOTICES, "HIGHEST_LOSS_PRICE", 50).get("AUCTION_PRICE"));
        won.winNotice(60.0);
        assertEquals(100, NetworkKit.notice(StandIn.NOTICES, "HIGHEST_LOSS_PRICE", 60).get("AUCTION_PRICE"));
    }
}
