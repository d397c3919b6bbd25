package com.velmera.platform;

import static com.velmera.core.VelmeraKit.await;
import static com.velmera.core.VelmeraKit.position;
import static com.velmera.platform.AdapterHarness.bundle;
import static com.velmera.platform.AdapterHarness.params;
import static com.velmera.platform.AdapterHarness.platform;
import static org.junit.Assert.assertEquals;

import com.meishu.sdk.core.AdSdk;
import com.ubix.ssp.open.UBiXInitManger;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.adapter.params.VelmeraInitAdapterParams;
import com.velmera.platform.AdapterHarness.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

import xyz.adscope.amps.AMPSSDK;
import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.server.VelmeraApiServer;
import org.junit.After;

/**
 * The platform inits through the SDK: MkApplication starts the SDK, the served config
 * names the platform under adInit with its app id, and the SDK starts the platform's stand-in with
 * it; the platform's adapter succeeds with an app id and fails with the SDK's message without one.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    /** The next test class's app start gets the stand-in's own config again. */
    @After
    public void restoreServedConfig() {
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
    }

    private static void startsWithItsAppId(String label, String appId, Supplier<String> initedAppId) throws Exception {
        AdapterHarness.activity();
        NetworkKit.config(label, "{\"app_id\":\"" + appId + "\"}", position("p" + label, "rewarded", label, "u" + label, 1));
        await(() -> appId.equals(initedAppId.get()), 5000);

        AdapterHarness.start();
        Recorder ok = new Recorder();
        platform(label).initializes(params(VelmeraInitAdapterParams.class, "getCustomExtraParameters", bundle("app_id", appId)),
                null, ok.as(VelmeraAdapter.OnCompletionListener.class));
        Recorder bad = new Recorder();
        platform(label).initializes(params(VelmeraInitAdapterParams.class), null, bad.as(VelmeraAdapter.OnCompletionListener.class));
        AdapterHarness.idle();
        assertEquals(VelmeraAdapter.InitializationStatus.INITIALIZED_SUCCESS, ok.arg("onCompletion", 0));
        assertEquals(VelmeraAdapter.InitializationStatus.INITIALIZED_FAILURE, bad.arg("onCompletion", 0));
        assertEquals("appId is empty", bad.arg("onCompletion", 1));
    }

    @Test
    public void e01_ampsStartsWithTheSdkAndFailsWithoutAnAppId() throws Exception {
        startsWithItsAppId("AMPS", "A1", () -> AMPSSDK.getInitConfig() == null ? null : AMPSSDK.getInitConfig().getAppId());
    }

    @Test
    public void e06_msStartsWithTheSdkAndFailsWithoutAnAppId() throws Exception {
        startsWithItsAppId("MS", "M1", () -> AdSdk.getAdConfig() == null ? null : AdSdk.getAdConfig().getAppId());
    }

    @Test
    public void e09_ubxStartsWithTheSdkAndFailsWithoutAnAppId() throws Exception {
        startsWithItsAppId("UBX", "U1", () -> UBiXInitManger.getInstance(null).getAppId());
    }
}
