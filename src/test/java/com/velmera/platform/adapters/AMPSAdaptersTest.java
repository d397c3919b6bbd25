/*
 * Runs AMPS ads end to end through the SDK. Each test serves a config that maps one position to a
 * single AMPS unit, drives the app-facing ad object and checks what the app's listeners heard and
 * in what order. AdapterHarness.start runs before every test, and the hook after every test resets
 * the served config, so each test must call config itself first. The banner and native tests reach
 * into the view tree to tap the ad's own view, using the depth-first find at the end of the class.
 */
package com.velmera.platform.adapters;

import static com.velmera.core.VelmeraKit.await;
import static com.velmera.core.VelmeraKit.position;
import static com.velmera.platform.AdapterHarness.activity;
import static com.velmera.platform.NetworkKit.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmera.AppOpenAd;
import com.velmera.core.VelmeraKit;
import com.velmera.media.ad.VelmeraBannerView;
import com.velmera.media.ad.VelmeraInterstitial;
import com.velmera.media.ad.VelmeraRewarded;
import com.velmera.media.nativeAd.VelmeraNativeAd;
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeEventListener;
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
import java.util.concurrent.CopyOnWriteArrayList;
import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.server.VelmeraApiServer;
import org.junit.After;

/** AMPS: ad requests through the SDK to the AMPS adapters on the AMPS stand-in: E-10 ... E-14 (E-01 runs through the SDK in PlatformSdkTest). */
@RunWith(RobolectricTestRunner.class)
public class AMPSAdaptersTest {

    /** The next test class's app start gets the stand-in's own config again. */
    @After
    public void restoreServedConfig() {
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
    }
    /**
     * Spliced raw into the served JSON under adInit.AMPS by NetworkKit.config, so it must stay a
     * valid JSON object.
     */
    private static final String INIT = "{\"app_id\":\"amps-app\"}";

    @Before
    public void setUp() throws Exception {
        AdapterHarness.start();
    }

    @Test
    public void e10_splashLoadsThroughTheSdkWithItsEcpmAndShowsIntoTheContainer() {
        // config returns only once the SDK has rebuilt its adapters and the cache holds AMPS
        // again, so the ad below is served by the new config.
        config("AMPS", INIT, position("a10", "appopen", "AMPS", "S1", 1));
        // The container is never attached to the activity's content; the splash only needs a
        // parent view to be added to.
        FrameLayout container = new FrameLayout(activity());
        // For an AppOpenAd, show returns once "displayed" is seen and does not wait for "hidden",
        // hence the extra wait below.
        VelmeraKit.Events events = NetworkKit.show(new AppOpenAd("a10", VelmeraKit.sdk().getVelmeraCore(), 3000), container);
        assertEquals("AMPS", events.info.getAdPlatform());
        assertEquals(100.0, events.info.getPrice(), 0);
        // Nothing in this test taps the splash, so the "click" and the hide checked here must come
        // from the AMPS side's own events.
        await(() -> events.seen.contains("hidden"), 3000);
        assertTrue(events.seen.containsAll(Arrays.asList("displayed", "click")));
    }

    @Test
    public void e11_interstitialLoadsAndShowsOverTheActivityThroughTheSdk() {
        config("AMPS", INIT, position("a11", "interstitial", "AMPS", "I1", 1));
        activity();
        VelmeraKit.Events events = NetworkKit.show(new VelmeraInterstitial("a11"), null);
        assertEquals(100.0, events.info.getPrice(), 0);
        // subList(0, 4) fixes the order of the first four events only; later events may follow.
        // show returned at "hidden", so all four are already present.
        assertEquals(Arrays.asList("load", "displayed", "click", "hidden"), events.seen.subList(0, 4));
    }

    @Test
    public void e12_rewardedRewardsTheUserThroughTheSdk() {
        config("AMPS", INIT, position("a12", "rewarded", "AMPS", "R1", 1));
        activity();
        // show returns at "hidden", so the reward must have reached the app before the ad was
        // hidden for containsAll to pass.
        VelmeraKit.Events events = NetworkKit.show(new VelmeraRewarded("a12"), null);
        assertEquals("AMPS", events.info.getAdPlatform());
        assertTrue(events.seen.containsAll(Arrays.asList("displayed", "click", "reward")));
    }

    @Test
    public void e13_bannerShowsInTheBannerViewAndReportsItsClick() {
        config("AMPS", INIT, position("a13", "banner", "AMPS", "B1", 1));
        List<String> seen = new CopyOnWriteArrayList<>();
        // banner returns after "show" or a failure. Its first entry is formatted "load <platform>
        // <price>", so the next assert checks both the platform and the 100.0 price.
        VelmeraBannerView view = NetworkKit.banner(activity(), "a13", seen);
        assertEquals("load AMPS 100.0", seen.get(0));
        // The banner view wraps the ad, so a direct child cast could miss it; the first TextView
        // found depth first is the ad's own view, whose text holds the network and unit.
        TextView ad = find(view, TextView.class);
        assertEquals("AMPS B1", ad.getText().toString());
        ad.performClick();
        await(() -> seen.contains("click"), 3000);
    }

    @Test
    public void e14_nativeReachesTheAppAndForwardsExposureAndClicks() {
        config("AMPS", INIT, position("a14", "native", "AMPS", "N1", 1));
        Activity activity = activity();
        VelmeraNativeAd ad = NetworkKit.nativeAd(activity, "a14");
        // The title carries the unit and the ad's index, here 0 for the first ad.
        assertEquals("AMPS N1 #0", ad.getTitle());
        assertEquals("查看详情", ad.getCallToAction());
        assertEquals(Collections.singletonList("amps://N1/0/image0.png"), ad.getImageUrlList());
        // AMPS registers only the view's CTA as clickable.
        Recorder events = new Recorder();
        // The Recorder's proxy logs each listener method's name into calls, so the exact sequence
        // can be compared below.
        ad.setEventListener(events.as(VelmeraNativeEventListener.class));
        VelmeraNativeAdView adView = new VelmeraNativeAdView(activity);
        View cta = new TextView(activity);
        adView.setCtaView(cta);
        // No click views and no close view are passed, which leaves the CTA set on adView as the
        // only clickable view.
        ad.bindView(adView, Collections.<View>emptyList(), null);
        // Lets the impression be reported before the click, so the expected order holds.
        VelmeraKit.idle(100);
        cta.performClick();
        // Exact equality, so any extra call such as a close would fail the test.
        assertEquals(Arrays.asList("onImpression", "onNativeAdClick"), events.calls);
    }

    /** The first view of type under root, depth first. */
    private static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts, so a root of the wanted type is returned without searching its
        // children.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        // Reached when neither the root nor any descendant matches; the caller then gets null.
        return null;
    }
}
