// Stand-in for the adx ad server (and its config and log endpoints), which can't be had: a JDK
// HttpServer on 127.0.0.1 that reads the encrypted ad request, picks an ad for the asked ad unit
// from its inventory (adx_inventory.json beside this file, or units added with putUnit), points
// the ad's trackers and media at itself, and answers encrypted as the SDK decrypts it.
package com.velmera.adx.server;

import com.elravo.external.server.NoahServers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velmera.AesCipher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AdxAdServer {
    /** The key of the ad channel (AdLoadCallback, AdxApi). */
    private static final String AD_KEY = "YOUR_AES_KEY";
    /** The key of the config and log channel (VelmeraNetClient's legacy crypto). */
    private static final String LOG_KEY = "o7ytNSPsYmfWrZF/E98Edg==";

    private final HttpServer server;
    private final String base;
    private final JSONObject inventory;
    private final Map<String, JSONArray> units = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> served = new ConcurrentHashMap<>();
    private final List<JSONObject> adRequests = new CopyOnWriteArrayList<>();
    private final List<JSONObject> logs = new CopyOnWriteArrayList<>();
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private volatile JSONObject config;
    private volatile long delayMs;

    private AdxAdServer() throws IOException {
        try {
            inventory = new JSONObject(readInventory());
            config = inventory.getJSONObject("config");
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "adx-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static AdxAdServer instance;

    /** The one server of this process, started on first use. */
    public static synchronized AdxAdServer start() throws IOException {
        if (instance == null) {
            instance = new AdxAdServer();
        }
        return instance;
    }

    public String url(String path) {
        return base + "/" + path;
    }

    /** Gives an ad unit its own ads (served in turn); an empty array means no fill. */
    public void putUnit(String adUnitId, JSONArray ads) {
        units.put(adUnitId, ads);
    }

    /** Replaces the config the config endpoint answers with. */
    public void setConfig(JSONObject config) {
        this.config = config;
    }

    /** Makes every answer wait this long (to let clients time out). */
    public void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
    }

    public List<JSONObject> getAdRequests() {
        return adRequests;
    }

    public List<JSONObject> getLogs() {
        return logs;
    }

    /** Paths (with query) of the tracker and media GETs received. */
    public List<String> getHits() {
        return hits;
    }

    private static String readInventory() throws IOException {
        String rel = "com/velmera/adx/server/adx_inventory.json";
        for (String root : new String[]{"stubs/", System.getProperty("user.dir") + "/stubs/"}) {
            File f = new File(root + rel);
            if (f.exists()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        throw new IOException("adx_inventory.json not found");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (delayMs > 0) Thread.sleep(delayMs);
            String path = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            if (path.startsWith("/ad")) {
                send(ex, 200, AesCipher.encrypt(answerAd(AesCipher.decrypt(body, AD_KEY)), AD_KEY).getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if (path.startsWith("/config")) {
                JSONObject data = new JSONObject(config.toString());
                if (!data.has("adRqHost")) data.put("adRqHost", url("ad"));
                if (!data.has("reportURL")) data.put("reportURL", url("report"));
                String reply = new JSONObject().put("code", 200).put("data", data).toString();
                send(ex, 200, AesCipher.encrypt(reply, LOG_KEY).getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if (path.startsWith("/report")) {
                String plain = AesCipher.decrypt(body, LOG_KEY);
                JSONArray batch = new JSONArray(plain.isEmpty() ? "[]" : plain);
                for (int i = 0; i < batch.length(); i++) logs.add(batch.getJSONObject(i));
                String reply = new JSONObject().put("code", 200).put("data", "ok").toString();
                send(ex, 200, AesCipher.encrypt(reply, LOG_KEY).getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if (path.startsWith("/media/")) {
                hits.add(ex.getRequestURI().toString());
                if (path.endsWith(".mp4")) {
                    send(ex, 200, new byte[3 << 19], "video/mp4");
                } else {
                    send(ex, 200, NoahServers.image(path), "image/png");
                }
            } else {
                hits.add(ex.getRequestURI().toString());
                send(ex, 200, new byte[0], "text/plain");
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** The ad answer for one request: the unit's next ad, with trackers and media on this server. */
    private String answerAd(String plainRequest) throws Exception {
        JSONObject request = new JSONObject(plainRequest);
        adRequests.add(request);
        String unit = request.optString("ad_unit_id");
        JSONArray ads = units.get(unit);
        if (ads == null) ads = inventory.getJSONObject("by_type").optJSONArray(String.valueOf(request.optInt("ad_type")));
        JSONArray out = new JSONArray();
        if (ads != null && ads.length() > 0) {
            int n = served.computeIfAbsent(unit, k -> new AtomicInteger()).getAndIncrement();
            JSONObject ad = new JSONObject(ads.getJSONObject(n % ads.length()).toString().replace("{host}", base));
            String q = "?unit=" + unit + "&req=" + request.optString("request_id");
            if (!ad.has("imp_trackers")) ad.put("imp_trackers", new JSONArray().put(url("track/imp" + q)));
            if (!ad.has("click_trackers")) ad.put("click_trackers", new JSONArray().put(url("track/click" + q)));
            if (!ad.has("target_url")) ad.put("target_url", url("landing" + q));
            out.put(ad);
        }
        return new JSONObject().put("code", 0).put("server_time", System.currentTimeMillis() / 1000)
                .put("ads", out).toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
