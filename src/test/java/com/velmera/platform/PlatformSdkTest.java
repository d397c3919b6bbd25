package com.velmera.platform;

import static com.velmera.core.VelmeraKit.await;
import static com.velmera.core.VelmeraKit.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meishu.sdk.core.AdSdk;
import com.ubix.ssp.open.UBiXInitManger;
import com.velmera.core.VelmeraKit;
import com.velmera.media.ad.VelmeraRewarded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.function.Supplier;

import xyz.adscope.amps.AMPSSDK;
import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.server.VelmeraApiServer;
import org.junit.After;

/**
 * The platform inits of issue 7 through the SDK: MkApplication starts the SDK, the served config
 * names the platform under adInit with its app id, and a rewarded unit on that platform loads,
 * shows, rewards and closes on the platform's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    /** The next test class's app start gets the stand-in's own config again. */
    @After
    public void restoreServedConfig() {
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
    }

    private static void startAndServe(String label, String appId, Supplier<String> initedAppId) {
        AdapterHarness.activity();
        VelmeraKit.config("{\"adPositions\":[" + position("p" + label, "rewarded", label, "u" + label, 1)
                + "],\"adInit\":{\"" + label + "\":{\"app_id\":\"" + appId + "\"}},\"extra\":{\"is_rewarded_lb\":1}}");
        VelmeraKit.Events events = new VelmeraKit.Events();
        VelmeraRewarded ad = new VelmeraRewarded("p" + label);
        ad.setAdListener(events);
        ad.loadAd();
        await(() -> events.seen.contains("load"), 5000);
        assertEquals(label, events.info.getAdPlatform());
        assertEquals(appId, initedAppId.get());
        ad.showAd();
        await(() -> events.seen.contains("hidden"), 5000);
        assertTrue(events.seen.containsAll(Arrays.asList("displayed", "click", "reward")));
    }

    @Test
    public void e01_ampsStartsWithTheSdkAndServesAUnit() {
        startAndServe("AMPS", "A1", () -> AMPSSDK.getInitConfig().getAppId());
    }

    @Test
    public void e06_msStartsWithTheSdkAndServesAUnit() {
        startAndServe("MS", "M1", () -> AdSdk.getAdConfig().getAppId());
    }

    @Test
    public void e09_ubxStartsWithTheSdkAndServesAUnit() {
        startAndServe("UBX", "U1", () -> UBiXInitManger.getInstance(null).getAppId());
    }
}
