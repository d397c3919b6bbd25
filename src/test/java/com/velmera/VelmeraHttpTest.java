/*
 * Runs the request queue and the APK download against an in-process HTTP server on a loopback port
 * picked at setup. The server records each request's path and query in hits. Paths ending in .apk
 * get the fixed apk bytes, and other paths get "ok:" plus the query, encoded as UTF-16BE. Both
 * tests start work that completes on other threads or is posted to the main looper. They then poll
 * with await, which alternates running the main looper's queued tasks and sleeping until the
 * condition holds.
 */
package com.velmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velmera.adx.AdxKit;
import com.velmera.adx.ad.nativead.interfaces.NativeAdDownloadListener;
import com.velmera.adx.model.DownloadBean;
import com.velmera.adx.sdk.ContextHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** C-18 the request queue and C-15 the APK download, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class VelmeraHttpTest {
    /**
     * Created and started in each setUp and stopped in tearDown, so every test gets its own server
     * and port.
     */
    private HttpServer server;
    private String base;
    /**
     * Handler threads of the server append while the test thread reads with contains, hence a
     * copy-on-write list.
     */
    private final List<String> hits = new CopyOnWriteArrayList<>();
    /**
     * 20000 zero bytes; the download test compares the saved file's length against this length.
     */
    private final byte[] apk = new byte[20000];

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestURI().toString());
            // For "/x?q=1" the body is "ok:q=1" in UTF-16BE, two bytes per character, so 12 bytes;
            // an .apk path gets the 20000 apk bytes instead.
            byte[] body = ex.getRequestURI().getPath().endsWith(".apk") ? apk
                    : ("ok:" + ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_16BE);
            // The charset is named so the client must decode by header: decoding these bytes as
            // UTF-8 would interleave zero characters and the success text would not match.
            ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-16BE");
            // Passing the exact length sends a fixed-length body rather than a chunked one.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * At most 2000 rounds of idle plus a 10 ms sleep, roughly 20 seconds; the final assert fails
     * the test if the condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            // Runs tasks posted to the main looper so callbacks delivered there can fire between
            // sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void c18_queuedRequestCallsStartSuccessFinish() throws Exception {
        List<String> events = new ArrayList<>();
        StringResponseParser request = new StringResponseParser(base + "/x");
        request.putString("q", "1");
        // The what value 1 comes back in every callback and is folded into each event string.
        NetworkManager.getInstance().execute(1, request, new BaseCallback<String>() {
            @Override
            public void onStart(int what) {
                events.add("start" + what);
            }

            @Override
            public void onSuccess(int what, TaskFuture<String> response) {
                events.add("success" + what + ":" + response.get());
            }

            @Override
            public void onFinish(int what) {
                events.add("finish" + what);
            }
        });
        await(() -> events.size() == 3);
        // the body is decoded with the charset the Content-Type names
        assertEquals("[start1, success1:ok:q=1, finish1]", events.toString());
        assertEquals(2, BitmapRequest.calculateInSampleSize(1000, 800, 300, 300));
    }

    @Test
    public void c15_apkDownloadShowsProgressThenFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the SDK singletons the Robolectric application as the global context before any
        // download call.
        ContextHolder.setGlobalAppContext(app);
        AdxKit.freshInstaller();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> events = new ArrayList<>();
        DownloadManager.getInstance().setListener(new NativeAdDownloadListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onProgress(int progress, long cur, long all) {
                // Reads the first posted notification, so each progress event pairs the percentage
                // with the notification text shown at that moment.
                Notification n = shadowOf(nm).getAllNotifications().get(0);
                events.add(progress + "%:" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }

            @Override
            public void onError(String message) {
                events.add("error " + message);
            }

            @Override
            public void onFinish(String path) {
                events.add("finish " + path);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        // The download URL hits the .apk branch of the server; the start tracker URL is recorded
        // in hits when requested.
        DownloadBean bean = new DownloadBean(new JSONObject().put("url", base + "/app.apk")
                .put("start_download_urls", new org.json.JSONArray().put(base + "/track/start")));
        DownloadManager.getInstance().download(bean);
        // Waiting on an error as well ends the wait early on failure, letting the assertions below
        // report it instead of a timeout.
        await(() -> events.stream().anyMatch(e -> e.startsWith("finish") || e.startsWith("error")));
        // Expected to be "finish <path>"; the file path is cut from it after the "finish " prefix.
        String last = events.get(events.size() - 1);
        assertEquals("start", events.get(0));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("100%:") && e.contains("下载进度：100%")));
        File file = new File(last.substring("finish ".length()));
        // The saved file must hold all 20000 served bytes.
        assertEquals(apk.length, file.length());
        assertTrue(hits.contains("/track/start"));
        // Finishing is expected to start an activity, and the last notification must be gone.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
