/*
 * Tests the business stats pipeline: logged events are saved as backtick-separated key=value
 * records under noah_ads/wa_bus_data and later uploaded, gzipped, to a URL that global config
 * points at the test's server. It also covers the load, show and click events, the app download
 * lifecycle post, the auto-test log upload, the merging of send and receive records, and the stats
 * param tables. setUp starts a new LogServerStandIn before each test and tearDown stops it;
 * start() seeds global config with that server's URL and an hour-long upload interval. Tests move
 * the Robolectric system clock forward to trigger the save and upload intervals, and poll either
 * the saved files or the server's received requests.
 */
package com.elravo;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.elravo.api.InterstitialAd;
import com.elravo.external.server.NoahServers;

import com.elravo.api.IAdCommonParamProvider;
import com.elravo.sdk.business.cache.RealTimeConfigManager2;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.HcKit;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.model.AdRecord;
import com.elravo.sdk.service.NoahAdContext;
import com.elravo.sdk.stats.AdStatsCollector;
import com.elravo.sdk.stats.AutoTestLogger;
import com.elravo.sdk.stats.StatsParams;
import com.elravo.sdk.stats.analytics.WaStatsHelper;
import com.elravo.standin.LogServerStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs B-33 … B-39: the WA stats pipeline, its events and the log uploads. */
@RunWith(RobolectricTestRunner.class)
public class ElravoStatsJobsTest {
    /**
     * Each test gets a new server, so received requests never carry over between tests.
     */
    private LogServerStandIn server;
    private String base;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LogServerStandIn();
        base = server.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The arguments alternate key and value, each value is stored as a string, and an odd count
     * would throw on the missing value.
     */
    private void start(Object... globalKeyValues) throws Exception {
        // Uploads wait an hour, so a saved file stays until a test lets that time pass.
        JSONObject global = new JSONObject().put("wa_bus_upload_url", base + "/wa").put("wa_bus_upload_interval", "3600");
        for (int i = 0; i < globalKeyValues.length; i += 2) {
            global.put((String) globalKeyValues[i], String.valueOf(globalKeyValues[i + 1]));
        }
        // The app's start put the servers' realtime global config (upload URLs too) before the saved one.
        RealTimeConfigManager2.getInstance().clear();
        // The seeded global config is passed as the saved config that start reads.
        ElravoTestSupport.start(app, null, new JSONObject().put("global_config", global));
    }

    /** Lets the business stats' save interval pass and returns what the saved files hold. */
    private String savedStats(final String expected) throws Exception {
        // The builder is refilled on each poll and then returned once the expected text appears.
        final StringBuilder text = new StringBuilder();
        ElravoTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each poll moves the clock forward 61 seconds, past the save interval, then
                // sleeps so the stats thread can write.
                ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
                Thread.sleep(50);
                // The builder is cleared so each poll reflects only the files present at that
                // moment.
                text.setLength(0);
                collect(new File(app.getFilesDir(), "noah_ads/wa_bus_data"), text);
                return text.indexOf(expected) >= 0;
            }
        });
        return text.toString();
    }

    private static void collect(File file, StringBuilder out) throws Exception {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, out);
            }
        } else if (file.isFile()) {
            try {
                out.append(new String(Files.readAllBytes(file.toPath()), "UTF-8")).append('\n');
            } catch (NoSuchFileException e) {
                // renamed or uploaded by the stats thread meanwhile
            }
        }
    }

    @Test
    public void b33_waStatsSavedThenUploaded() throws Exception {
        start();
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        NoahAdContext.getAdContext().getBusinessStats().logEvent("usead", "ad_show", params);
        // Saved records are backtick-separated key=value pairs in the order category, action, then
        // params.
        String saved = savedStats("ev_ct=usead`ev_ac=ad_show`a=1");
        // Each saved record begins with lt=uc.
        assertTrue(saved, saved.startsWith("lt=uc`"));
        final List<LogServerStandIn.Received>[] got = new List[1];
        ElravoTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Moving forward 3601 seconds passes the 3600-second upload interval set in
                // start().
                ShadowSystemClock.advanceBy(Duration.ofSeconds(3601));
                Thread.sleep(50);
                for (LogServerStandIn.Received r : server.getReceived()) {
                    if (r.body.contains("ev_ac=ad_show")) {
                        got[0] = Collections.singletonList(r);
                    }
                }
                return got[0] != null;
            }
        });
        LogServerStandIn.Received upload = got[0].get(0);
        assertEquals("/wa", upload.path);
        // The upload query marks the body as gzip and carries a chk of eight lowercase hex digits.
        assertTrue(upload.query, upload.query.contains("zip=gzip") && upload.query.matches(".*chk=[0-9a-f]{8}.*"));
        // After a successful upload, the event's record is removed from the saved files.
        ElravoTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                StringBuilder left = new StringBuilder();
                collect(new File(app.getFilesDir(), "noah_ads/wa_bus_data"), left);
                return left.indexOf("ev_ac=ad_show`a=1") < 0;
            }
        });
    }

    /** A sampling rule for every category keeps all events out of the saved files. */
    @Test
    public void b33_uploadSwitchDropsEvents() throws Exception {
        // A category of "*" matches every category, so both events are dropped before they are
        // saved.
        start("log_upload_switch", "[{\"category\":\"*\"}]");
        NoahAdContext.getAdContext().getBusinessStats().logEvent("usead", "ad_drop", new HashMap<String, String>());
        NoahAdContext.getAdContext().getBusinessStats().logEvent("usead", "ad_drop", new HashMap<String, String>());
        // Three 61-second steps give the save interval several chances to run before the files are
        // checked.
        for (int i = 0; i < 3; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
            Thread.sleep(100);
        }
        StringBuilder text = new StringBuilder();
        collect(new File(app.getFilesDir(), "noah_ads/wa_bus_data"), text);
        assertFalse(text.toString(), text.toString().contains("ev_ac=ad_drop"));
    }

    @Test
    public void b34_loadAdEvent() throws Exception {
        start();
        AdRequestTask task = new AdRequestTask.Builder().setSlotKey("b34").setAdCallerType(1).setAdSceneType(1)
                .setAdContext(NoahAdContext.getAdContext()).build();
        // requestCount 2 appears in the event as ad_cnt=2.
        task.getRequestInfo().requestCount = 2;
        WaStatsHelper.statLoadAd(task);
        String saved = savedStats("ev_ac=ad_get");
        // The event uses category loadad, action ad_get, and the slot key as pub.
        assertTrue(saved, saved.contains("ev_ct=loadad`ev_ac=ad_get`pub=b34"));
        assertTrue(saved, saved.contains("load_type=1") && saved.contains("ad_cnt=2"));
    }

    @Test
    public void b35_adShowAndClickEvents() throws Exception {
        start();
        NoahServers.start();
        // Only one load is made here, and its ad is shown and then clicked through the window's
        // top view, as in b20.
        HcKit.Result<InterstitialAd> r = HcKit.loadInterstitial(app, "huichuan_interstitial");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        r.ad.show();
        ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0).performClick();
        // The wait ends on the click, which is logged after the show, and then both records are
        // checked.
        String saved = savedStats("ev_ac=ad_click");
        assertTrue(saved, saved.contains("ev_ct=usead`ev_ac=ad_show") && saved.contains("ev_ct=usead`ev_ac=ad_click"));
    }

    @Test
    public void b36_appDownloadLifecycleUpload() throws Exception {
        // The lifecycle switch is turned on and lifecycle events are posted to /feedback on the
        // test server.
        start("app_lifecycle_upload_switch", 1, "app_lifecycle_upload_url", base + "/feedback");
        Map<String, String> params = new HashMap<>();
        params.put("event_source", "0");
        params.put("package_name", "com.example.game");
        WaStatsHelper.statAppDownloadStart(params);
        // Waits for the server to receive one request, giving up after the 10000 limit.
        List<LogServerStandIn.Received> received = server.await(1, 10000);
        LogServerStandIn.Received post = received.get(0);
        assertEquals("/feedback", post.path);
        // The body is a JSON object holding the event name and the package_name from the params.
        JSONObject body = new JSONObject(post.body);
        assertEquals("app_download_start", body.getString("event"));
        assertEquals("com.example.game", body.getString("package_name"));
    }

    @Test
    public void b37_autoTestLogUpload() throws Exception {
        start("auto_test_log_upload_url", base + "/noahLog");
        // The provider answers TRUE only for the auto-test upload switch method name and null for
        // any other name.
        AdEngine.setAppCommonParamProvider(new IAdCommonParamProvider() {
            @Override
            public Map<String, String> getAppCommonParams() {
                return new HashMap<>();
            }

            @Override
            public Object invokeMethod(String methodName) {
                return AppCommonParamsMethod.GET_AUTO_TEST_LOG_UPLOAD_SWITCH.toString().equals(methodName) ? Boolean.TRUE : null;
            }
        });
        try {
            AdRecord record = new AdRecord("usead", "ad_show_adn", "b37", "sid");
            // The switch from the provider enables auto-test logging for this record.
            assertTrue(AutoTestLogger.isAutoTestEnabled(record));
            AutoTestLogger.reportAutoTest(record);
            List<LogServerStandIn.Received> received = server.await(1, 10000);
            // The upload body is a JSON array, and its first entry is this record's log.
            JSONObject log = new JSONArray(received.get(0).body).getJSONObject(0);
            assertEquals("uc", log.getString("lt"));
            // The auto-test copy of ad_show_adn is sent with the _tf suffix added to its action.
            assertEquals("ad_show_adn_tf", log.getString("ev_ac"));
        } finally {
            // The provider is cleared in finally so later tests do not see the switch on.
            AdEngine.setAppCommonParamProvider(null);
        }
    }

    @Test
    public void b38_sendAndReceiveAreMerged() throws Exception {
        start();
        AdStatsCollector collector = new AdStatsCollector("b38");
        AdRecord send = new AdRecord("fetchad", "ad_send", "b38", "s1");
        send.putLong("cost", 2);
        AdRecord receive = new AdRecord("fetchad", "ad_receive", "b38", "s1");
        receive.putLong("cost", 5);
        // Both records share the session "s1", which lets the collector pair the receive with the
        // earlier send.
        collector.trackAction(send);
        collector.trackAction(receive);
        // The send record has no pair of its own, and only the receive produces the merged record.
        assertNull(send.createPairRecord());
        AdRecord merged = receive.createPairRecord();
        assertEquals("adn_request", merged.getAction());
        // The merged record keeps the send's cost of 2 under cost and stores the receive's cost of
        // 5 as ad_receive_cost.
        assertEquals("2", merged.getParam("cost"));
        assertEquals("5", merged.getParam("ad_receive_cost"));
        NoahAdContext.getAdContext().getStatsSender().send(send);
        NoahAdContext.getAdContext().getStatsSender().send(receive);
        String saved = savedStats("ev_ac=adn_request");
        // When both are sent, the merged adn_request is what gets saved, and no ad_send record is.
        assertFalse(saved, saved.contains("ev_ac=ad_send"));
    }

    @Test
    public void b39_statsParamTables() throws Exception {
        // Event id 4 maps to videoend, while id 2 has no name and comes back as "2".
        assertEquals("videoend", StatsParams.getEventName(4));
        assertEquals("2", StatsParams.getEventName(2));
        AdnInfo node = new AdnInfo(new JSONObject().put("adn_id", 3).put("placement_id", "p39"));
        // The base params are built from the adn node, including its placement id.
        Map<String, Object> base = StatsParams.buildBaseParams(node);
        assertEquals("p39", String.valueOf(base.get(StatsParams.KEY_AD_PLACEMENT_ID)));
    }
}
