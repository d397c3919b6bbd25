/*
 * Drives GDT through the SDK and, in places, directly through its adapter. e02 checks how the SDK
 * starts GDT and which privacy and user-data settings the adapter writes into GlobalSetting. e15
 * to e19 serve one GDT unit per format and check what the app hears. e20 checks the bidding
 * notices collected in StandIn.NOTICES. The class has no @Before: tests that call the adapter
 * directly call AdapterHarness.start themselves after config. They then build parameter objects
 * with params(...) and capture callbacks with a Recorder, whose arg(name, i) reads the i-th
 * argument of a recorded call.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.StandIn;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.velmera.AppOpenAd;
import com.velmera.core.VelmeraKit;
import com.velmera.media.VelmeraConfig;
import com.velmera.media.ad.VelmeraBannerView;
import com.velmera.media.ad.VelmeraInterstitial;
import com.velmera.media.ad.VelmeraRewarded;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraInitAdapterParams;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.nativeAd.VelmeraNativeAd;
import com.velmera.platform.AdapterHarness;
import com.velmera.platform.AdapterHarness.Recorder;
import com.velmera.platform.NetworkKit;
import com.velmera.sdk.VelmeraCustomController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.server.VelmeraApiServer;
import org.junit.After;

/** GDT: ad requests through the SDK to the GDT adapters on the GDT stand-in (E-02, E-15 ... E-20). */
@RunWith(RobolectricTestRunner.class)
public class GDTAdaptersTest {

    /** The next test class's app start gets the stand-in's own config again. */
    @After
    public void restoreServedConfig() {
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
    }
    /**
     * Pasted raw under adInit.GDT by NetworkKit.config, so it must stay a JSON object.
     */
    private static final String INIT = "{\"app_id\":\"gdt-app\"}";

    @Test
    public void e02_theSdkStartsGdtWithItsAppIdAndABlankIdFailsBeforeAnySdkCall() throws Exception {
        // The app id here differs from INIT, so the next wait can tell this config's start of GDT
        // from an earlier one.
        config("GDT", "{\"app_id\":\"gdt-e02\"}", position("g02", "interstitial", "GDT", "I02", 1));
        // GDT starts asynchronously after the adapters are rebuilt, so the test polls GDT's own
        // app id before checking that it started.
        await(() -> "gdt-e02".equals(GDTAdSdk.getAppId()), 5000);
        assertTrue(GDTAdSdk.isStarted());

        AdapterHarness.start();
        VelmeraAdapter gdt = platform("GDT");
        Recorder bad = new Recorder();
        // A whitespace-only app id is treated as missing and fails with the same message as an
        // absent one; only the message, argument 1 of onCompletion, is checked.
        gdt.initializes(params(VelmeraInitAdapterParams.class, "getCustomExtraParameters", bundle("app_id", " ")),
                null, bad.as(VelmeraAdapter.OnCompletionListener.class));
        assertEquals("appId cannot be null", bad.arg("onCompletion", 1));
        // Overrides only the location permission; every other controller answer keeps its default.
        VelmeraCustomController noLocation = new VelmeraCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return false;
            }
        };
        // The completion result is thrown away; this call only sets up the GlobalSetting values
        // checked below.
        gdt.initializes(params(VelmeraInitAdapterParams.class, "getCustomExtraParameters", bundle("app_id", "g2"),
                "getCustomController", noLocation), null, new Recorder().as(VelmeraAdapter.OnCompletionListener.class));
        // With location denied, the cell id is withheld while the Android id stays allowed, shake
        // is kept on and no latitude is put in the extra user data.
        assertEquals(false, GlobalSetting.getAgreeReadPrivacyInfo().get("cell_id"));
        assertEquals(true, GlobalSetting.getAgreeReadPrivacyInfo().get("android_id"));
        assertEquals("1", GlobalSetting.getExtraUserData().get("shakable"));
        assertFalse(GlobalSetting.getExtraUserData().containsKey("lat"));
    }

    @Test
    public void e15_aSplashLoadsThroughTheSdkAndShowsInTheContainerUntilTapped() {
        config("GDT", INIT, position("g15", "appopen", "GDT", "S15", 1));
        // The splash's view becomes the container's first child; that child is read after show
        // returns.
        FrameLayout container = new FrameLayout(activity());
        VelmeraKit.Events events = NetworkKit.show(new AppOpenAd("g15", VelmeraKit.sdk().getVelmeraCore(), 3000), container);
        assertEquals("GDT", events.info.getAdPlatform());
        assertEquals(100.0, events.info.getPrice(), 0);
        TextView view = (TextView) container.getChildAt(0);
        // The splash text names the unit, which shows the served config's unit S15 reached GDT.
        assertEquals("GDT splash S15", view.getText().toString());
        view.performClick();
        // The tap alone should lead to the hide, since show returned at "displayed" without
        // waiting for it.
        await(() -> events.seen.contains("hidden"), 3000);
        assertTrue(events.seen.contains("click"));
        // On close the splash removes its view, leaving the container empty.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void e16_anInterstitialLoadsOnceRenderedAndShowsThroughTheSdk() {
        config("GDT", INIT, position("g16", "interstitial", "GDT", "I16", 1));
        VelmeraKit.Events events = NetworkKit.show(new VelmeraInterstitial("g16"), null);
        assertEquals("GDT", events.info.getAdPlatform());
        // Argument order aside, this is an exact check of the first four events and their order.
        assertEquals(events.seen.subList(0, 4), java.util.Arrays.asList("load", "displayed", "click", "hidden"));
    }

    /** E-17: the rewarded video rewards through the SDK; its volume is off when muted, and the server check carries the local extras. */
    @Test
    public void e17_aRewardedVideoRewardsThroughTheSdk() throws Exception {
        config("GDT", INIT, position("g17", "rewarded", "GDT", "R17", 1));
        VelmeraKit.Events events = NetworkKit.show(new VelmeraRewarded("g17"), null);
        assertEquals("GDT", events.info.getAdPlatform());
        assertTrue(events.seen.containsAll(java.util.Arrays.asList("displayed", "reward", "click")));

        // From here the adapter is driven directly, without the SDK, to reach its load and reward
        // parameters.
        AdapterHarness.start();
        Recorder r = new Recorder();
        Bundle muted = new Bundle();
        // Muting is passed in the custom extras; the loaded RewardVideoAD, argument 1 of
        // onRewardedAdLoaded, must then have its volume off.
        muted.putBoolean(VelmeraConfig.KEY.IS_MUTED, true);
        VelmeraRewardedAdapterListener l = r.as(VelmeraRewardedAdapterListener.class);
        com.velmera.media.adapter.VelmeraRewardedAdapter reward = platform("GDT").createRewardedAdapter();
        // The local extras map is expected to reach the reward as JSON: {"user":"u7"} comes back
        // as the "extra" string of the reward bundle.
        reward.loadRewardedAd(params(VelmeraPlatformParams.class, "adUnitId", "R1", "getCustomExtraParameters", muted,
                "getLocalExtraParameters", Collections.<String, Object>singletonMap("user", "u7")), null, l);
        // Runs the queued callbacks so the Recorder holds onRewardedAdLoaded before its argument
        // is read.
        idle();
        assertFalse(((RewardVideoAD) r.arg("onRewardedAdLoaded", 1)).isVolumeOn());
        // Show gets empty params and no activity; the reward still arrives after the idle below.
        reward.showRewardedAd(params(VelmeraPlatformParams.class), null, l);
        idle();
        assertEquals("{\"user\":\"u7\"}", ((Bundle) r.arg("onUserRewarded", 0)).getString("extra"));
    }

    @Test
    public void e18_aBannerShowsInTheBannerViewAndReportsItsClick() {
        config("GDT", INIT, position("g18", "banner", "GDT", "B18", 1));
        List<String> seen = new CopyOnWriteArrayList<>();
        VelmeraBannerView view = NetworkKit.banner(activity(), "g18", seen);
        assertEquals("load GDT 100.0", seen.get(0));
        // GDT's UnifiedBannerView is the banner view's first child, and tapping it goes through
        // onBannerClicked into "click".
        UnifiedBannerView banner = (UnifiedBannerView) view.getChildAt(0);
        banner.performClick();
        await(() -> seen.contains("click"), 3000);
    }

    @Test
    public void e19_aNativeAdReachesTheAppAndItsBindingReportsImpressionAndClick() {
        config("GDT", INIT, position("g19", "native", "GDT", "N19", 1));
        Activity activity = activity();
        VelmeraNativeAd ad = NetworkKit.nativeAd(activity, "g19");
        assertEquals("GDT ad N19#0", ad.getTitle());
        assertEquals("GDT", ad.getAdInfo().getAdPlatform());
        assertEquals(Collections.singletonList("http://127.0.0.1:1/gdt/N19/img0.jpg"), ad.getImageUrlList());
        View cta = new TextView(activity);
        // Binds with cta as the only click view and no close view; the returned list fills as the
        // app's native listeners fire.
        List<String> seen = NetworkKit.bind(activity, ad, cta, null);
        // Gives the impression time to be reported before the tap, so the exact order below holds.
        VelmeraKit.idle(100);
        cta.performClick();
        assertEquals(java.util.Arrays.asList("impression", "click"), seen);
    }

    @Test
    public void e20_theLosingGdtAdHearsTheWinningPriceAndTheWinnerItsOwn() {
        // CSJ bids 300 at discount 1 against GDT's unit, so GDT loses and is told the 300 that
        // won.
        NetworkKit.bid("GDT", INIT, "g20", "I20", "300");
        // find compares with value.equals, so the boxed type matters: winPrice is matched as the
        // Double 300.0, while highestLossPrice below is matched as an Integer.
        assertEquals("2", NetworkKit.notice(StandIn.NOTICES, "winPrice", 300.0).get("lossReason"));

        // GDT at 100 beats CSJ at 100 × 0.57 and hears 57 (rounded as the winner was picked) as the second price.
        VelmeraInterstitial won = NetworkKit.bid("GDT", INIT, "g20w", "I20w", "100", 0.57);
        // NOTICES keeps the first bid's notices too; the highestLossPrice key and value pick out
        // this bid's notice, whose expectCostPrice is GDT's own 100.
        assertEquals(100, NetworkKit.notice(StandIn.NOTICES, "highestLossPrice", 57).get("expectCostPrice"));
        // The app reports 60 as the win price after the fact, which yields a second notice.
        won.winNotice(60.0);
        // The notice found earlier holds 57, so only the one sent after winNotice matches 60.
        assertEquals(100, NetworkKit.notice(StandIn.NOTICES, "highestLossPrice", 60).get("expectCostPrice"));
    }
}
