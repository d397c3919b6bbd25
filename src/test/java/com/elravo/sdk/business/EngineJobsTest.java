package com.elravo.sdk.business;

import android.app.Application;

import com.elravo.api.AdError;
import com.elravo.api.IAdTaskEventListener;
import com.elravo.api.NativeAd;
import com.elravo.api.RequestInfo;
import com.elravo.api.TaskEvent;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.AdTouchAreaUpdater;
import com.elravo.sdk.business.cache.RealTimeConfigManager2;
import com.elravo.sdk.business.cache.ReuseCacheService;
import com.elravo.sdk.business.config.biz.ForceAdConfigFetcher;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.RealtimeConfigModel;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.engine.AdTaskQueue;
import com.elravo.sdk.service.AdInfo;
import com.elravo.sdk.service.NoahAdContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs A-01 … … …: the engine, from ad requests through com.elravo.api. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {
    private Application app;
    private AdEngine engine;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HcKit.start(app);
        engine = NoahAdContext.getAdContext();
    }

    private AdRequestTask task(String slot, RequestInfo info, AdRequestTask.LoadCallback cb) {
        return new AdRequestTask.Builder().setAdContext(engine).setSlotKey(slot).setAdCallerType(1)
                .setRequestInfo(info).setLoadCallback(cb).build();
    }

    @Test
    public void a01_requestTaskCallsBackOnce() throws Exception {
        final List<TaskEvent> events = new ArrayList<>();
        RequestInfo info = new RequestInfo();
        info.mustCallbackOnMainThread = true;
        info.taskEventListener = new IAdTaskEventListener() {
            @Override
            public void onEvent(TaskEvent event) {
                events.add(event);
            }
        };
        assertNull(HcKit.loadNative(app, "hc_native_a01", info).error);

        final int[] loaded = new int[1];
        AdRequestTask task = task("s1", info, new AdRequestTask.LoadCallback() {
            @Override
            public void onAdLoaded(List<AdnAdapter> adapterList) {
                loaded[0]++;
            }

            @Override
            public void onAdError(AdError adError) {
            }
        });
        assertTrue(task.getTaskNumber() >= 10000000 && task.getTaskNumber() <= 99999999);
        task.onAdLoaded(Collections.<AdnAdapter>emptyList());
        task.ensureCallback();
        assertEquals("a queued callback runs when ensured", 1, loaded[0]);
        task.onAdLoaded(Collections.<AdnAdapter>emptyList());
        task.ensureCallback();
        assertEquals(1, loaded[0]);

        task.notifyTaskEvent("probe", null);
        TaskEvent last = events.get(events.size() - 1);
        assertEquals(task.getTaskId(), last.taskId);
        assertEquals(task.getSessionId(), last.sessionId);
    }

    @Test
    public void a01_placementIdPrefersHighestLowBid() throws Exception {
        JSONArray adns = new JSONArray()
                .put(new JSONObject().put("adn_id", 3).put("placement_id", "p1"))
                .put(new JSONObject().put("adn_id", 3).put("adn_bid_type", 4).put("price", 5).put("placement_id", "p2"))
                .put(new JSONObject().put("adn_id", 3).put("adn_bid_type", 4).put("price", 8).put("placement_id", "p3"));
        HcKit.saveSlot(engine, "s_pid", 1, null, adns);
        assertEquals("p3", task("s_pid", null, null).getPlacementIdForAdn(3));
    }

    @Test
    public void a02_sameSlotRequestsQueue() throws Exception {
        HcKit.Result<NativeAd> first = HcKit.startNative(app, "hc_native_a02", new RequestInfo());
        HcKit.Result<NativeAd> second = HcKit.startNative(app, "hc_native_a02", new RequestInfo());
        assertNull(first.await().error);
        assertNull(second.await().error);

        AdTaskQueue queue = new AdTaskQueue();
        AdRequestTask t1 = task("q", null, null);
        AdRequestTask t2 = task("q", null, null);
        queue.enqueue(t1);
        queue.enqueue(t2);
        assertSame(t1, queue.peekHead(t2));
        assertTrue(queue.hasPendingHead(t2));
        queue.dequeue(t1);
        assertSame(t2, queue.peekHead(t2));
    }

    @Test
    public void a03_unknownAdnGivesNoAd() throws Exception {
        HcKit.saveSlot(engine, "hc_native_a03", 1, null,
                new JSONArray().put(new JSONObject().put("adn_id", 10).put("placement_id", "jd")));
        HcKit.Result<NativeAd> r = HcKit.loadNative(app, "hc_native_a03", new RequestInfo());
        assertNull(r.ad);
        assertNotNull(r.error);
    }

    /**
     * Loads the app's native slot once its realtime answer (asked for by an earlier load) is in.
     */
    private HcKit.Result<NativeAd> loadNativeWithRealtime(RequestInfo info) throws Exception {
        HcKit.loadNative(app, "huichuan_native");
        HcKit.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RealTimeConfigManager2.getInstance().getSlotConfig("huichuan_native") != null;
            }
        });
        return HcKit.loadNative(app, "huichuan_native", info);
    }

    @Test
    public void a07_realtimeAdFilterDropsTheSlotsVideoAd() throws Exception {
        HcKit.Result<NativeAd> r = loadNativeWithRealtime(new RequestInfo());
        assertEquals("the server's two ads less its video ad", 1, r.all.size());
        assertEquals(1, r.ad.getAdAssets().getCreateType());
        assertEquals("both were loaded", 2, new JSONArray(HcKit.adapterOf(r.ad).getAdTask().getBidParams().get("detail")).length());
    }

    @Test
    public void a08_realtimeDiscountAndTemplates() throws Exception {
        assertEquals(0.9, HcKit.adapterOf(loadNativeWithRealtime(new RequestInfo()).ad).getAdnInfo().getDiscount(null), 0.001);
        assertEquals(1, RealTimeConfigManager2.getInstance().takeTemplates("huichuan_native").optInt(0));
    }

    @Test
    public void a09_realtimeScrollControl() throws Exception {
        RequestInfo info = new RequestInfo();
        info.enableIflowSlitherControl = true;
        AdProduct product = HcKit.adapterOf(loadNativeWithRealtime(info).ad).getAdProduct();
        assertTrue(product.getIflowSliderControlEnable());
        assertEquals(3, (int) product.get(AdProduct.KEY_CARD_INTERVAL, 0));
    }

    @Test
    public void a10_touchAreaServiceGetsTheAd() throws Exception {
        HcKit.Result<NativeAd> r = HcKit.loadNative(app, "hc_native_a10", new RequestInfo());
        AdnAdapter adapter = HcKit.adapterOf(r.ad);
        final AdInfo[] got = new AdInfo[1];
        adapter.getAdProduct().put(AdProduct.KEY_TOUCH_AREA_SERVICE, new com.elravo.api.ISdkExTouchAreaService() {
            @Override
            public void updateService(AdInfo info) {
                got[0] = info;
            }
        });
        AdTouchAreaUpdater.updateTouchAreas(adapter.getRequestTask(), Collections.singletonList(adapter));
        assertEquals(1, got[0].adnId);
        assertEquals("hc_native_a10", got[0].slotKey);
    }

    private void saveReuseSlot(String slot, boolean adnReuse) throws Exception {
        HcKit.saveSlot(engine, slot, 1, new JSONObject().put("noah_win_cache_switch", "1"), null);
        JSONObject config = new JSONObject().put("slot_configs", new JSONArray().put(new JSONObject()
                .put("slot_key", slot).put("ad_type", 1)
                .put("sdk_configs", new JSONObject().put("noah_win_cache_switch", "1")
                        .put("request_url", com.elravo.external.server.NoahServers.getBaseUrl() + "/hc/ad"))
                .put("mediations", new JSONArray().put(new JSONObject().put("adns", new JSONArray().put(HcKit.hcAdn(slot)))))
                .put("adn_config", new JSONArray().put(new JSONObject().put("adn_id", 1)
                        .put("config", new JSONObject().put("noah_win_cache_switch_adn", adnReuse ? "1" : "0"))))));
        engine.getConfigProvider().saveSlotConfig(slot, config);
    }

    /** Winners are kept per slot and counted on, also after an adn that turns reuse off clears the slot. */
    @Test
    public void a11_winnersAreKeptForReuse() throws Exception {
        String slot = "hc_native_a11";
        saveReuseSlot(slot, true);
        HcKit.loadNative(app, slot, new RequestInfo());
        saveReuseSlot(slot, false);
        HcKit.loadNative(app, slot, new RequestInfo());
        saveReuseSlot(slot, true);
        AdnAdapter third = HcKit.adapterOf(HcKit.loadNative(app, slot, new RequestInfo()).ad);
        JSONArray cached = ReuseCacheService.getInstance().getCacheAdList(third.getRequestTask());
        assertEquals("the cleared slot's new entry was kept", 3, cached.optJSONObject(cached.length() - 1).optInt("refresh_count"));

        HcKit.saveSlot(engine, "hc_native_a11b", 1, null, null);
        HcKit.Result<NativeAd> off = HcKit.loadNative(app, "hc_native_a11b", new RequestInfo());
        assertNull(ReuseCacheService.getInstance().getCacheAdList(HcKit.adapterOf(off.ad).getRequestTask()));
    }

    @Test
    public void a12_mediationLevelComponentDropsHigherLevels() throws Exception {
        JSONObject sdk = new JSONObject().put("noah_biz_comp_enable", "1").put("sdk_components",
                "{\"ad_send_trigger\":[{\"name\":\"mediation_level_t\",\"filter_by_request_level_enable\":\"1\"}]}");
        HcKit.saveSlot(engine, "hc_native_a12", 1, sdk, new JSONArray()
                .put(HcKit.hcAdn("hc_native_a12").put("request_level", 2)));
        HcKit.Result<NativeAd> r = HcKit.loadNative(app, "hc_native_a12", new RequestInfo());
        assertNull(r.ad);
        assertEquals(AdError.ERROR_CODE_NO_FILL, r.error.getErrorCode());
    }

    @Test
    public void a15_slotConfigIsFetchedAndSaved() throws Exception {
        assertFalse(engine.getConfigProvider().hasSlotConfig("hc_native_a15"));
        assertNull(HcKit.loadNative(app, "hc_native_a15", new RequestInfo()).error);
        AdConfigProvider config = engine.getConfigProvider();
        assertTrue(config.hasSlotConfig("hc_native_a15"));
        assertEquals(1, config.getSlotAdType("hc_native_a15"));
    }

    @Test
    public void a16_forceAdConfigIsFetchedForTheSlot() throws Exception {
        final List<com.elravo.common.ForceAdConfig> heard = new ArrayList<>();
        com.elravo.common.ForceAdConfig.ConfigListener listener = new com.elravo.common.ForceAdConfig.ConfigListener() {
            @Override
            public void onLoaded(com.elravo.common.ForceAdConfig config) {
                heard.add(config);
            }

            @Override
            public void onError(int code, String message) {
                heard.add(null);
            }
        };
        HashMap<String, Object> params = new HashMap<>();
        params.put("slot", "huichuan_appopen");
        ForceAdConfigFetcher.fetch(app, params, listener);
        ForceAdConfigFetcher.fetch(app, params, listener);
        HcKit.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
        Thread.sleep(300);
        assertEquals(1, heard.size());
        assertEquals("huichuan_appopen", heard.get(0).slot);
        assertEquals(1, heard.get(0).enable);
    }

    @Test
    public void a17_commonParamsOfTheEngine() {
        assertEquals("android", engine.getCommonParamByKey("platform"));
        assertEquals("12.0.4002", engine.getCommonParamByKey("sdk_vn"));
        assertEquals("0", engine.getCommonParamByKey("test_mode"));
    }

    @Test
    public void a18_debugConfigWithoutDebugBuild() throws Exception {
        HcKit.saveSlot(engine, "s_mock", 1, new JSONObject().put("mock_query_params", "{\"a\":\"1\"}"), null);
        AdRequestTask task = task("s_mock", null, null);
        assertEquals(0, task.getNoahConfig().getInfoflowTestMode());
        assertEquals("1", task.getNoahConfig().getHCMockQueryParamsFromSlotConfig("s_mock").get("a"));
    }

    @Test
    public void a19_realtimeGlobalConfigStore() throws Exception {
        assertNull(HcKit.loadNative(app, "hc_native_a19", new RequestInfo()).error);
        assertEquals("d", RealtimeConfigModel.getInstance().get("no_such_key", "d"));
    }

    @Test
    public void a21_slotTypeMismatchFails() throws Exception {
        HcKit.saveSlot(engine, "hc_native_a21", 7, null, null);
        HcKit.Result<NativeAd> r = HcKit.loadNative(app, "hc_native_a21", new RequestInfo());
        assertNull(r.ad);
        assertEquals(1034, r.error.getErrorCode());
    }

    @Test
    public void a30_adnInfoReadsItsConfig() throws Exception {
        AdnInfo info = new AdnInfo(new JSONObject("{\"adn_id\":1,\"price\":200}"));
        info.setPriceFactor(50);
        assertEquals(100.0, info.getPrice(), 0.001);
        assertEquals(15000, info.getTimeout());
        assertEquals("Huichuan", info.getAdnName());
        assertNotEquals(-1, info.getAdnId());
    }
}
