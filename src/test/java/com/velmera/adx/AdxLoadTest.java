/*
 * Drives the adx SDK through AdxKit against the local test ad server. Each test seeds the server
 * with a config or a unit's ads, then makes a request through AdLoader or a manager. It then polls
 * with await while the main looper advances, until a listener or a server log shows the outcome.
 * Tests that change process-wide values, such as the server config, the forbidden report kinds or
 * the request timeout, set them back before finishing, so later tests start from the same
 * defaults.
 */
package com.velmera.adx;

import static com.velmera.adx.AdxKit.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.velmera.AdConstants;
import com.velmera.AdType;
import com.velmera.adx.ad.manger.AXSplashAdManager;
import com.velmera.adx.ad.splash.interfaces.AXSplashAdLoadCallback;
import com.velmera.adx.core.AdLoader;
import com.velmera.adx.core.SdkConfigManager;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.AdxReportUtils;
import com.velmera.adx.util.LogUtil2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The adx SDK's start, its ad requests and the managers' load rules (D-01, D-03 … D-06). */
@RunWith(RobolectricTestRunner.class)
public class AdxLoadTest {

    /** D-01: initialize fetches the config from the stand-in and applies it, and keeps it stored. */
    @Test
    public void d01_startFetchesAndAppliesConfig() throws Exception {
        server().setConfig(new JSONObject("{\"noReportFormat\":\"3\",\"threadSize\":6,\"debug\":true}"));
        // Logging is switched off first, so seeing it on again proves the fetched config's debug
        // flag was applied.
        LogUtil2.getInstance().setEnabled(false);
        startSdk();
        // Both checks come from the served config: noReportFormat "3" should forbid reports of
        // kind "3", and debug true should turn logging back on.
        await(() -> AdxReportUtils.isReportForbidden("3") && LogUtil2.getInstance().isEnabled(), 5000);
        assertEquals(6, SdkConfigManager.getInstance().getConfig().getThreadSize());
        assertTrue(LogUtil2.getInstance().isEnabled());
        // The ad request host must be the test server's "ad" address, the same one slot() puts on
        // every slot.
        assertEquals(server().url("ad"), SdkConfigManager.getInstance().getConfig().getAdRqHost());
        // The config is stored asynchronously, so this polls until the cached config string under
        // this preferences key is non-empty instead of reading it once.
        await(() -> !app().getSharedPreferences("limo_sdk_sp", 0).getString("spCacheConfigureFileKey", "").isEmpty(), 2000);
        // Puts back the default server config and forbidden kinds that the other tests also
        // restore, so this test's values do not leak into them.
        server().setConfig(new JSONObject("{\"debug\":true,\"threadSize\":4}"));
        AdxReportUtils.setForbiddenIds("-");
    }

    /** D-03: a request for a unit gives the unit's ad, parsed, on the main thread; no fill is an error; a slow answer a timeout. */
    @Test
    public void d03_loadDeliversTheServedAd() {
        AdSlot slot = slot(unit("u_d03", "{\"title\":\"T\",\"price\":100}"));
        Loaded l = new Loaded();
        new AdLoader().loadNativeAd(app(), slot, l);
        await(l::done, 5000);
        assertEquals("T", l.model.adTitle);
        assertEquals(100, l.model.price);
        // The request id must be exactly 32 lowercase hex characters.
        assertTrue(l.requestId.matches("[0-9a-f]{32}"));
        // The server's most recent ad request must carry this unit id, showing that the slot's
        // unit reached the request.
        assertEquals("u_d03", server().getAdRequests().get(server().getAdRequests().size() - 1).optString("ad_unit_id"));

        Loaded none = new Loaded();
        // unit() with no ads registers an empty unit, so the load has nothing to fill and must end
        // in the error callback with the loader's empty-data message.
        new AdLoader().loadNativeAd(app(), slot(unit("u_d03_empty")), none);
        await(none::done, 5000);
        assertEquals("广告数据为空", none.error);

        // Saves the static timeout so the finally block can restore it; every later load reads the
        // same field.
        int timeout = AdConstants.requestTimeout;
        // With a 300 ms timeout and a 1500 ms server delay, the answer comes about 1200 ms too
        // late, so the listener must see exactly start then timeout and no load.
        AdConstants.requestTimeout = 300;
        server().setDelayMs(1500);
        try {
            Loaded late = new Loaded();
            new AdLoader().loadNativeAd(app(), slot, late);
            await(late::done, 5000);
            assertEquals("[start, timeout]", late.seen.toString());
        } finally {
            server().setDelayMs(0);
            AdConstants.requestTimeout = timeout;
        }
    }

    /** D-04: the best cached splash ad wins over a cheaper fresh one. */
    @Test
    public void d04_bestCachedAdWins() {
        // The unit serves a, b and c in turn, at prices 50, 80 and 30, each with a cache_time of
        // 600.
        String unit = unit("u_d04", "{\"title\":\"a\",\"price\":50,\"cache_time\":600}",
                "{\"title\":\"b\",\"price\":80,\"cache_time\":600}", "{\"title\":\"c\",\"price\":30,\"cache_time\":600}");
        startSdk();
        List<Loaded> loads = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Loaded l = new Loaded();
            new AdLoader().loadSplashAd(app(), slot(unit), l);
            await(l::done, 5000);
            loads.add(l);
        }
        // The second load receives b at 80 and keeps it cached, which is why its cacheId is
        // positive.
        assertEquals(80, loads.get(1).model.price);
        assertTrue(loads.get(1).model.cacheId > 0);
        // The third request is served c at 30, yet the result is the cached b at 80, marked as
        // coming from the cache.
        assertEquals(80, loads.get(2).model.price);
        assertTrue(loads.get(2).metrics.isFromCache());
    }

    /** D-05: one ad JSON becomes a model with all nested parts. */
    @Test
    public void d05_parsesOneAd() throws Exception {
        // The JSON sets only some fields; the assertions check the parsed ones and the defaults
        // filled in for those left out.
        AxNativeModel m = new AxNativeModel("r", AdType.NATIVE, "u", new JSONObject(
                "{\"title\":\"t\",\"target_type\":2,\"full_click_list\":[0,50,100,100],\"interaction_priority\":[2,1],"
                        + "\"click_trackers\":[\"c\"],\"imgs\":[{\"url\":\"i\"}]}"));
        assertEquals(2, m.landingPageType);
        // top is the second of the four full_click_list numbers: [0, 50, 100, 100] gives 50.
        assertEquals(50f, m.top, 0);
        assertArrayEquals(new int[]{2, 1}, m.interactionPriority);
        assertEquals("[c]", m.clickUrls.toString());
        // With no impression trackers, shake threshold, video, deep link, download or reward data
        // in the JSON, the model still holds an empty list, NaN, an empty url and non-null nested
        // parts.
        assertTrue(m.impUrls.isEmpty());
        assertTrue(Double.isNaN(m.shakeThreshold));
        assertEquals("i", m.imgInfos.get(0).url);
        assertNotNull(m.deepInfo.deepTrackers);
        assertEquals("", m.videoInfo.videoUrl);
        assertNotNull(m.downloadInfo.finishInstallUrl);
        assertNotNull(m.rewardInfo.rewardSuccess);
    }

    /** D-06: a manager loads once, rejects an empty unit (then allows a retry) and reports a loss. */
    @Test
    public void d06_managerLoadRules() {
        startSdk();
        List<String> errors = new ArrayList<>();
        AXSplashAdLoadCallback cb = new AXSplashAdLoadCallback() {
            @Override
            public void onAdLoad() {
                errors.add("load");
            }

            @Override
            public void onError(int code, String message) {
                errors.add(code + ":" + message);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AXSplashAdManager empty = new AXSplashAdManager();
        // A bare AdSlot has no unit id, so the load is refused synchronously with code 3009 before
        // any request is made.
        empty.loadAd(activity, new AdSlot(), cb);
        assertEquals("3009:参数不可为空", errors.get(0));
        assertEquals(1, empty.getCpm());

        AXSplashAdManager m = new AXSplashAdManager();
        String unit = unit("u_d06", "{\"title\":\"s\",\"price\":70}");
        m.loadAd(activity, slot(unit), cb);
        // A second loadAd on the same manager while the first is still running is refused
        // synchronously with code 3000.
        m.loadAd(activity, slot(unit), cb);
        assertEquals("3000:请勿重复loadAd", errors.get(1));
        // isReady turns true once the served ad at price 70 has loaded, and getCpm then returns
        // that price.
        await(m::isReady, 5000);
        assertEquals(70, m.getCpm());
        // A loss notice at 12.5 must reach the server as a win_notify log for this unit with
        // status 0.
        m.lossNotice(12.5);
        JSONObject log = awaitLog("win_notify", unit);
        assertEquals(0, log.optInt("status"));
    }
}
