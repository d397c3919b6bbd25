/*
 * Robolectric tests that each drive one SDK utility, hook or constant and check its result
 * directly. Most need no running engine. b12 and b15 first call ElravoTestSupport.start, because
 * the values they check come from the engine's global config or from the user agent given at
 * start.
 */
package com.elravo;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Printer;
import android.util.LruCache;

import com.elravo.baseutil.AbiUtil;
import com.elravo.baseutil.ApkPermissionUtils;
import com.elravo.baseutil.ArrayHelper;
import com.elravo.baseutil.AssetsUtils;
import com.elravo.baseutil.BigMessageDetector;
import com.elravo.baseutil.BlurFactory;
import com.elravo.baseutil.Check;
import com.elravo.baseutil.CommonHandler;
import com.elravo.baseutil.CpuUtil;
import com.elravo.baseutil.EncodeUtils;
import com.elravo.baseutil.HashHelper;
import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.LruCacheUtil;
import com.elravo.external.fastjson.JSON;
import com.elravo.hook.HookConfig;
import com.elravo.sdk.common.net.util.NetTimingStats;
import com.elravo.sdk.common.net.util.UrlUtils;
import com.elravo.sdk.common.net.util.UserAgentHelper;
import com.elravo.sdk.config.NewModelConfig;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.service.NoahAdContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Jobs B-01 … B-17: the SDK's utilities, hooks and constants. */
@RunWith(RobolectricTestRunner.class)
public class ElravoUtilJobsTest {

    @Test
    public void b01_abiAndCpuDetection() {
        Application app = RuntimeEnvironment.getApplication();
        // The expected bit count and ABI string follow whichever ABI the emulated device reports,
        // so the test holds on both 64-bit and 32-bit setups.
        boolean arm64 = AbiUtil.isArm64(app);
        assertEquals(arm64 ? "64" : "32", AbiUtil.getAbiBits(app));
        assertEquals(arm64 ? "arm64-v8a" : "armeabi-v7a", AbiUtil.getAbiString(app));
        assertTrue(CpuUtil.getCpuCoreCount() >= 1);
        // With only armeabi-v7a supported, supportedAbis also lists armeabi, giving two entries.
        // With all three given, the size stays three, so armeabi is not added a second time.
        ShadowBuild.setSupportedAbis(new String[]{CpuUtil.ARMEABI_V7A});
        assertEquals(Arrays.asList(CpuUtil.ARMEABI_V7A, CpuUtil.ARMEABI), CpuUtil.supportedAbis());
        ShadowBuild.setSupportedAbis(new String[]{CpuUtil.ARM64_V8A, CpuUtil.ARMEABI_V7A, CpuUtil.ARMEABI});
        assertEquals(3, CpuUtil.supportedAbis().size());
    }

    @Test
    public void b02_permissionTextLookup() throws Exception {
        JSONObject map = ApkPermissionUtils.getPermissionMap();
        // The map is keyed by permission name and holds at least 100 entries. The description
        // lookup takes the entry object, not the name.
        assertTrue(map.length() >= 100);
        String desc = ApkPermissionUtils.getPermissionDesc(map.optJSONObject("android.permission.CAMERA"));
        // The description is the assertion message, so a failing run shows the text that came
        // back.
        assertTrue(desc, desc.contains("相机"));
    }

    /** Reads and copies an asset of the platform (the app bundles none). */
    @Test
    public void b03_assetCopyAndRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String asset = "geoid_map/README.md";
        String[] lines = AssetsUtils.readFile(app.getAssets(), asset);
        assertTrue(lines.length > 0);
        byte[] bytes = AssetsUtils.readBytesFromAssetFile(app.getAssets(), asset);
        java.io.File target = new java.io.File(app.getFilesDir(), "copy/README.md");
        AssetsUtils.copyFile(app.getAssets(), asset, target.getPath());
        assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(target.toPath()));
        // The first line from readFile must equal the first line of the raw bytes decoded as
        // UTF-8, which ties the line reader to the byte reader.
        assertEquals(lines[0], new String(bytes, StandardCharsets.UTF_8).split("\n")[0]);
        // A missing asset gives an empty array, not an exception.
        assertEquals(0, AssetsUtils.readFile(app.getAssets(), "no/such/file.txt").length);
    }

    /** The looper's message log (which Robolectric's looper does not write) is driven by hand. */
    @Test
    public void b04_slowMessageIsReported() throws Exception {
        HandlerThread thread = new HandlerThread("b04");
        thread.start();
        // The threshold of 50 lies well below the 300 ms that the message below is made to take.
        BigMessageDetector.getInstance().init(thread.getLooper(), 50);
        // The detector's printer is read back from the looper's private mLogging field. The two
        // println calls imitate the ">>>>> Dispatching to" and "<<<<< Finished to" lines that the
        // platform Looper writes around each dispatch.
        Printer printer = ReflectionHelpers.getField(thread.getLooper(), "mLogging");
        printer.println(">>>>> Dispatching to slow message");
        // Robolectric's clock moves only when told: the message takes 300 ms of it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // The real sleep adds wall time between the two lines, on top of the 300 ms moved on
        // Robolectric's clock.
        Thread.sleep(200);
        printer.println("<<<<< Finished to slow message");
        long end = System.currentTimeMillis() + 10000;
        boolean stackLogged = false;
        boolean costLogged = false;
        // The reports may be logged from another thread, so the loop rescans all of ShadowLog for
        // up to 10 s of wall time. It stops as soon as the cost line is seen and checks the stack
        // line only afterwards.
        while (!costLogged && System.currentTimeMillis() < end) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                stackLogged |= item.msg != null && item.msg.startsWith("Big Message Detected");
                costLogged |= item.msg != null && item.msg.startsWith("Message cost:");
            }
            Thread.sleep(20);
        }
        // The thread is quit before the asserts so that a failure does not leave it running.
        thread.quit();
        assertTrue(stackLogged);
        assertTrue(costLogged);
    }

    @Test
    public void b05_blurScalesDown() {
        Bitmap src = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        src.eraseColor(0xFF336699);
        // A 1200x600 source comes back 100x50, one twelfth of each side, which keeps the 2:1
        // ratio. The source bitmap is not recycled by the call.
        Bitmap out = BlurFactory.blur(src, null);
        assertEquals(100, out.getWidth());
        assertEquals(50, out.getHeight());
        assertFalse(src.isRecycled());
    }

    @Test
    public void b06_releaseAssertionThrows() {
        // Check.r returns quietly on true and throws an AssertionError whose message is the given
        // text on false.
        Check.r(true, "fine");
        try {
            Check.r(false, "x");
            fail();
        } catch (AssertionError e) {
            assertEquals("x", e.getMessage());
        }
    }

    @Test
    public void b07_weakHandlerDeliversWhileTargetLives() {
        final int[] got = new int[1];
        CommonHandler.MessageHandler target = new CommonHandler.MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                got[0] = msg.what;
            }
        };
        // The final assertNotNull keeps target referenced until after the message is handled. This
        // matters if the handler refers to its target only weakly.
        CommonHandler handler = new CommonHandler(Looper.getMainLooper(), target);
        handler.sendEmptyMessage(7);
        // Robolectric's paused main looper runs the queued message only when it is idled.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, got[0]);
        assertNotNull(target);
    }

    @Test
    public void b08_hashesAndMd5Modes() {
        // This is the MD5 of "a" in hex. Mode 1 gives its first 8 characters, mode 3 the last 8
        // (from index 24), and mode 4 the last 16 (from index 16).
        String md5 = "0cc175b9c0f1b6a831c399e269772661";
        assertEquals(md5, EncodeUtils.encodeByMd5("a"));
        assertEquals(md5.substring(0, 8), EncodeUtils.encodeByMd5("a", 1));
        assertEquals(md5.substring(24), EncodeUtils.encodeByMd5("a", 3));
        assertEquals(md5.substring(16), EncodeUtils.encodeByMd5("a", 4));
        // HashHelper gives the same full digest for the string and for its UTF-8 bytes.
        assertEquals(md5, HashHelper.digestMd5("a"));
        assertEquals(md5, HashHelper.digestMd5("a".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void b09_logFacadeFormatsThroughRunLog() {
        ShadowLog.clear();
        LogUtil.log("Noah-Ad", "x");
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Noah-Ad")) {
            // With no extra arguments, the facade writes the text as "[] {x},": an empty bracket
            // part, the text in braces and a trailing comma.
            found |= "[] {x},".equals(item.msg);
        }
        assertTrue(found);
    }

    @Test
    public void b10_lruResizeRecyclesEvictedBitmaps() {
        // The platform LruCache counts one unit per entry because sizeOf is not overridden, so
        // capacity 3 holds exactly a, b and c.
        LruCache<String, Bitmap> cache = new LruCache<>(3);
        Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        cache.put("a", a);
        cache.put("b", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        cache.put("c", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Shrinking to 2 evicts the least recently used entry, a, and the utility recycles its
        // bitmap. The call returns true here.
        assertTrue(LruCacheUtil.resizeMaxSize(cache, 2));
        assertNull(cache.get("a"));
        assertTrue(a.isRecycled());
    }

    @Test
    public void b11_arrayHelpers() {
        assertTrue(ArrayHelper.contains(new int[]{1, 2}, 2));
        // This compares 2 bytes from offset 1 of the first array with 2 bytes from offset 0 of the
        // second: {2,3} against {2,3}.
        assertTrue(ArrayHelper.arrayRangeEquals(new byte[]{1, 2, 3}, 1, new byte[]{2, 3}, 0, 2));
        try {
            ArrayHelper.checkOffsetAndCount(10, 4, 7);
            fail();
        } catch (RuntimeException expected) {
            // offset + count beyond the length
        }
    }

    /**
     * The test runs at SDK 35, and the assertion below records that the emulated level is at least
     * 33.
     */
    @Test
    @Config(sdk = 35)
    public void b12_hookSamplingAndInterceptor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ElravoTestSupport.start(app);
        // A sample rate of 1 makes the process sampled. The interceptor list is a JSON string of
        // entries keyed by adn_id, and globalConfig turns the numeric rate into the string "1".
        ElravoTestSupport.globalConfig("noah_hook_sample_rate", 1,
                "external_response_interceptor", "[{\"adn_id\":3,\"body\":\"b\"}]");
        // init is called after globalConfig so that the values above are in place when it runs.
        HookConfig.init(app);
        assertTrue(Build.VERSION.SDK_INT >= 33);
        assertTrue(HookConfig.isSampled(app));
        // Adn 3 has an entry and gets its body back. Adn 4 has none and gets null.
        assertEquals("b", HookConfig.getInterceptorResponse(NoahAdContext.getAdContext(), 3).optString("body"));
        assertNull(HookConfig.getInterceptorResponse(NoahAdContext.getAdContext(), 4));
    }

    @Test
    public void b13_netTimingDiffs() {
        Map<String, Long> timings = new HashMap<>();
        timings.put("kbrs", 1000L);
        timings.put("kbrb", 1010L);
        // From kbrs 1000 and kbrb 1010, kcb is 1010 - 1000 = 10. kcssch, computed with only these
        // two stamps given, is expected to be -1 - 1010 = -1011.
        Map<String, Long> diff = NetTimingStats.diffTimings(timings);
        assertEquals(Long.valueOf(10), diff.get("kcb"));
        assertEquals(Long.valueOf(-1 - 1010), diff.get("kcssch"));
    }

    @Test
    public void b14_urlHelpers() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("q", "a b");
        // The space is form-encoded as "+". The LinkedHashMap keeps parameter order for maps with
        // more than one entry.
        assertEquals("q=a+b", UrlUtils.buildQueryString(params, StandardCharsets.UTF_8));
        assertEquals(443, UrlUtils.getDefaultPort("https"));
        assertTrue(UrlUtils.isHttpScheme("http"));
        // An https URL counts as a network URL and a file URL does not.
        assertTrue(UrlUtils.isNetworkUrl("https://x.example/a"));
        assertFalse(UrlUtils.isNetworkUrl("file:///a"));
    }

    @Test
    public void b15_userAgentPrefersHostUa() throws Exception {
        String def = UserAgentHelper.getDefaultUserAgent();
        // Before start, the default agent is a Mozilla-style string naming Android.
        assertTrue(def, def.startsWith("Mozilla/5.0 (Linux; U; Android "));
        // After start with a host agent set through NoahSdkConfig, getUserAgent returns that agent
        // unchanged.
        ElravoTestSupport.start(RuntimeEnvironment.getApplication(), "MyUA/1.0");
        assertEquals("MyUA/1.0", UserAgentHelper.getUserAgent());
    }

    @Test
    public void b16_modelConfigHoldsRuleEngine() {
        // fastjson fills the public field from and keeps rule_engine as a string that get returns.
        // A key that is absent gives null.
        NewModelConfig config = JSON.parseObject("{\"from\":2,\"rule_engine\":\"[1]\"}", NewModelConfig.class);
        assertEquals("[1]", config.get("rule_engine"));
        assertEquals(2, config.from);
        assertNull(config.get("other"));
    }

    @Test
    public void b17_categoryMatch() {
        // Here a first argument of 100 matches both 100 and 7, while a first argument of 1 does
        // not match a second argument of 100.
        assertTrue(AdConstants.isCategoryMatch(2, 3));
        assertFalse(AdConstants.isCategoryMatch(1, 100));
        assertTrue(AdConstants.isCategoryMatch(100, 100));
        assertTrue(AdConstants.isCategoryMatch(100, 7));
    }
}
