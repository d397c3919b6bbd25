package com.velmera.core;

import static com.velmera.core.VelmeraKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.MaterialLocator;
import com.velmera.MaterialRequestHelper;
import com.velmera.common.device.CommonCustomController;
import com.velmera.common.device.DeviceCommon;
import com.velmera.core.loader.PlatformInitializer;
import com.velmera.core.loader.processor.LoadResult;
import com.velmera.core.net.VelmeraNetClient;
import com.velmera.impl.params.VelmeraInitAdapterParamsImpl;
import com.velmera.media.Logger;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraError;
import com.velmera.media.ad.VelmeraRewarded;
import com.velmera.media.model.bidding.BidingMaterialParams;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.sdk.ICustomControl;
import com.velmera.sdk.VelmeraInitConfig;
import com.velmera.sdk.VelmeraLocation;
import com.velmera.sdk.VelmeraSdkConfiguration;
import com.velmera.server.VelmeraApiServer;
import com.velmera.utils.Base64Utils;
import com.velmera.utils.sp.VelmeRaSpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The velmera SDK as MkApplication starts it: init, config, platforms, cache, device and debug
 * settings, and the material table.
 */
@RunWith(RobolectricTestRunner.class)
public class VelmeraStartTest {

    /** The server answers the app's default config again. */
    @After
    public void servedConfigBack() {
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
    }

    /**
     * C2-01: MkApplication's start inits the SDK from the server stand-in, and a later caller hears
     * success; without a server answer the start times out after 3 s with LOAD_TIMEOUT; a later
     * start retries and succeeds.
     */
    @Test
    public void startTimesOutWithoutServerThenRetries() {
        // Lets the app's own start call (made on a pool thread) finish first, and its 3 s check pass.
        AtomicReference<String> started = new AtomicReference<>();
        VelmeraKit.sdk().initialize(VelmeraInitConfig.builder(MkApplication.VELMERA_APP_ID).build(), (ok, err) -> started.set(ok + " " + err));
        await(() -> "true null".equals(started.get()), 3000);
        VelmeraKit.idle(3100);
        String endpoint = CoreSettings.encodedEndpoint;
        String good = VelmeraApiServer.start().baseUrl() + "api/v1/ad/config";
        VelmeraKit.sdk().clearAdCache();
        CoreSettings.encodedEndpoint = Base64Utils.encode("http://127.0.0.1:1/".getBytes());
        VelmeraNetClient.applyRemoteConfig(Collections.<String, Object>singletonMap("url_config", "http://127.0.0.1:1/none"));
        VelmeraSdkConfiguration.Instance.initSdkState.set(-1);
        AtomicReference<VelmeraError> failed = new AtomicReference<>();
        long start = System.currentTimeMillis();
        VelmeraKit.sdk().initialize(VelmeraInitConfig.builder("c2-01").build(), (ok, err) -> {
            if (!ok) failed.set(err);
        });
        await(() -> failed.get() != null, 5000);
        assertTrue(System.currentTimeMillis() - start >= 2900);
        assertSame(VelmeraAdapterError.LOAD_TIMEOUT, failed.get());
        assertEquals(-1, VelmeraSdkConfiguration.Instance.initSdkState.get());

        CoreSettings.encodedEndpoint = endpoint;
        VelmeraNetClient.applyRemoteConfig(Collections.<String, Object>singletonMap("url_config", good));
        AtomicReference<Boolean> retried = new AtomicReference<>();
        VelmeraKit.sdk().initialize(VelmeraInitConfig.builder(MkApplication.VELMERA_APP_ID).build(), (ok, err) -> retried.set(ok));
        await(() -> retried.get() != null, 3000);
        assertTrue(retried.get());
        assertTrue(VelmeraSdkConfiguration.Instance.isInit());
    }

    /** C2-02: the served config is applied (positions, timeouts, init values) and cached, and the cache applies at the next start. */
    @Test
    public void configIsAppliedAndCached() {
        VelmeraKit.config("{\"adPositions\":[{\"positionId\":\"p1\",\"format\":\"native\",\"platforms\":"
                + "[{\"platform\":\"GDT\",\"adUnitId\":\"u1\",\"discount\":1}]}],"
                + "\"adInit\":{\"GDT\":{\"app_id\":\"a\"}},\"extra\":{\"splash_timeout\":2500,\"is_native_lb\":1}}");
        assertEquals("native", CoreSettings.positionConfigs.get("p1").getFormat());
        assertEquals(2500, CoreSettings.splashTimeout);
        assertEquals("a", CoreSettings.initParams.get("GDT").getCustomExtraParameters().getString("app_id"));
        await(() -> VelmeRaSpUtil.getString("velmera_config") != null
                && VelmeRaSpUtil.getString("velmera_config").contains("p1"), 2000);

        CoreSettings.positionConfigs.clear();
        CoreSettings.initParams.clear();
        com.velmera.impl.ad.VelmeraInitImpl.startPreload();
        await(() -> CoreSettings.positionConfigs.containsKey("p1"), 2000);
    }

    /** C2-03: clearing the ad cache drops the config, so a configured unit fails with BAD_REQUEST. */
    @Test
    public void clearAdCacheDropsTheConfig() {
        VelmeraKit.config(VelmeraKit.data("{}", VelmeraKit.position("c3", "rewarded", "CSJ", "2", 1)));
        // The SDK stores the served config on a thread of its own: let it land before the clear.
        await(() -> String.valueOf(VelmeRaSpUtil.getString("velmera_config")).contains("c3"), 2000);
        VelmeraKit.sdk().clearAdCache();
        assertTrue(CoreSettings.positionConfigs.isEmpty());
        assertNull(VelmeRaSpUtil.getString("velmera_config"));
        VelmeraKit.Events events = new VelmeraKit.Events();
        VelmeraRewarded ad = new VelmeraRewarded("c3");
        ad.setAdListener(events);
        ad.loadAd();
        await(() -> events.error != null, 2000);
        assertEquals("c3", events.unit);
        assertSame(VelmeraAdapterError.BAD_REQUEST, events.error);
    }

    /** C2-04: adapters are found by label (unknown labels skipped); the config's platforms are initialised. */
    @Test
    public void platformsAreFoundAndInitialised() throws Exception {
        CoreSettings.adapterCache.remove("GDT");
        PlatformInitializer.preloadPlatforms(Arrays.asList("GDT", "Nope"));
        await(() -> CoreSettings.adapterCache.containsKey("GDT"), 3000);
        assertEquals("GDTPlatformAdapter", CoreSettings.adapterCache.get("GDT").getClass().getSimpleName());
        assertFalse(CoreSettings.adapterCache.containsKey("Nope"));

        VelmeraKit.config(VelmeraKit.data("{}", VelmeraKit.position("c4", "native", "CSJ", "1", 1)));
        AtomicReference<List> results = new AtomicReference<>();
        PlatformInitializer.initPlatforms(new Logger(), results::set);
        await(() -> results.get() != null, 4000);
        boolean csjOk = false;
        for (Object r : results.get()) {
            PlatformInitializer.InitResult init = (PlatformInitializer.InitResult) ((LoadResult) r).getResult();
            if ("CSJ".equals(init.getPlatformName())) {
                csjOk = init.isSuccess() && init.getError() == null;
            }
        }
        assertTrue(csjOk);
    }

    /** C2-15: the SDK start set the permissive device controller; a second init is ignored. */
    @Test
    public void deviceControllerDefaultsAndFirstInitWins() {
        await(() -> VelmeraSdkConfiguration.Instance.isInit(), 3000);
        CommonCustomController c = DeviceCommon.Instance.getCommonCustomController();
        assertTrue(c.isCanUseOaid());
        assertEquals("", c.getDevOaid());
        DeviceCommon.Instance.initDeviceCommon(VelmeraKit.app(), null);
        assertSame(c, DeviceCommon.Instance.getCommonCustomController());
    }

    /** C2-16: the location values, and the init config's controller reaching adapters with its location (the config builder's values: C-11). */
    @Test
    public void configValuesReachAdapters() {
        VelmeraLocation location = new VelmeraLocation.Builder(30.1, 120.2).accuracy(5f).build();
        ICustomControl control = new ICustomControl() {
            @Override
            public VelmeraLocation getLocation() {
                return location;
            }
        };
        VelmeraInitConfig config = VelmeraInitConfig.builder(MkApplication.VELMERA_APP_ID).addCustomController(control).build();
        assertEquals("", location.getCountry());
        assertEquals(120.2, location.getLongitude(), 0);
        await(() -> VelmeraSdkConfiguration.Instance.isInit(), 3000);
        VelmeraKit.sdk().initialize(config);
        await(() -> VelmeraKit.sdk().getVelmeraCore().getInitConfig() == config, 2000);
        assertSame(location, new VelmeraInitAdapterParamsImpl().getCustomController().getLocation());
    }

    /** C2-17: debug mode turns on verbose logs. */
    @Test
    public void debugMode() {
        VelmeraKit.sdk().setDebugMode(true);
        assertTrue(Logger.isVerbose());
        assertTrue(VelmeraKit.sdk().getVelmeraCore().isDebugMode());
        VelmeraKit.sdk().setDebugMode(false);
    }

    /** C2-18: the material table gives the platform's path; a native material is read by its field names. */
    @Test
    public void materialTable() {
        MaterialLocator ks = CoreSettings.nativeFieldMappings.get(VelmeRaPlatform.KS.getLabel() + "_" + VelmeraAdFormat.APPOPEN.getLabel());
        assertEquals("mAdTemplate/adInfoList/[0]/adBaseInfo", ks.getPath());
        assertNull(CoreSettings.nativeFieldMappings.get("KS_REWARDED"));

        VelmeraNativeMaterial material = new VelmeraNativeMaterial.Builder().setTitle("T").setDescriptionText("D")
                .setImageUrlList(Collections.singletonList("img")).setIconImgUrl("icon").build();
        AtomicReference<BidingMaterialParams> read = new AtomicReference<>();
        MaterialRequestHelper.requestMaterial(material,
                new com.velmera.AdInfoData(VelmeraAdFormat.NATIVE, "u", "r", 0, 0, "p", "KS", "CNY", 0L), null,
                (p, e) -> read.set(p));
        await(() -> read.get() != null, 2000);
        assertEquals("T", read.get().getTitle());
        assertEquals("icon", read.get().getIcon());
    }
}
