/*
 * Tests the HuiChuan adapter on the elravo engine, with NoahServers started as its servers. setUp
 * starts the harness and servers, takes the HuiChuan adapter and initializes it with an app id,
 * waiting for success, so every test begins with an initialized adapter. Most tests call the
 * adapter directly with a Recorder as listener, wait for either the load or the fail callback, and
 * then check revenue and readiness. e22 instead uses the adapter the SDK built at app start.
 * Reflection reaches the engine's native ad and the AdProduct that bidding callbacks write prices
 * into.
 */
package com.velmera.platform.adapters;

import static com.velmera.platform.AdapterHarness.activity;
import static com.velmera.platform.AdapterHarness.bundle;
import static com.velmera.platform.AdapterHarness.params;
import static com.velmera.platform.AdapterHarness.platform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elravo.api.NativeAd;
import com.elravo.external.server.NoahServers;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.rennolia.cuttadon.activity.MkMainActivity;
import com.velmera.core.CoreSettings;
import com.velmera.core.VelmeraKit;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.VelmeraNativeAdAdapter;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.listener.VelmeraNativeAdAdapterListener;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.velmera.media.adapter.params.VelmeraInitAdapterParams;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.platform.AdapterHarness;
import com.velmera.platform.AdapterHarness.Recorder;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** HuiChuan through com.elravo.api on the elravo engine and its servers' stand-ins: E-03, E-21 ... E-25. */
@RunWith(RobolectricTestRunner.class)
public class HuiChuanAdaptersTest {
    /**
     * Replaced in setUp before every test with the platform's adapter, already initialized with
     * "hc_app".
     */
    private VelmeraAdapter hc;

    @Before
    public void setUp() throws Exception {
        AdapterHarness.start();
        // Started before init, so the servers are up for the init and for every load the tests
        // make.
        NoahServers.start();
        hc = platform("HuiChuan");
        Recorder init = new Recorder();
        hc.initializes(params(VelmeraInitAdapterParams.class, "getCustomExtraParameters", bundle("app_id", "hc_app")),
                null, init.as(VelmeraAdapter.OnCompletionListener.class));
        // Init completes asynchronously here, so the test waits for the first recorded call before
        // reading its status.
        VelmeraKit.await(() -> !init.calls.isEmpty(), 15000);
        assertEquals(VelmeraAdapter.InitializationStatus.INITIALIZED_SUCCESS, init.arg("onCompletion", 0));
    }

    @Test
    public void e03_initNeedsAnAppIdAndHasNoBanner() {
        Recorder r = new Recorder();
        // With no custom extras there is no app id. The failure is read without any wait, so it
        // must be reported before initializes returns.
        hc.initializes(params(VelmeraInitAdapterParams.class), null, r.as(VelmeraAdapter.OnCompletionListener.class));
        assertEquals(VelmeraAdapter.InitializationStatus.INITIALIZED_FAILURE, r.arg("onCompletion", 0));
        assertEquals("appId cannot be null", r.arg("onCompletion", 1));
        // A null banner adapter is how the adapter reports that it has no banner format.
        assertNull(hc.createBannerAdapter());
    }

    @Test
    public void e21_splashLoadsFromTheEngineAndShowsInTheContainer() {
        VelmeraAppOpenAdapter splash = hc.createAppOpenAdapter();
        Recorder r = new Recorder();
        VelmeraAppOpenAdapterListener l = r.as(VelmeraAppOpenAdapterListener.class);
        splash.loadAppOpenAd(params(VelmeraAppOpenPlatformParams.class, "adUnitId", "hc_splash_e21"), null, l);
        // Waiting for either callback lets a load failure show up in the assert message below,
        // r.calls, instead of ending in a bare timeout.
        VelmeraKit.await(() -> r.calls.contains("onAppOpenAdLoaded") || r.calls.contains("onAppOpenAdLoadFailed"), 15000);
        assertTrue(r.calls.toString(), r.revenue("onAppOpenAdLoaded") > 0);
        // Shown with neither a container nor an activity, the display fails with error code 1000,
        // carried as argument 1.
        splash.showAppOpenAd(params(VelmeraAppOpenPlatformParams.class), null, l);
        assertEquals(1000, ((VelmeraAdapterError) r.arg("onAppOpenAdDisplayFailed", 1)).getCode());
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        // The container is passed through getAppOpenViewGroup and the activity as a parameter;
        // both were missing in the failed show above.
        splash.showAppOpenAd(params(VelmeraAppOpenPlatformParams.class, "getAppOpenViewGroup", container), activity, l);
        VelmeraKit.await(() -> r.calls.contains("onAppOpenAdDisplayed"), 15000);
    }

    /** From the app's start, the SDK's own HuiChuan adapter loads the config's unit and shows it over the launcher. */
    @Test
    public void e22_interstitialShowsOverTheLauncher() {
        // setup() runs the launcher's start, which starts the SDK; the SDK then fetches its config
        // and builds its adapters, which the next line waits for.
        Activity launcher = Robolectric.buildActivity(MkMainActivity.class).setup().get();
        VelmeraKit.await(() -> CoreSettings.adapterCache.containsKey("HuiChuan"), 15000);
        VelmeraInterstitialAdapter inter = CoreSettings.adapterCache.get("HuiChuan").createVelmeraInterstitialAdapter();
        Recorder r = new Recorder();
        VelmeraInterstitialAdapterListener l = r.as(VelmeraInterstitialAdapterListener.class);
        inter.loadInterstitialAd(params(VelmeraPlatformParams.class, "adUnitId", "huichuan_interstitial"), launcher, l);
        VelmeraKit.await(() -> r.calls.contains("onInterstitialAdLoaded") || r.calls.contains("onInterstitialAdLoadFailed"), 15000);
        assertTrue(r.calls.toString(), r.revenue("onInterstitialAdLoaded") > 0);
        ViewGroup decor = (ViewGroup) launcher.getWindow().getDecorView();
        // The decor view's child count is taken before show so the assert can require exactly one
        // added view.
        int views = decor.getChildCount();
        inter.showInterstitialAd(params(VelmeraPlatformParams.class), launcher, l);
        VelmeraKit.await(() -> r.calls.contains("onInterstitialAdDisplayed"), 15000);
        assertEquals("the ad's view over the launcher", views + 1, decor.getChildCount());
    }

    @Test
    public void e23_rewardedNeedsALiveActivityThenLoads() {
        VelmeraRewardedAdapter reward = hc.createRewardedAdapter();
        Recorder r = new Recorder();
        VelmeraRewardedAdapterListener l = r.as(VelmeraRewardedAdapterListener.class);
        reward.loadRewardedAd(params(VelmeraPlatformParams.class, "adUnitId", "hc_reward_e23"), null, l);
        // A null activity fails at once with MISSING_ACTIVITY, before any engine request.
        assertEquals(VelmeraAdapterError.MISSING_ACTIVITY, r.arg("onRewardedAdLoadFailed", 1));
        reward.loadRewardedAd(params(VelmeraPlatformParams.class, "adUnitId", "hc_reward_e23"), activity(), l);
        // The failure from the first load is already recorded, so size() > 1 ends the wait early
        // on any further callback, such as a second failure.
        VelmeraKit.await(() -> r.calls.contains("onRewardedAdLoaded") || r.calls.size() > 1, 15000);
        // The message carries the failure argument, if any, to explain a failed load.
        assertTrue(r.calls + " " + r.arg("onRewardedAdLoadFailed", 1), r.calls.contains("onRewardedAdLoaded"));
        assertTrue(r.revenue("onRewardedAdLoaded") > 0);
        // isReady only reports true after the load above succeeded.
        assertTrue(reward.isReady());
    }

    @Test
    public void e24_nativeMaterialCarriesTheAppInfo() throws Exception {
        VelmeraNativeAdAdapter nat = hc.createNativeAdapter();
        Recorder r = new Recorder();
        // Unlike the rewarded load, the native load is made without an activity.
        nat.loadNativeAd(params(VelmeraPlatformParams.class, "adUnitId", "hc_native_e24"), null, r.as(VelmeraNativeAdAdapterListener.class));
        VelmeraKit.await(() -> !r.calls.isEmpty(), 15000);
        // Argument 0 of onNativeAdLoaded is the material; argument 1 is the bundle carrying the
        // revenue.
        VelmeraNativeMaterial m = (VelmeraNativeMaterial) r.arg("onNativeAdLoaded", 0);
        assertNotNull(r.calls.toString(), m);
        assertNotNull(m.getTitle());
        // The adapter keeps the engine's NativeAd in a private field named ad; its price must
        // equal the revenue reported to the SDK.
        Field ad = nat.getClass().getDeclaredField("ad");
        ad.setAccessible(true);
        double price = ((NativeAd) ad.get(nat)).getPrice();
        assertTrue(price > 0 && price != 1000);
        assertEquals(price, ((android.os.Bundle) r.arg("onNativeAdLoaded", 1)).getDouble("revenue"), 0);
        assertNotNull(m.getAdNativeAppInfo());
    }

    @Test
    public void e25_lossNoticeFallsBackToOneAndAHalfTimesThePrice() throws Exception {
        VelmeraInterstitialAdapter inter = hc.createVelmeraInterstitialAdapter();
        Recorder r = new Recorder();
        inter.loadInterstitialAd(params(VelmeraPlatformParams.class, "adUnitId", "hc_inter_e25"), null,
                r.as(VelmeraInterstitialAdapterListener.class));
        // The first recorded call is expected to be the load; its argument 0 is the revenue bundle
        // and its argument 1 is the public ad.
        VelmeraKit.await(() -> !r.calls.isEmpty(), 15000);
        AdProduct product = product(r.arg("onInterstitialAdLoaded", 1));
        double price = ((android.os.Bundle) r.arg("onInterstitialAdLoaded", 0)).getDouble("revenue");
        ((VelmeraAdapterBase) inter).onBidingCallback(false, null);
        assertEquals((int) (price * 1.5), (int) product.get(AdProduct.KEY_WIN_PRICE, 0));
        assertEquals(1, (int) product.get(AdProduct.KEY_LOSS_REASON_TYPE, 0));
        ((VelmeraAdapterBase) inter).onBidingCallback(false, new VelmeRaLossInfo(99));
        assertEquals(99, (int) product.get(AdProduct.KEY_WIN_PRICE, 0));
        ((VelmeraAdapterBase) inter).onBidingCallback(true, null);
        assertEquals((int) price, (int) product.get(AdProduct.KEY_WIN_PRICE, 0));
    }

    /** The engine's product behind a public ad (its handle is the engine's AdnAdapter). */
    private static AdProduct product(Object ad) throws Exception {
        // getDeclaredField sees only fields declared by that exact class, and handle is declared
        // on the superclass of the public ad's class.
        Field handle = ad.getClass().getSuperclass().getDeclaredField("handle");
        handle.setAccessible(true);
        return ((AdnAdapter) handle.get(ad)).getAdProduct();
    }
}
