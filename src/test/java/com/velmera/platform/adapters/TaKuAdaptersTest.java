/*
 * Runs ads of each format for the TaKu platform through the SDK and checks the reported prices,
 * events and banner sizing. e08 checks that app start brings ATSDK up with the served ids. It then
 * checks that a host controller passed to a direct init reaches ATSDK and the TT network's init
 * manager. e60 checks the Dips conversions at a fixed xhdpi density. The @After hook resets the
 * served config after each test.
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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATSDK;
import com.anythink.network.toutiao.TTATInitManager;
import com.velmera.core.VelmeraKit;
import com.velmera.media.ad.VelmeraBannerView;
import com.velmera.media.ad.VelmeraInterstitial;
import com.velmera.media.ad.VelmeraRewarded;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.adapter.params.VelmeraInitAdapterParams;
import com.velmera.media.nativeAd.VelmeraNativeAd;
import com.velmera.platform.AdapterHarness;
import com.velmera.platform.AdapterHarness.Recorder;
import com.velmera.platform.NetworkKit;
import com.velmera.platform.adapters.taku.utils.Dips;
import com.velmera.sdk.VelmeraCustomController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.server.VelmeraApiServer;
import org.junit.After;

/** TaKu: ad requests through the SDK to the TaKu adapters on the TaKu stand-in (E-08, E-43 ... E-47), and E-60. */
@RunWith(RobolectricTestRunner.class)
public class TaKuAdaptersTest {

    /** The next test class's app start gets the stand-in's own config again. */
    @After
    public void restoreServedConfig() {
        // Runs after every test, so each test in this class also starts from the reset config.
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
    }
    /**
     * The init config given to every position except e08's, which serves its own ids so the
     * awaited app id proves they were applied.
     */
    private static final String INIT = "{\"app_id\":\"a62\",\"app_key\":\"k62\"}";

    @Test
    public void e08_theSdkStartsTakuAndTheHostControllerReachesItsNetworks() throws Exception {
        config("TaKu", "{\"app_id\":\"a08\",\"app_key\":\"k08\"}", position("t08", "interstitial", "TaKu", "P08", 1));
        // App start applies the served config asynchronously, so the test polls for up to 5000
        // until ATSDK reports a08.
        await(() -> "a08".equals(ATSDK.getAppId()), 5000);
        assertTrue(ATSDK.isStarted());

        AdapterHarness.start();
        VelmeraAdapter taku = platform("TaKu");
        // This adapter asks to be initialized on the UI thread.
        assertTrue(taku.shouldInitializeOnUiThread());
        // The host controller supplies OAID "OA1" and denies location; the assertions below look
        // for both values inside ATSDK and the TT controller.
        VelmeraCustomController controller = new VelmeraCustomController() {
            @Override
            public String getDevOaid() {
                return "OA1";
            }

            @Override
            public boolean isCanUseLocation() {
                return false;
            }
        };
        Recorder r = new Recorder();
        taku.initializes(params(VelmeraInitAdapterParams.class, "getCustomExtraParameters", bundle("app_id", "a1", "app_key", "k1"),
                "getCustomController", controller), null, r.as(VelmeraAdapter.OnCompletionListener.class));
        // Argument 1 of onCompletion is expected to be empty here.
        assertEquals("", r.arg("onCompletion", 1));
        assertEquals("OA1", ATSDK.getATUserDeviceInfo().getDevOaid());
        assertFalse(TTATInitManager.getInstance().getTtCustomController().isCanUseLocation());
        // For the TT network, location is both denied and returned as null.
        assertNull(TTATInitManager.getInstance().getTtCustomController().getTTLocation());
    }

    @Test
    public void e43_aSplashReportsTheTopAdPriceAndShowsInTheContainer() {
        config("TaKu", INIT, position("t43", "appopen", "TaKu", "P43", 1));
        VelmeraKit.Events events = NetworkKit.splashTapped("t43", "TaKu splash P43");
        assertEquals("TaKu", events.info.getAdPlatform());
        // The price is compared with delta 0, so it must be exactly 100.0.
        assertEquals(100.0, events.info.getPrice(), 0);
    }

    @Test
    public void e44_anInterstitialShowsOverTheTopActivity() {
        config("TaKu", INIT, position("t44", "interstitial", "TaKu", "P44", 1));
        // Creates the activity that the interstitial shows over.
        activity();
        VelmeraKit.Events events = NetworkKit.show(new VelmeraInterstitial("t44"), null);
        assertEquals("TaKu", events.info.getAdPlatform());
        assertEquals(Arrays.asList("load", "displayed", "click", "hidden"), events.seen.subList(0, 4));
    }

    @Test
    public void e45_aRewardedVideoIsReportedDisplayedAndRewards() {
        config("TaKu", INIT, position("t45", "rewarded", "TaKu", "P45", 1));
        activity();
        VelmeraKit.Events events = NetworkKit.show(new VelmeraRewarded("t45"), null);
        // reward is expected between displayed and click.
        assertEquals(Arrays.asList("load", "displayed", "reward", "click", "hidden"), events.seen.subList(0, 5));
    }

    @Test
    public void e46_aBannerIsSizedFromTheScreenAndReportsItsClick() {
        config("TaKu", INIT, position("t46", "banner", "TaKu", "P46", 1));
        Activity activity = activity();
        List<String> seen = new CopyOnWriteArrayList<>();
        VelmeraBannerView view = NetworkKit.banner(activity, "t46", seen);
        assertEquals("load TaKu 100.0", seen.get(0));
        // The banner view's first child is the ATBannerView, and its own first child carries the
        // sized layout params.
        ATBannerView banner = (ATBannerView) view.getChildAt(0);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, banner.getChildAt(0).getLayoutParams().width);
        // The width must equal the screen width, and the height must be width / 6.4 cut down to an
        // int. For example, 1080 px gives 168.75, and so 168.
        assertEquals((int) (width / 6.4f), banner.getChildAt(0).getLayoutParams().height);
        // The click goes to the ATBannerView itself, and it is reported asynchronously.
        banner.performClick();
        await(() -> seen.contains("click"), 3000);
    }

    @Test
    public void e47_aNativeAdRendersAndForwardsImpressionClickAndClose() {
        config("TaKu", INIT, position("t47", "native", "TaKu", "P47", 1));
        Activity activity = activity();
        VelmeraNativeAd ad = NetworkKit.nativeAd(activity, "t47");
        assertEquals("TaKu ad P47", ad.getTitle());
        assertEquals("查看详情", ad.getCallToAction());
        // The native ad's own info carries the price, exactly 100.0.
        assertEquals(100.0, ad.getAdInfo().getPrice(), 0);
        View cta = new TextView(activity);
        View close = new TextView(activity);
        // A close view is passed this time, so clicking it should report dislike.
        List<String> seen = NetworkKit.bind(activity, ad, cta, close);
        // Waiting 100 lets the impression arrive first, so the order is impression, click, then
        // dislike.
        VelmeraKit.idle(100);
        cta.performClick();
        close.performClick();
        assertEquals(Arrays.asList("impression", "click", "dislike"), seen);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void e60_dipsScaleByTheSystemDensity() {
        // The xhdpi qualifier fixes the system density at 2 for this test.
        assertEquals(2f, Resources.getSystem().getDisplayMetrics().density, 0);
        // 10 dips times the density of 2 gives 20 px.
        assertEquals(20f, Dips.asFloatPixels(10), 0);
        // 301 px divided by 2 is 150.5, and 151 is expected, so the conversion rounds rather than
        // truncates.
        assertEquals(151, Dips.pixelsToIntDips(301));
        // Screen width in dips must equal the screen width in px converted by the same rounding
        // conversion.
        assertEquals(Dips.pixelsToIntDips(Dips.screenWidthAsIntPx()), Dips.screenWidthAsIntDips());
    }
}
