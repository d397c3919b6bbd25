/*
 * Tests the UBX adapters in two ways. Most tests serve a config with one UBX position through
 * NetworkKit.config and then load and show a public SDK ad class. Others call the adapter returned
 * by platform("UBX") directly to inspect what it asked of the UBiX classes. Outcomes are read from
 * the event names in VelmeraKit.Events or a Recorder, from the winning ad's platform and price,
 * from the views placed in containers, and from UBiXBaseManager.WIN_NOTICES for bidding.
 * Asynchronous steps are settled with idle() or polled with await under a timeout.
 */
package com.velmera.platform.adapters;

import static com.velmera.core.VelmeraKit.await;
import static com.velmera.core.VelmeraKit.position;
import static com.velmera.platform.AdapterHarness.activity;
import static com.velmera.platform.AdapterHarness.idle;
import static com.velmera.platform.AdapterHarness.params;
import static com.velmera.platform.AdapterHarness.platform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static com.velmera.platform.NetworkKit.config;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ubix.ssp.open.AdSize;
import com.ubix.ssp.open.UBiXBaseManager;
import com.ubix.ssp.open.banner.UBiXBannerManager;
import com.velmera.AppOpenAd;
import com.velmera.core.VelmeraKit;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraBannerAdAdapter;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.nativeAd.VelmeraAppDownLoadListener;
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
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.server.VelmeraApiServer;
import org.junit.After;

/** UBX (UBiX): ad requests through the SDK to the UBX adapters on the UBX stand-in: E-48 ... E-53 (E-09 runs through the SDK in PlatformSdkTest). */
@RunWith(RobolectricTestRunner.class)
public class UBXAdaptersTest {

    /** The next test class's app start gets the stand-in's own config again. */
    @After
    public void restoreServedConfig() {
        // Keyed by MkApplication.VELMERA_APP_ID, which is the id the app starts with, so the
        // override written by config() in each test is dropped after that test.
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
    }
    /**
     * The init JSON that every config call and bid in this class passes for UBX; it carries only
     * the app id.
     */
    private static final String INIT = "{\"app_id\":\"ubx-app\"}";
    /**
     * The adapter used where a test bypasses the SDK to reach private adapter state or to call the
     * bidding callback by hand.
     */
    private VelmeraAdapter ubx;

    @Before
    public void setUp() throws Exception {
        AdapterHarness.start();
        // The same network name that each position() call below names as its platform.
        ubx = platform("UBX");
    }

    @Test
    public void e48_splashLoadsThroughTheSdkAndClosesAfterItsSkipTime() {
        // One app-open position, u48, served by UBX placement S1.
        config("UBX", INIT, position("u48", "appopen", "UBX", "S1", 1));
        FrameLayout container = new FrameLayout(activity());
        // The next lines read platform, price and container children without waiting, so show has
        // already loaded the ad and placed its view.
        VelmeraKit.Events events = NetworkKit.show(new AppOpenAd("u48", VelmeraKit.sdk().getVelmeraCore(), 3000), container);
        assertEquals("UBX", events.info.getAdPlatform());
        // The UBX placements report 100 as their price. The same value appears in the later
        // interstitial test and in the fallback win notice "I53n 100".
        assertEquals(100.0, events.info.getPrice(), 0);
        assertEquals(1, container.getChildCount());
        // Running the looper lets the splash's skip time elapse. Without this, "hidden" would only
        // arrive if the await below happened to outlast it.
        idle(); // the skip time passes
        await(() -> events.seen.contains("hidden"), 3000);
        // The test never taps, so this click must have been raised during show or idle.
        assertTrue(events.seen.contains("click"));
        // Closing removed the splash view, so the container that held one child is empty again.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void e49_interstitialShowsOnALiveActivityThroughTheSdk() {
        config("UBX", INIT, position("u49", "interstitial", "UBX", "I1", 1));
        // Called only for its side effect: a resumed activity exists before show, and show is
        // given no container.
        activity();
        VelmeraKit.Events events = NetworkKit.show(new VelmeraInterstitial("u49"), null);
        assertEquals(100.0, events.info.getPrice(), 0);
        // subList(0, 4) pins the order of the first four events exactly. Events after them are
        // allowed.
        assertEquals(Arrays.asList("load", "displayed", "click", "hidden"), events.seen.subList(0, 4));
    }

    @Test
    public void e50_rewardedRewardsThroughTheSdk() {
        config("UBX", INIT, position("u50", "rewarded", "UBX", "R1", 1));
        activity();
        VelmeraKit.Events events = NetworkKit.show(new VelmeraRewarded("u50"), null);
        assertEquals("UBX", events.info.getAdPlatform());
        // containsAll ignores order and extra events, so the reward may arrive before or after the
        // click.
        assertTrue(events.seen.containsAll(Arrays.asList("displayed", "click", "reward")));
    }

    /** E-51: the banner shows in the banner view and reports its click; it asks the SDK for its size in dp, not px. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void e51_bannerShowsInTheBannerViewAndReportsItsClick() throws Exception {
        config("UBX", INIT, position("u51", "banner", "UBX", "B1", 1));
        // A copy-on-write list lets callbacks append entries while await iterates it, without a
        // ConcurrentModificationException.
        List<String> seen = new CopyOnWriteArrayList<>();
        VelmeraBannerView view = NetworkKit.banner(activity(), "u51", seen);
        // The first entry has the form "load <platform> <price>".
        assertEquals("load UBX 100.0", seen.get(0));
        // The loop that follows walks the first child at each level until it reaches a leaf, which
        // must be the TextView that renders the placement name.
        View ad = view.getChildAt(0);
        while (ad instanceof ViewGroup) ad = ((ViewGroup) ad).getChildAt(0);
        assertEquals("UBiX B1", ((TextView) ad).getText().toString());
        ad.performClick();
        await(() -> seen.contains("click"), 3000);

        // A second load, made directly on a new banner adapter with no activity, whose only
        // purpose is to read the size the adapter requested.
        VelmeraBannerAdAdapter banner = ubx.createBannerAdapter();
        banner.loadBannerAd(params(VelmeraPlatformParams.class, "adUnitId", "B1"), null, new Recorder().as(VelmeraBannerListener.class));
        idle();
        // field() reaches the private bannerManager. Its AdSize is what the adapter passed to
        // UBiX.
        AdSize size = ((UBiXBannerManager) field(banner, "bannerManager")).getAdSize();
        // Under w360dp-xxhdpi the density is 3, so the screen is 1080 px wide. A width of 360
        // therefore proves the size was given in dp. A height of 56 dp would be 168 px.
        assertEquals(Arrays.asList(360, 56), Arrays.asList(size.getWidth(), size.getHeight()));
    }

    @Test
    public void e52_nativeReachesTheAppAndReportsDownloadProgressAsProgress() {
        config("UBX", INIT, position("u52", "native", "UBX", "N1", 1));
        Activity activity = activity();
        VelmeraNativeAd ad = NetworkKit.nativeAd(activity, "u52");
        assertEquals("UBiX N1 #0", ad.getTitle());
        assertEquals(Collections.singletonList("ubix://N1/0/image0.png"), ad.getImageUrlList());
        assertNotNull(ad.getAdLogoBitmap());
        Recorder downloads = new Recorder();
        ad.setDownloadListener(downloads.as(VelmeraAppDownLoadListener.class));
        ad.setCustomDownloadConfirmListener((context, msg, callback) -> callback.onConfirm());
        View cta = new TextView(activity);
        List<String> seen = NetworkKit.bind(activity, ad, cta, null);
        VelmeraKit.idle(100);
        cta.performClick();
        VelmeraKit.idle(100);
        assertEquals(Arrays.asList("impression", "click"), seen);
        assertEquals(Arrays.asList("onDownloadStarted", "onDownloadProgressUpdate", "onDownloadFinished"), downloads.calls);
        assertEquals(50, downloads.arg("onDownloadProgressUpdate", 0));
    }

    @Test
    public void e53_onlyAWinIsNoticedWithTheWinningPriceWithoutItsFraction() {
        activity();
        // This bid, at 300, never gets a win notice and is only checked for absence below.
        NetworkKit.bid("UBX", INIT, "u53", "I53", "300");
        VelmeraInterstitial won = NetworkKit.bid("UBX", INIT, "u53w", "I53w", "50");
        // The SDK price 120.7 must reach UBiX as 120. The fraction is dropped rather than rounded,
        // since rounding would give 121.
        won.winNotice(120.7);
        await(() -> UBiXBaseManager.WIN_NOTICES.contains("I53w 120"), 5000);
        // The trailing space keeps "I53 " from matching "I53w" or "I53n", so only a notice for the
        // ad that did not win would fail this.
        assertFalse(UBiXBaseManager.WIN_NOTICES.toString().contains("I53 "));

        // Without a price from the SDK, the win notice carries the ad's own price.
        VelmeraInterstitialAdapter inter = ubx.createVelmeraInterstitialAdapter();
        // The adapter is loaded directly so that the bidding callback below can be called with no
        // loss info at all.
        inter.loadInterstitialAd(params(VelmeraPlatformParams.class, "adUnitId", "I53n"), null,
                new Recorder().as(VelmeraInterstitialAdapterListener.class));
        idle();
        ((VelmeraAdapterBase) inter).onBidingCallback(true, null);
        // There is no await here, so the notice must be recorded within onBidingCallback. The 100
        // is the placement's load price.
        assertTrue(UBiXBaseManager.WIN_NOTICES.contains("I53n 100"));
    }

    /**
     * getDeclaredField searches only the owner's exact class. A field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
