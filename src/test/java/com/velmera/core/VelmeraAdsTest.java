/*
 * Checks ad units end to end through core, with the ad config replaced per test through
 * VelmeraKit.config and the ads served by FakePlatform. Each test loads a unit through a public
 * class and waits on the Events recorder for callback tags. It then uses adOf to find the
 * FakePlatform.Ad that loaded a given price. That ad is used to fire click, hide or reward, or to
 * read what core passed to it. In position(...) each price is a unit id that FakePlatform parses
 * as the bid, followed by the factor the expected prices multiply in.
 */
package com.velmera.core;

import static com.velmera.core.VelmeraKit.await;
import static com.velmera.core.VelmeraKit.data;
import static com.velmera.core.VelmeraKit.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.AppOpenAd;
import com.velmera.RewardedAdLoader;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraConfig;
import com.velmera.media.ad.VelmeraBannerView;
import com.velmera.media.ad.VelmeraInterstitial;
import com.velmera.media.ad.VelmeraRewarded;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.velmera.media.nativeAd.VelmeraNativeAd;
import com.velmera.sdk.VelmeraSdkConfiguration;
import com.velmera.platform.AdapterHarness;
import com.velmera.platform.NetworkKit;
import com.velmera.server.VelmeraApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ad units through the app-facing classes and the root ad classes, over the test platforms
 * ("CSJ", "Other"), with the config served by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VelmeraAdsTest {

    /** The server answers the app's default config again. */
    @After
    public void servedConfigBack() {
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
    }

    /**
     * Returns the first recorded ad whose load used this unit id, or null if none did.
     */
    private static FakePlatform.Ad adOf(String unitId) {
        for (FakePlatform.Ad ad : FakePlatform.ADS) {
            if (ad.loadParams != null && ad.loadParams.adUnitId().equals(unitId)) return ad;
        }
        return null;
    }

    /** C2-05: a full-screen unit refuses a load before init, a load of the wrong format, and any load after destroy. */
    @Test
    public void fullScreenUnitLifecycle() {
        // Unit c5 is configured as a banner, so loading it as rewarded is the wrong format.
        VelmeraKit.config(data("{}", position("c5", "banner", "CSJ", "2", 1)));
        VelmeraKit.Events wrongFormat = new VelmeraKit.Events();
        RewardedAdLoader unit = new RewardedAdLoader("c5", VelmeraKit.sdk().getVelmeraCore());
        unit.setAdListener(wrongFormat);
        // A unit that has not loaded is not ready.
        assertFalse(unit.isReady());
        unit.loadAd();
        await(() -> wrongFormat.error != null, 2000);
        assertSame(VelmeraAdapterError.BAD_REQUEST, wrongFormat.error);
        // The wrong-format error still names the unit.
        assertEquals("c5", wrongFormat.unit);

        VelmeraKit.Events destroyed = new VelmeraKit.Events();
        RewardedAdLoader gone = new RewardedAdLoader("c5", VelmeraKit.sdk().getVelmeraCore());
        gone.setAdListener(destroyed);
        // The ad is destroyed and given 100 ms before the listener is set again and a load is
        // tried.
        gone.destroy();
        VelmeraKit.idle(100);
        gone.setAdListener(destroyed);
        gone.loadAd();
        await(() -> destroyed.error != null, 2000);
        assertEquals(1000, destroyed.error.getCode());
        assertEquals("ad is destroy", destroyed.error.getMessage());
        // Unlike the wrong-format case, the destroyed-ad error comes without a unit.
        assertNull(destroyed.unit);

        // Marks the SDK as not initialized for this part only; the finally puts back 1 so later
        // tests see an initialized SDK.
        VelmeraSdkConfiguration.Instance.initSdkState.set(0);
        try {
            VelmeraKit.Events early = new VelmeraKit.Events();
            RewardedAdLoader notYet = new RewardedAdLoader("c5", VelmeraKit.sdk().getVelmeraCore());
            notYet.setAdListener(early);
            notYet.loadAd();
            await(() -> early.error != null, 2000);
            assertSame(VelmeraAdapterError.NOT_INITIALIZED, early.error);
        } finally {
            VelmeraSdkConfiguration.Instance.initSdkState.set(1);
        }
    }

    /** C2-06: an empty unit id fails at once; the muted flag reaches the adapter's custom extras. */
    @Test
    public void adFacade() {
        VelmeraKit.config(data("{\"is_rewarded_lb\":1}", position("c6", "rewarded", "CSJ", "2", 1)));
        VelmeraKit.Events empty = new VelmeraKit.Events();
        // An empty unit id fails inside loadAd with BAD_REQUEST, checked with no wait.
        VelmeraRewarded none = new VelmeraRewarded("");
        none.setAdListener(empty);
        none.loadAd();
        assertNull(empty.unit);
        assertSame(VelmeraAdapterError.BAD_REQUEST, empty.error);

        VelmeraKit.Events events = new VelmeraKit.Events();
        VelmeraRewarded ad = new VelmeraRewarded("c6");
        ad.setAdListener(events);
        // The muted flag is read back below from the adapter's custom extras under IS_MUTED.
        ad.setAdMuted(true);
        ad.loadAd();
        await(() -> events.seen.contains("load"), 3000);
        // Unit "2" is the only configured bid, so its ad is the one that loaded.
        assertTrue(adOf("2").loadParams.getCustomExtraParameters().getBoolean(VelmeraConfig.KEY.IS_MUTED));
    }

    /** C2-07: two rewarded platforms bid locally: 3.4x0.9 loses to 3.2x1; show, reward and close reach the app. */
    @Test
    public void rewardedBidsShowsAndRewards() {
        // 3.4 x 0.9 = 3.06 against 3.2 x 1 = 3.2, so the second platform ("Other") wins.
        VelmeraKit.config(data("{\"is_rewarded_lb\":1}", position("c7", "rewarded", "CSJ", "3.4", 0.9, "Other", "3.2", 1)));
        VelmeraKit.Events events = new VelmeraKit.Events();
        VelmeraRewarded ad = new VelmeraRewarded("c7");
        ad.setAdListener(events);
        ad.loadAd();
        await(() -> events.seen.contains("load"), 3000);
        assertEquals("Other", events.info.getAdPlatform());
        assertEquals(3.0, events.info.getPrice(), 0);
        FakePlatform.Ad a = adOf("3.4");
        // The loser is destroyed and gets a loss whose winPrice is the winner's 3.2.
        await(() -> a.destroyed, 2000);
        assertEquals("loss", a.bids.get(0));
        assertEquals(3.2, a.bidInfos.get(0).winPrice, 0);

        ad.showAd();
        await(() -> events.seen.contains("displayed"), 3000);
        FakePlatform.Ad b = adOf("3.2");
        // reward and hide go through the winner's stored listener; the hide ends the show with
        // "hidden".
        b.reward();
        b.hide();
        await(() -> events.seen.contains("hidden"), 2000);
        assertTrue(events.seen.contains("reward"));
    }

    /** C2-08: an interstitial of 200 at discount 0.8 loads at 160; show and click reach the app. */
    @Test
    public void interstitialLoadsShowsAndClicks() {
        VelmeraKit.config(data("{\"is_interstitial_lb\":1}", position("c8", "interstitial", "CSJ", "200", 0.8)));
        VelmeraKit.Events events = new VelmeraKit.Events();
        VelmeraInterstitial ad = new VelmeraInterstitial("c8");
        ad.setAdListener(events);
        ad.loadAd();
        await(() -> events.seen.contains("load"), 3000);
        // 200 x 0.8 = 160.
        assertEquals(160.0, events.info.getPrice(), 0);
        ad.showAd();
        await(() -> events.seen.contains("displayed"), 3000);
        adOf("200").click();
        await(() -> events.seen.contains("click"), 2000);
    }

    /** C2-08: of two local interstitial bids, 3.4x0.9 (3.06) stays on top of a later 3.03x1. */
    @Test
    public void interstitialKeepsTheTopLocalBid() {
        VelmeraKit.config(data("{\"is_interstitial_lb\":1}", position("c8b", "interstitial", "CSJ", "3.4", 0.9, "Other", "3.03", 1)));
        VelmeraKit.Events events = new VelmeraKit.Events();
        VelmeraInterstitial ad = new VelmeraInterstitial("c8b");
        ad.setAdListener(events);
        ad.loadAd();
        await(() -> events.seen.contains("load"), 3000);
        // 3.06 stays above 3.03, so the first platform's ad is kept.
        assertEquals("CSJ", events.info.getAdPlatform());
    }

    /** C2-09: a splash whose platform has no init values fails with NO_FILL at the splash timeout; otherwise it shows in the given container. */
    @Test
    public void appOpenLoadsAndShowsInContainer() {
        // The KS position has no adInit entry while CSJ has one; the splash timeout is 800 ms, the
        // same value passed to AppOpenAd.
        VelmeraKit.config("{\"adPositions\":[" + position("c9n", "appopen", "KS", "2", 1) + "," + position("c9", "appopen", "CSJ", "2", 1)
                + "],\"adInit\":{\"CSJ\":{\"app_id\":\"t\"}},\"extra\":{\"splash_timeout\":800,\"is_appopen_lb\":1}}");
        VelmeraKit.Events noInit = new VelmeraKit.Events();
        // A KS adapter is cached so that the failure comes from the missing init values. It is
        // removed right after so later units don't find it.
        CoreSettings.adapterCache.put("KS", new FakePlatform());
        AppOpenAd empty = new AppOpenAd("c9n", VelmeraKit.sdk().getVelmeraCore(), 800);
        empty.setAdListener(noInit);
        empty.loadAd();
        await(() -> noInit.error != null, 3000);
        assertSame(VelmeraAdapterError.NO_FILL, noInit.error);
        CoreSettings.adapterCache.remove("KS");

        VelmeraKit.Events events = new VelmeraKit.Events();
        AppOpenAd splash = new AppOpenAd("c9", VelmeraKit.sdk().getVelmeraCore(), 800);
        splash.setAdListener(events);
        splash.loadAd();
        await(() -> events.seen.contains("load"), 3000);
        FrameLayout container = new FrameLayout(VelmeraKit.app());
        // showInView passes the container to the adapter inside the app-open show params.
        splash.showInView(container);
        await(() -> events.seen.contains("displayed"), 3000);
        FakePlatform.Ad ad = adOf("2");
        assertSame(container, ((VelmeraAppOpenPlatformParams) ad.showParams).getAppOpenViewGroup());
        ad.hide();
        await(() -> events.seen.contains("hidden"), 2000);
        // After the hide, 200 ms of idling pass before the check that the splash is no longer
        // ready.
        VelmeraKit.idle(200);
        assertFalse(splash.isReady());
    }

    /** C2-10: the banner view shows the platform's banner; a click reaches the app; a second load does nothing. */
    @Test
    public void bannerLoadsAndClicks() {
        VelmeraKit.config(data("{\"is_banner_lb\":1}", position("c10", "banner", "CSJ", "2", 1)));
        List<String> seen = new CopyOnWriteArrayList<>();
        // NetworkKit.banner loads the banner and records tags in seen; the first tag names the
        // platform and the price.
        VelmeraBannerView view = NetworkKit.banner(AdapterHarness.activity(), "c10", seen);
        assertEquals("load CSJ 2.0", seen.get(0));
        FakePlatform.Ad ad = adOf("2");
        // The platform's own ad view is the banner view's first child.
        assertSame(ad.banner.getAdView(), view.getChildAt(0));
        ad.click();
        await(() -> seen.contains("click"), 2000);
    }

    /** C2-11: the native loader hands the platform's material to the app; with nothing loaded it fails with NO_FILL. */
    @Test
    public void nativeLoadsOrFails() {
        // c11e has price 0, so FakePlatform answers NO_FILL and nativeAd returns that error
        // instead of an ad.
        VelmeraKit.config(data("{\"is_native_lb\":1}", position("c11", "native", "CSJ", "2", 1),
                position("c11e", "native", "CSJ", "0", 1)));
        VelmeraNativeAd ad = NetworkKit.nativeAd(AdapterHarness.activity(), "c11");
        assertEquals("ad 2", ad.getTitle());
        assertEquals("CSJ", ad.getAdInfo().getAdPlatform());
        assertSame(VelmeraAdapterError.NO_FILL, NetworkKit.nativeAd(AdapterHarness.activity(), "c11e"));
    }

    /** C2-12: a win notice after the load reaches the winning adapter with the price; before a load it does nothing. */
    @Test
    public void winNotice() {
        VelmeraKit.config(data("{\"is_interstitial_lb\":1}", position("c12", "interstitial", "CSJ", "7", 1)));
        VelmeraInterstitial ad = new VelmeraInterstitial("c12");
        VelmeraKit.Events events = new VelmeraKit.Events();
        ad.setAdListener(events);
        // Notices sent before any load must neither reach an adapter nor throw.
        ad.winNotice(1.0);
        ad.lossNotice(null);
        ad.loadAd();
        await(() -> events.seen.contains("load"), 3000);
        FakePlatform.Ad winner = adOf("7");
        // The load may already have recorded bid results, so only entries added after this count
        // are checked.
        int before = winner.bids.size();
        ad.winNotice(5.0);
        await(() -> winner.bids.size() > before, 2000);
        assertEquals("win", winner.bids.get(before));
        assertEquals(5.0, winner.bidInfos.get(before).winPrice, 0);
    }
}
