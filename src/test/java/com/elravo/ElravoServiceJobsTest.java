/*
 * Tests the engine context that SDK start builds, the single-file and split per-slot config
 * models, the service registry, plugin download, the download toast, the overlay web view, the
 * video play counter, opportunity price assignment, shake sensitivity parsing, the ad type filter
 * and the module adn list. Most tests start the SDK through ElravoTestSupport, drive a static
 * helper or a freshly built object, and then check values, files under the app's files dir, or
 * Robolectric shadows. Effects that happen on other threads, such as config migration, observer
 * callbacks and downloads, are polled with waitFor.
 */
package com.elravo;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.elravo.baseutil.MD5Utils;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.PriceInfo;
import com.elravo.sdk.service.AdInfo;
import com.elravo.sdk.service.AdTypeFilter;
import com.elravo.sdk.service.ClickServiceResult;
import com.elravo.sdk.service.ConfigModel;
import com.elravo.sdk.service.DownloadToast;
import com.elravo.sdk.service.NoahAdContext;
import com.elravo.sdk.service.NoahConfigModel;
import com.elravo.sdk.service.OpportunityAdAssigner;
import com.elravo.sdk.service.OverlayService;
import com.elravo.sdk.service.PluginDownloader;
import com.elravo.sdk.service.ServiceManager;
import com.elravo.sdk.service.SupportedModuleAdns;
import com.elravo.sdk.service.VideoPlayCounter;
import com.elravo.sdk.util.ResponseDecoder;
import com.elravo.standin.LogServerStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs B-22 … B-32: the engine context, its config models, services and helpers. */
@RunWith(RobolectricTestRunner.class)
public class ElravoServiceJobsTest {

    /**
     * This update sets global x=5 and common_rule_enable=1, slot s1's sdk value y=7, and adn 2's
     * z=9 inside s1. All values are strings that the getters read back as ints.
     */
    private static final String SLOT_UPDATE = "{\"global_config\":{\"x\":\"5\",\"common_rule_enable\":\"1\"},"
            + "\"slot_configs\":[{\"slot_key\":\"s1\",\"sdk_configs\":{\"y\":\"7\"},"
            + "\"adn_config\":[{\"adn_id\":2,\"config\":{\"z\":\"9\"}}]}]}";

    @Test
    public void b22_sdkStartBuildsTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ElravoTestSupport.start(app);
        // The first start, before any migration, uses the single-file ConfigModel.
        assertTrue(NoahAdContext.getAdContext().getConfigModel() instanceof ConfigModel);
        assertNotNull(NoahAdContext.getAdContext().getBusinessStats());
        assertNotNull(NoahAdContext.getAdContext().getPerformanceStats());
        assertNotNull(NoahAdContext.getAdContext().getNegativeStats());
        assertTrue(NoahAdContext.getAdContext().isInitFinish());
        // The start migrated the single config file, so the next start uses the split model.
        ElravoTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the flag the migration sets, since the migration does not finish
                // inside start.
                return NoahConfigModel.isNewConfigModelEnabled(RuntimeEnvironment.getApplication());
            }
        });
        // The second start sees the flag and builds the split NoahConfigModel.
        ElravoTestSupport.start(app);
        assertTrue(NoahAdContext.getAdContext().getConfigModel() instanceof NoahConfigModel);
    }

    @Test
    public void b23_singleFileConfigModel() throws Exception {
        ElravoTestSupport.start(RuntimeEnvironment.getApplication());
        AdConfigProvider config = NoahAdContext.getAdContext().getConfigProvider();
        final Object[] seen = new Object[2];
        // The observer is registered for key "x" and receives both the key and its new value.
        config.registerObserver(new AdConfigProvider.ConfigChangeObserver("x") {
            @Override
            public void onConfigChanged(String key, Object newValue) {
                seen[0] = key;
                seen[1] = newValue;
            }
        });
        config.updateConfigBySlot("s1", new JSONObject(SLOT_UPDATE));
        assertEquals(5, config.getInt("x", 0));
        assertEquals(7, config.getSlotInt("s1", "y", 0));
        // s1 has no x of its own, so getSlotInt falls back to the global x=5.
        assertEquals(5, config.getSlotInt("s1", "x", 0));
        // z is read from adn 2's config inside slot s1.
        assertEquals(9, config.getAdnInt("s1", 2, "z", 0));
        ElravoTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen[0] != null;
            }
        });
        assertEquals("x", seen[0]);
        // The observer receives the raw string "5", not the int that getInt returns.
        assertEquals("5", seen[1]);
        // The single-file model writes all config to noah_ads/noah_config, so slot s1's y appears
        // there as text.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "noah_ads/noah_config");
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("\"y\":\"7\""));
    }

    /** The split model keeps global_config on disk when a later update leaves it out. */
    @Test
    public void b24_splitFileConfigModelKeepsGlobalConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The model is built directly, without starting the SDK, to check its own load and save.
        NoahConfigModel model = new NoahConfigModel(app, NoahAdContext.getAdContext());
        model.updateConfigBySlot("s1", new JSONObject(SLOT_UPDATE));
        // The update for s2 has no global_config.
        model.updateConfigBySlot("s2", new JSONObject("{\"slot_configs\":[{\"slot_key\":\"s2\",\"sdk_configs\":{\"w\":\"1\"}}]}"));
        assertEquals(7, model.getSlotInt("s1", "y", 0));
        // The split model writes each slot to its own file under noah_config_n.
        assertTrue(new File(app.getFilesDir(), "noah_ads/noah_config_n/s1").exists());
        // A fresh model reloads from disk and still reads x=5 from s1's update, even though the
        // later s2 update left global_config out.
        NoahConfigModel reloaded = new NoahConfigModel(app, NoahAdContext.getAdContext());
        assertEquals(5, reloaded.getInt("x", 0));
        assertEquals(9, reloaded.getAdnInt("s1", 2, "z", 0));
    }

    @Test
    public void b25_serviceRegistry() throws Exception {
        ElravoTestSupport.start(RuntimeEnvironment.getApplication());
        assertNotNull(ServiceManager.getRuleEngineService());
        assertNotNull(ServiceManager.getSdkProService());
        // No dynamic render service is registered in this setup.
        assertNull(ServiceManager.getDynamicRenderService());
        // Repeated lookups return the same instance.
        assertSame(ServiceManager.getSdkProService(), ServiceManager.getSdkProService());
    }

    @Test
    public void b26_pluginDownload() throws Exception {
        // The LogServerStandIn both serves the plugin file and records each request it receives.
        LogServerStandIn cdn = new LogServerStandIn();
        String base = cdn.start();
        try {
            // The digest is computed from the same body the server returns, so the download should
            // pass the md5 check.
            String body = LogServerStandIn.fileContent("/p1.apk");
            JSONArray plugins = new JSONArray().put(new JSONObject().put("url", base + "/p1.apk")
                    .put("md5", MD5Utils.md5Hex(body)).put("plugin_name", "p1"));
            // plugin_remote_mda holds, as JSON text, the plugin list under the key test_app;
            // plugin_open is set to 1.
            JSONObject seed = new JSONObject().put("global_config", new JSONObject().put("plugin_open", "1")
                    .put("plugin_download_net", "0")
                    .put("plugin_remote_mda", new JSONObject().put("test_app", plugins).toString()));
            final Application app = RuntimeEnvironment.getApplication();
            // The seed becomes the saved global config that this start reads.
            ElravoTestSupport.start(app, null, seed);
            PluginDownloader.getInstance().startDownload();
            ElravoTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Success needs both the downloaded file under noah_plugins/p1 and at least
                    // one entry in the downloader's shared preferences.
                    return new File(app.getFilesDir(), "noah_plugins/p1").exists()
                            && app.getSharedPreferences("noah_sdk_plugin_downloader", Context.MODE_PRIVATE).getAll().size() > 0;
                }
            });
            // The first request the server received is the plugin fetch, sent as GET.
            assertEquals("GET", cdn.getReceived().get(0).method);
        } finally {
            // The server is stopped in finally so that a failed wait does not leave it running.
            cdn.stop();
        }
    }

    @Test
    public void b27_downloadToast() throws Exception {
        ElravoTestSupport.start(RuntimeEnvironment.getApplication());
        // noah_dl_toast=1 turns the toast on for slot b27.
        ElravoTestSupport.slotConfig("b27", "noah_dl_toast", 1);
        DownloadToast.showDownloadToast("b27");
        // Advancing the main looper by 700 ms lets the posted toast appear.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        View view = ShadowToast.getLatestToast().getView();
        // The text view is found by a resource id looked up from its name.
        android.widget.TextView text = view.findViewById(com.elravo.sdk.util.ResourceUtil.getViewId("noah_sdk_toast_tv"));
        assertEquals("下载APP时,可在系统通知栏中管理下载进度", text.getText().toString());
        // The count taken after the first toast is the baseline for the second call.
        int shown = ShadowToast.shownToastCount();
        DownloadToast.showDownloadToast("b27");
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        // A second request for the same slot adds no toast.
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void b28_overlayWebViewCarriesTheAd() throws Exception {
        ElravoTestSupport.start(RuntimeEnvironment.getApplication());
        AdRequestTask task = ElravoTestSupport.task("b28", 1);
        AdnAdapter adapter = ElravoTestSupport.adapter(task, 1, "p", 3);
        adapter.getAdProduct().put(AdProduct.KEY_TITLE, "T");
        // The overlay is built with a page URL to which createView appends the ad data as a param
        // query.
        OverlayService overlay = new OverlayService("http://overlay.example/page");
        overlay.setSlotKey("b28");
        overlay.setAdnId(1);
        View view = overlay.createView(RuntimeEnvironment.getApplication(), adapter.getAdProduct());
        // createView returns a WebView, and the shadow gives the URL it loaded.
        String url = Shadows.shadowOf((WebView) view).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://overlay.example/page?param="));
        // The param value is URL-safe, unwrapped Base64 of encrypted bytes, which ResponseDecoder
        // turns back into JSON using the ad context.
        byte[] encrypted = Base64.decode(url.substring(url.indexOf('=') + 1), Base64.URL_SAFE | Base64.NO_WRAP);
        JSONObject param = new JSONObject(ResponseDecoder.decode(encrypted, NoahAdContext.getAdContext()));
        assertEquals("b28", param.getString("slot_key"));
        assertEquals(1, param.getInt("adn_id"));
        // The overlay view starts hidden, either INVISIBLE or GONE.
        assertEquals(View.INVISIBLE == view.getVisibility() || View.GONE == view.getVisibility(), true);
    }

    @Test
    public void b29_videoPlayCounter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ElravoTestSupport.start(app);
        // The autoplay config has an entry keyed by "7", which matches adn id 7, and sets
        // autoplay_threshold to 2.
        ElravoTestSupport.slotConfig("b29", "nativevideo_autoplay", "{\"7\":1,\"autoplay_threshold\":2}");
        AdnInfo info = new AdnInfo(new JSONObject().put("adn_id", 7));
        info.setSlotKey("b29");
        // With no active network, the condition must rest on the play count alone.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no plays recorded, the autoplay condition is not met.
        assertFalse(VideoPlayCounter.matchAutoPlayCondition(info));
        VideoPlayCounter.increaseVideoPlayCount("b29");
        VideoPlayCounter.increaseVideoPlayCount("b29");
        // Two increases give a count of 2, which reaches the threshold of 2.
        assertEquals(2, VideoPlayCounter.getVideoPlayCount("b29"));
        // Once the count meets the threshold, the condition holds even without a network.
        assertTrue(VideoPlayCounter.matchAutoPlayCondition(info));
        assertTrue(VideoPlayCounter.isAutoPlayEnabled(info));
    }

    @Test
    public void b30_opportunityAdsGetTheHighestPrices() throws Exception {
        ElravoTestSupport.start(RuntimeEnvironment.getApplication());
        AdRequestTask task = ElravoTestSupport.task("b30", 1);
        // Only one ad is requested, so one price is assigned.
        task.getRequestInfo().requestCount = 1;
        AdnAdapter opportunity = ElravoTestSupport.adapter(task, 1, "o", 1);
        opportunity.getAdProduct().put(AdProduct.KEY_OPPORTUNITY_AD, true);
        // The opportunity ad's own price data is 4.
        opportunity.getAdProduct().put(AdProduct.KEY_PRICE_DATA, 4d);
        AdnAdapter plain = ElravoTestSupport.adapter(task, 3, "p", 9);
        OpportunityAdAssigner.assignPrices(task, Arrays.asList(opportunity), Arrays.asList(opportunity, plain));
        PriceInfo assigned = opportunity.getAdProduct().getOpportunityInfo();
        // The opportunity ad is given 9, the highest price among the candidates, in place of its
        // own 4.
        assertEquals(9d, assigned.getPrice(), 0.001);
    }

    /** Parsing one sensitivity string leaves the shared defaults as they were. */
    @Test
    public void b31_shakeSensitivity() {
        HashMap<String, Object> map = new HashMap<>();
        // The four fields are shake, angle, time and stop time: 15, 20 and 1.5 s become 15, 20 and
        // 1500 ms, and the 0 for stop time leaves 400.
        map.put("shake_sens", "15,20,1.5,0");
        ClickServiceResult result = new ClickServiceResult(map);
        assertEquals(15f, result.shakeThreshold, 0.001);
        assertEquals(20, result.angleThreshold);
        assertEquals(1500, result.timeThreshold);
        assertEquals(400, result.timeStopThreshold);
        map.put("shake_sens", "8,0,0,0");
        // A shake value of 8 yields 13, not 8.
        assertEquals(13f, new ClickServiceResult(map).shakeThreshold, 0.001);
        map.put("shake_sens", "11");
        // A single field sets only the shake threshold, and angleThreshold comes out as 0.
        ClickServiceResult shortOne = new ClickServiceResult(map);
        assertEquals(11f, shortOne.shakeThreshold, 0.001);
        assertEquals(0, shortOne.angleThreshold);
        // The shared default array still holds 10 at index 0 after all three parses.
        assertEquals(10f, ClickServiceResult.thresholdValues[0], 0.001);
    }

    @Test
    public void b32_adInfoAndFilters() throws Exception {
        ElravoTestSupport.start(RuntimeEnvironment.getApplication());
        AdRequestTask task = ElravoTestSupport.task("b32", 1);
        // Only ad type 2 is included in this request.
        task.getRequestInfo().includeAdTypes = Collections.singletonList(2);
        AdnInfo banner = new AdnInfo(new JSONObject().put("adn_id", 3).put("api_type", 2));
        AdnInfo reward = new AdnInfo(new JSONObject().put("adn_id", 3).put("api_type", 6));
        // api_type 2 is included, while api_type 6 is filtered out.
        assertTrue(AdTypeFilter.isAdTypeIncluded(banner, task));
        assertFalse(AdTypeFilter.isAdTypeIncluded(reward, task));
        AdInfo info = new AdInfo();
        info.adnId = 1;
        info.ind1 = 42;
        // For adn 1, the final industry is ind1, which is 42.
        assertEquals(Integer.valueOf(42), info.getFinalIndustry());
        // The static list is saved so it can be put back after the test replaces it.
        List<String> saved = SupportedModuleAdns.supportModuleAdns;
        // The list holds the strings "3" and "7", yet the lookup takes an int adn id.
        SupportedModuleAdns.supportModuleAdns = new ArrayList<>(Arrays.asList("3,7".split(",")));
        assertTrue(SupportedModuleAdns.isModuleAdnSupported(7));
        assertFalse(SupportedModuleAdns.isModuleAdnSupported(2));
        SupportedModuleAdns.supportModuleAdns = saved;
    }
}
