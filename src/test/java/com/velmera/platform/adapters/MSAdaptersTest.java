/*
 * Runs ads of each format for the MS platform through the SDK and then checks the reported ad info
 * and event lists. setUp starts AdapterHarness and looks up the MS adapter before every test. Only
 * the bidding test uses that adapter directly, to trigger both bid callbacks with no price.
 * Recorder captures listener calls, and the @After hook resets the served config after each test.
 */
package com.velmera.platform.adapters;

import static com.velmera.core.VelmeraKit.await;
import static com.velmera.core.VelmeraKit.position;
import static com.velmera.platform.AdapterHarness.activity;
import static com.velmera.platform.AdapterHarness.idle;
import static com.velmera.platform.AdapterHarness.params;
import static com.velmera.platform.AdapterHarness.platform;
import static org.junit.Assert.assertEquals;
import static com.velmera.platform.NetworkKit.config;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meishu.sdk.core.ad.MsBaseAd;
import com.velmera.AppOpenAd;
import com.velmera.core.VelmeraKit;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.ad.VelmeraBannerView;
import com.velmera.media.ad.VelmeraInterstitial;
import com.velmera.media.ad.VelmeraRewarded;
import com.velmera.media.nativeAd.VelmeraNativeAd;
import com.velmera.platform.AdapterHarness;
import com.velmera.platform.AdapterHarness.Recorder;
import com.velmera.platform.NetworkKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.server.VelmeraApiServer;
import org.junit.After;

/** MS (Meishu): ad requests through the SDK to the MS adapters on the MS stand-in: E-32 ... E-37 (E-06 runs through the SDK in PlatformSdkTest). */
@RunWith(RobolectricTestRunner.class)
public class MSAdaptersTest {

    /** The next test class's app start gets the stand-in's own config again. */
    @After
    public void restoreServedConfig() {
        // Runs after every test, so each test in this class also starts from the reset config.
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
    }
    /**
     * The init config given to every position served in this class.
     */
    private static final String INIT = "{\"app_id\":\"ms-app\"}";
    /**
     * Replaced in setUp before each test, so no adapter state carries over between tests.
     */
    private VelmeraAdapter ms;

    @Before
    public void setUp() throws Exception {
        AdapterHarness.start();
        ms = platform("MS");
    }

    @Test
    public void e32_splashLoadsThroughTheSdkRendersAndShowsIntoTheContainer() {
        config("MS", INIT, position("m32", "appopen", "MS", "S1", 1));
        FrameLayout container = new FrameLayout(activity());
        // Unlike the other formats, which pass null, the splash is given a container to show into.
        VelmeraKit.Events events = NetworkKit.show(new AppOpenAd("m32", VelmeraKit.sdk().getVelmeraCore(), 3000), container);
        assertEquals("MS", events.info.getAdPlatform());
        // The price is compared with delta 0, so it must be exactly 100.0.
        assertEquals(100.0, events.info.getPrice(), 0);
        // hidden arrives asynchronously, so the test waits for it and then checks the other events
        // for presence only, not order.
        await(() -> events.seen.contains("hidden"), 3000);
        assertTrue(events.seen.containsAll(Arrays.asList("displayed", "click")));
    }

    @Test
    public void e33_interstitialLoadsAndShowsOnALiveActivityThroughTheSdk() {
        config("MS", INIT, position("m33", "interstitial", "MS", "I1", 1));
        // Creates the live activity that the interstitial needs to show on.
        activity();
        VelmeraKit.Events events = NetworkKit.show(new VelmeraInterstitial("m33"), null);
        assertEquals(100.0, events.info.getPrice(), 0);
        assertEquals(Arrays.asList("load", "displayed", "click", "hidden"), events.seen.subList(0, 4));
    }

    @Test
    public void e34_rewardedPlaysAndRewardsThroughTheSdk() {
        config("MS", INIT, position("m34", "rewarded", "MS", "R1", 1));
        activity();
        VelmeraKit.Events events = NetworkKit.show(new VelmeraRewarded("m34"), null);
        assertEquals("MS", events.info.getAdPlatform());
        // Only presence is checked here, not order.
        assertTrue(events.seen.containsAll(Arrays.asList("displayed", "reward", "click")));
    }

    @Test
    public void e35_bannerRendersIntoTheBannerViewAndReportsItsClick() {
        config("MS", INIT, position("m35", "banner", "MS", "B1", 1));
        List<String> seen = new CopyOnWriteArrayList<>();
        VelmeraBannerView view = NetworkKit.banner(activity(), "m35", seen);
        assertEquals("load MS 100.0", seen.get(0));
        // The clickable view sits at some depth of nested containers. The loop follows first
        // children until a first child is not a ViewGroup, and clicks that child.
        ViewGroup frame = (ViewGroup) view.getChildAt(0);
        while (frame.getChildAt(0) instanceof ViewGroup) frame = (ViewGroup) frame.getChildAt(0);
        frame.getChildAt(0).performClick();
        // The click is reported asynchronously, so the test polls for up to 3000.
        await(() -> seen.contains("click"), 3000);
    }

    @Test
    public void e36_nativeReachesTheAppAndForwardsExposureAndClicks() {
        config("MS", INIT, position("m36", "native", "MS", "N1", 1));
        Activity activity = activity();
        VelmeraNativeAd ad = NetworkKit.nativeAd(activity, "m36");
        assertEquals("MS N1 #0", ad.getTitle());
        // Exactly one image URL is expected, built from unit N1 and ad index 0.
        assertEquals(Collections.singletonList("ms://N1/0/image0.png"), ad.getImageUrlList());
        View title = new TextView(activity);
        // The title view is the click target, and null means there is no close view.
        List<String> seen = NetworkKit.bind(activity, ad, title, null);
        // Waiting 100 lets the impression arrive before the click, so the order asserted below
        // holds.
        VelmeraKit.idle(100);
        title.performClick();
        assertEquals(Arrays.asList("impression", "click"), seen);
    }

    @Test
    public void e37_theLosingMsAdHearsTheWinningPriceAndTheWinnerItsEcpm() throws Exception {
        activity();
        NetworkKit.bid("MS", INIT, "m37", "I37", "300");
        Map<String, Object> loss = NetworkKit.notice(MsBaseAd.NOTICES, "winPrice", 300.0);
        // The loss notice is found by winPrice 300 and is expected to hold lossReason 1 and adnId
        // 2.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(loss.get("lossReason"), loss.get("adnId")));

        VelmeraInterstitial won = NetworkKit.bid("MS", INIT, "m37w", "I37w", "50");
        // expectCostPrice is the string "100". It stays the same when winNotice moves
        // highestLossPrice from the 50 passed to bid to 60.
        assertEquals("100", NetworkKit.notice(MsBaseAd.NOTICES, "highestLossPrice", 50.0).get("expectCostPrice"));
        won.winNotice(60.0);
        assertEquals("100", NetworkKit.notice(MsBaseAd.NOTICES, "highestLossPrice", 60.0).get("expectCostPrice"));

        // Without a price from the SDK, either notice falls back to 95% of the eCPM.
        VelmeraInterstitialAdapter inter = ms.createVelmeraInterstitialAdapter();
        // The adapter is loaded with unit I1 on a live activity and then given both bid outcomes
        // by hand, with a null price each time.
        inter.loadInterstitialAd(params(VelmeraPlatformParams.class, "adUnitId", "I1"), activity(),
                new Recorder().as(VelmeraInterstitialAdapterListener.class));
        idle();
        ((VelmeraAdapterBase) inter).onBidingCallback(true, null);
        NetworkKit.notice(MsBaseAd.NOTICES, "highestLossPrice", 95.0);
        ((VelmeraAdapterBase) inter).onBidingCallback(false, null);
        NetworkKit.notice(MsBaseAd.NOTICES, "winPrice", 95.0);
    }
}
