/*
 * Tests the LM adapters against the AdxKit HTTP test server. Each test registers an ad unit with
 * unit(name, json), whose JSON sets the title, the price and any media. It then loads through an
 * adapter from platform("LM") and captures listener calls in a Recorder. setUp starts the harness
 * and points AdxApi.configUrl at the server before the adapter is looked up. slotParams builds the
 * platform params every direct load needs. A few tests go through the SDK with NetworkKit.config
 * instead, and the @After hook drops the config override they leave. Most loads answer
 * asynchronously, so results are polled with await under a timeout.
 */
package com.velmera.platform.limo;

import static com.velmera.adx.AdxKit.await;
import static com.velmera.adx.AdxKit.awaitLog;
import static com.velmera.adx.AdxKit.server;
import static com.velmera.adx.AdxKit.unit;
import static com.velmera.platform.AdapterHarness.activity;
import static com.velmera.platform.AdapterHarness.bundle;
import static com.velmera.platform.AdapterHarness.params;
import static com.velmera.platform.AdapterHarness.platform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.core.VelmeraKit;
import com.velmera.platform.NetworkKit;
import com.velmera.server.VelmeraApiServer;

import com.velmera.adx.sdk.AxAdSdk;
import com.velmera.adx.util.http.AdxApi;
import com.velmera.media.AdMaterialType;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.VelmeraBannerAdAdapter;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.VelmeraNativeAdAdapter;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.listener.VelmeraNativeAdAdapterListener;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.velmera.media.adapter.params.VelmeraInitAdapterParams;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;
import com.velmera.media.nativeAd.VelmeraNativeAd;
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeEventListener;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.platform.AdapterHarness;
import com.velmera.platform.AdapterHarness.Recorder;
import com.velmera.utils.BundleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** LM (the SDK's own adx ads) through the limo adapters, on the adx server stand-in: E-05, E-54 ... E-59. */
@RunWith(RobolectricTestRunner.class)
public class LimoAdaptersTest {
    /**
     * The LM adapter fetched in setUp. Each test creates its own format adapter from it.
     */
    private VelmeraAdapter lm;

    @Before
    public void setUp() throws Exception {
        AdapterHarness.start();
        // configUrl is a static field, set before the adapter lookup so the SDK fetches its config
        // from the test server. It stays set for later tests in the same JVM.
        AdxApi.configUrl = server().url("config");
        lm = platform("LM");
    }

    /**
     * params(type, answers) is given alternating method names and return values. The first six
     * entries are always the unit id, an ad info and the extras bundle, and more appends further
     * pairs. For example, slotParams(X, "u", "getTimeOut", 3) gives eight entries ending in
     * "getTimeOut", 3.
     */
    private static <T> T slotParams(Class<T> type, String unit, Object... more) {
        // Six slots hold the three fixed pairs. An odd-length more would leave a name without a
        // value.
        Object[] answers = new Object[6 + more.length];
        answers[0] = "adUnitId";
        answers[1] = unit;
        answers[2] = "getAdInfo";
        // The request id is derived from the unit, e.g. "req-lm_e55", so concurrent requests stay
        // distinguishable.
        answers[3] = params(VelmeraAdInfo.class, "getRequestId", "req-" + unit);
        answers[4] = "getCustomExtraParameters";
        // The ad request URL travels in the custom extras under BundleUtils.KEY_REQUEST_URL, which
        // points each load at the test server.
        answers[5] = bundle(BundleUtils.KEY_REQUEST_URL, server().url("ad"));
        System.arraycopy(more, 0, answers, 6, more.length);
        return params(type, answers);
    }

    @Test
    public void e05_initStartsTheAdxSdkWithTheAppId() {
        Recorder r = new Recorder();
        // The app id is read from the custom extras bundle, not from a dedicated getter.
        lm.initializes(params(VelmeraInitAdapterParams.class, "getCustomExtraParameters", bundle("app_id", "L1")),
                null, r.as(VelmeraAdapter.OnCompletionListener.class));
        // arg("onCompletion", 0) is the first argument of the recorded onCompletion call.
        assertEquals(VelmeraAdapter.InitializationStatus.INITIALIZED_SUCCESS, r.arg("onCompletion", 0));
        assertEquals("L1", AxAdSdk.getInstance().getAxInitConfig().getAppId());
        // The ad request host is only switched to the server's ad URL some time after init
        // returns, so it is polled for up to 5 s.
        await(() -> server().url("ad").equals(com.velmera.adx.core.SdkConfigManager.getInstance().getConfig().getAdRqHost()), 5000);
    }

    @Test
    public void e54_splashLoadsAtItsCpmAndShowsInTheContainer() {
        VelmeraAppOpenAdapter splash = lm.createAppOpenAdapter();
        Recorder r = new Recorder();
        VelmeraAppOpenAdapterListener l = r.as(VelmeraAppOpenAdapterListener.class);
        // A show before any load is rejected at once with error code 1003001, checked without
        // waiting. Index 1 is the error argument.
        splash.showAppOpenAd(params(VelmeraAppOpenPlatformParams.class), null, l);
        assertEquals(1003001, ((VelmeraAdapterError) r.arg("onAppOpenAdDisplayFailed", 1)).getCode());

        Activity activity = activity();
        String unit = unit("lm_e54", "{\"title\":\"S\",\"price\":60}");
        // The extra "getTimeOut" pair is appended after the three fixed pairs.
        splash.loadAppOpenAd(slotParams(VelmeraAppOpenPlatformParams.class, unit, "getTimeOut", 3), activity, l);
        await(() -> r.calls.contains("onAppOpenAdLoaded"), 5000);
        // The price 60 from the unit JSON is reported as the loaded call's revenue.
        assertEquals(60.0, r.revenue("onAppOpenAdLoaded"), 0);
        // The container is added to the activity's content view so the splash is attached to a
        // window when shown.
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        splash.showAppOpenAd(params(VelmeraAppOpenPlatformParams.class, "getAppOpenViewGroup", container), activity, l);
        await(() -> r.calls.contains("onAppOpenAdDisplayed"), 5000);
        assertTrue(container.getChildCount() > 0);
    }

    @Test
    public void e55_interstitialLoadsAndShowsOverTheActivity() {
        VelmeraInterstitialAdapter inter = lm.createVelmeraInterstitialAdapter();
        Recorder r = new Recorder();
        VelmeraInterstitialAdapterListener l = r.as(VelmeraInterstitialAdapterListener.class);
        Activity activity = activity();
        inter.loadInterstitialAd(slotParams(VelmeraPlatformParams.class, unit("lm_e55", "{\"title\":\"I\",\"price\":40}")), activity, l);
        await(() -> r.calls.contains("onInterstitialAdLoaded"), 5000);
        // The price 40 in the unit JSON arrives as revenue.
        assertEquals(40.0, r.revenue("onInterstitialAdLoaded"), 0);
        inter.showInterstitialAd(params(VelmeraPlatformParams.class), activity, l);
        await(() -> r.calls.contains("onInterstitialAdDisplayed"), 5000);
    }

    @Test
    public void e56_rewardedNeedsALiveActivityAndIsLoadedOnceItsVideoIsCached() {
        VelmeraRewardedAdapter reward = lm.createRewardedAdapter();
        Recorder r = new Recorder();
        VelmeraRewardedAdapterListener l = r.as(VelmeraRewardedAdapterListener.class);
        Activity dead = activity();
        // Finishing the activity makes the next load fail synchronously with "activity is
        // destroy", checked without await.
        dead.finish();
        // The video points at a file on the same server, so caching it succeeds within the test.
        String unit = unit("lm_e56", "{\"title\":\"R\",\"price\":120,\"video\":{\"video_url\":\"" + server().url("media/reward.mp4")
                + "\",\"cover_url\":\"\",\"width\":720,\"height\":1280,\"duration\":10}}");
        reward.loadRewardedAd(slotParams(VelmeraPlatformParams.class, unit), dead, l);
        assertEquals("activity is destroy", ((VelmeraAdapterError) r.arg("onRewardedAdLoadFailed", 1)).getMessage());

        // Showing before a successful load fails with "ad is not ready", even on a live activity.
        reward.showRewardedAd(params(VelmeraPlatformParams.class), activity(), l);
        assertEquals("ad is not ready", ((VelmeraAdapterError) r.arg("onRewardedAdDisplayFailed", 1)).getMessage());

        reward.loadRewardedAd(slotParams(VelmeraPlatformParams.class, unit), activity(), l);
        // A longer 10 s wait than the other formats, since loaded is reported only after the video
        // is cached.
        await(() -> r.calls.contains("onRewardedAdLoaded"), 10000);
        Bundle loaded = (Bundle) r.arg("onRewardedAdLoaded", 0);
        // The loaded bundle carries revenue 120 from the JSON price, and a material string that
        // includes the title "R".
        assertEquals(120.0, loaded.getDouble("revenue"), 0);
        assertTrue(loaded.getString("material").contains("R"));
        assertTrue(reward.isReady());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void e57_bannerGetsItsHeightAndWidthInDp() {
        VelmeraBannerAdAdapter banner = lm.createBannerAdapter();
        Recorder r = new Recorder();
        banner.loadBannerAd(slotParams(VelmeraPlatformParams.class, unit("lm_e57", "{\"title\":\"B\",\"desc\":\"d\",\"price\":20}")),
                activity(), r.as(VelmeraBannerListener.class));
        await(() -> r.calls.contains("onAdViewLoaded"), 5000);
        assertEquals(20.0, ((Bundle) r.arg("onAdViewLoaded", 1)).getDouble("revenue"), 0);
        View view = ((VelmeraBannerMaterial) r.arg("onAdViewLoaded", 0)).getAdView();
        ViewGroup.LayoutParams lp = view.findViewById(com.velmera.sdk.R.id.banner_content).getLayoutParams();
        // 360 dp wide at density 3 gives 1080 px. The adapter converts the dp size to pixels
        // before setting the layout params.
        assertEquals(1080, lp.width);
        // 168 px is 56 dp at density 3.
        assertEquals(168, lp.height);
    }

    /** E-58, D-09, D-10: the bind puts the material's exposure container in the host's view on screen, which reports the impression. */
    @Test
    public void e58_nativeBuildsTheMaterialAndForwardsExposure() {
        VelmeraNativeAdAdapter nat = lm.createNativeAdapter();
        Recorder r = new Recorder();
        Activity activity = activity();
        nat.loadNativeAd(slotParams(VelmeraPlatformParams.class, unit("lm_e58", "{\"title\":\"N\",\"desc\":\"nd\",\"price\":30}")),
                activity, r.as(VelmeraNativeAdAdapterListener.class));
        await(() -> r.calls.contains("onNativeAdLoaded"), 5000);
        VelmeraNativeMaterial m = (VelmeraNativeMaterial) r.arg("onNativeAdLoaded", 0);
        assertEquals("N", m.getTitle());
        // The unit JSON gives no call to action, so this text is supplied on the adapter side.
        assertEquals("点击打开", m.getCallToAction());
        assertEquals(AdMaterialType.IMAGE, m.getAdMaterialType());
        // Index 1 of onNativeAdLoaded is the bundle that carries revenue, here the JSON price 30.
        assertEquals(30.0, ((Bundle) r.arg("onNativeAdLoaded", 1)).getDouble("revenue"), 0);

        Recorder events = new Recorder();
        m.setEventListener(events.as(VelmeraNativeEventListener.class));
        VelmeraNativeAdView adView = new VelmeraNativeAdView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View title = new View(activity);
        adView.addView(title);
        m.bind(adView, Collections.singletonList(title), null);
        await(() -> events.calls.contains("onImpression"), 5000);
    }

    /** E-58: bound into a container the host named, the ad's exposure container takes that container's place on screen, holding it, and reports the impression; a second bind keeps it there. */
    @Test
    public void e58_aNamedContainerSitsInTheAdsContainerOnScreen() {
        // A native position, e58n, served by the LM placement lm_native and loaded through the SDK
        // instead of the adapter.
        NetworkKit.config("LM", "{\"app_id\":\"lm_app\"}", VelmeraKit.position("e58n", "native", "LM", "lm_native", 1));
        Activity activity = activity();
        VelmeraNativeAd ad = NetworkKit.nativeAd(activity, "e58n");
        Recorder events = new Recorder();
        ad.setEventListener(events.as(VelmeraNativeEventListener.class));
        VelmeraNativeAdView view = new VelmeraNativeAdView(activity);
        FrameLayout named = new FrameLayout(activity);
        view.addView(named);
        NetworkKit.content(activity).addView(view);
        // The named container is set on the view before bindView, and the ad's container takes its
        // place from then on.
        view.setAdContainer(named);
        ad.bindView(view, Collections.singletonList(named), null);
        await(() -> events.calls.contains("onImpression"), 5000);
        // The named container is still attached after the ad's container took its place.
        assertTrue(named.isAttachedToWindow());
        // Bound again to the same view, the ad moves nothing and still hears the click.
        ad.bindView(view, Collections.singletonList(named), null);
        // The click is made on the named container after the second bind, and is still reported as
        // onNativeAdClick.
        named.performClick();
        await(() -> events.calls.contains("onNativeAdClick"), 5000);
        assertTrue(named.isAttachedToWindow());
    }

    /** C-15: a download ad in the SDK's native slot asks over the top activity before it downloads. */
    @Test
    public void c15_aNativeDownloadAdAsksBeforeDownloading() {
        // The download object's app_name is what the confirm dialog must show as its title.
        String unit = unit("lm_c15", "{\"title\":\"D\",\"price\":30,\"target_type\":3,\"download\":{\"url\":\""
                + server().url("media/c15.apk") + "\",\"app_name\":\"App c15\"}}");
        NetworkKit.config("LM", "{\"app_id\":\"lm_app\"}", VelmeraKit.position("c15", "native", "LM", unit, 1));
        Activity activity = activity();
        View title = new TextView(activity);
        NetworkKit.bind(activity, NetworkKit.nativeAd(activity, "c15"), title, null);
        // The dialog is checked straight after the click with no await, so it is raised
        // synchronously on the main looper.
        title.performClick();
        assertEquals("App c15", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** The next test class's app start gets the stand-in's own config again. */
    @After
    public void restoreServedConfig() {
        // Drops the config override that the NetworkKit.config calls in this class set for the
        // app's id.
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
    }

    @Test
    public void e59_aWinWithLossInfoIsReportedAsAWinNotice() {
        VelmeraInterstitialAdapter inter = lm.createVelmeraInterstitialAdapter();
        Recorder r = new Recorder();
        String unit = unit("lm_e59", "{\"title\":\"W\",\"price\":40}");
        inter.loadInterstitialAd(slotParams(VelmeraPlatformParams.class, unit), activity(), r.as(VelmeraInterstitialAdapterListener.class));
        await(() -> r.calls.contains("onInterstitialAdLoaded"), 5000);
        ((VelmeraAdapterBase) inter).onBidingCallback(true, new VelmeRaLossInfo(35));
        // The logged win price is 35, taken from the loss info rather than the ad's own 40.
        // awaitLog waits for the win_notify entry for this unit.
        assertEquals(35.0, awaitLog("win_notify", unit).optJSONObject("extra").optDouble("winPrice"), 0);
    }
}
