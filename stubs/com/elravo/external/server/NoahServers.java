/*
 * Stand-in for the elravo SDK's servers that can't be had here: the mediation (slot) config
 * server, the realtime config server, the force-ad config server and the huichuan ad server. One
 * JDK HTTP server on 127.0.0.1 answers them from the request and what noah_slots.json tells of
 * the slot: the slot asked gets one huichuan placement, its configs, rules and realtime features;
 * the ad server builds ads for the asked placement with images it serves itself, and keeps the
 * rewards granted to answer reward queries.
 */
package com.elravo.external.server;

import com.elravo.baseutil.EncodeUtils;
import com.elravo.sdk.business.cache.RealTimeConfigManager2;
import com.elravo.standin.LogServerStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;

public final class NoahServers {

    private static HttpServer server;
    private static String baseUrl;
    private static String logUrl;

    private NoahServers() {
    }

    /**
     * Starts the servers and the log server stand-in once and points the SDK's config and upload
     * URLs (the global config_url, config_url_bk, realtime_config_url, *_upload_url ...) at them.
     * Returns the base URL.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                logUrl = new LogServerStandIn().start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            server.createContext("/mediations", (Json) NoahServers::mediations);
            server.createContext("/realtime_config", (Json) NoahServers::realtime);
            server.createContext("/hc/ad", (Json) NoahServers::ads);
            server.createContext("/force_ad_config", (Json) NoahServers::forceAd);
            server.createContext("/hc/reward", (Json) NoahServers::rewards);
            server.createContext("/hc/img/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String name = exchange.getRequestURI().getPath().substring("/hc/img/".length());
                    send(exchange, 200, "image/png", image(name));
                }
            });
            server.start();
        }
        // An app start has no realtime answers yet (none of an earlier start in this JVM).
        RealTimeConfigManager2.getInstance().clear();
        RealTimeConfigManager2.getInstance().storeConfig("", wrapGlobal(new JSONObject()));
        return baseUrl;
    }

    public static synchronized String getBaseUrl() {
        return baseUrl;
    }

    private static JSONObject wrapGlobal(JSONObject data) {
        try {
            JSONObject global = new JSONObject();
            global.put("config_url", baseUrl + "/mediations");
            global.put("config_url_bk", baseUrl + "/mediations");
            global.put("realtime_config_url", baseUrl + "/realtime_config");
            global.put("rt_global_config_url", baseUrl + "/realtime_config");
            global.put("force_ad_config_s_url", baseUrl + "/force_ad_config");
            if (data().has("crash_whitelist")) {
                global.put("nhlog_excep_whitelist", data().getJSONArray("crash_whitelist").toString());
            }
            for (String key : new String[]{"wa_bus", "wa_perf", "wa_negative", "app_lifecycle", "auto_test_log"}) {
                global.put(key + "_upload_url", logUrl + "/" + key);
            }
            global.put("app_lifecycle_upload_url_wl", logUrl + "/app_event");
            data.put("global_config", global);
        } catch (Exception ignored) {
            // plain keys
        }
        return data;
    }

    /**
     * The data file, or an empty object.
     */
    static JSONObject data() {
        try {
            File file = new File(System.getProperty("user.dir"), "stubs/com/elravo/external/server/noah_slots.json");
            if (file.exists()) {
                return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
            // no data
        }
        return new JSONObject();
    }

    /**
     * What the data file tells of the slot (an empty object for a slot it does not know).
     */
    static JSONObject slotData(String slotKey) {
        JSONObject slots = data().optJSONObject("slots");
        JSONObject slot = slots != null ? slots.optJSONObject(slotKey) : null;
        return slot != null ? slot : new JSONObject();
    }

    /** A copy of the object under key, or an empty object. */
    private static JSONObject copy(JSONObject from, String key) throws Exception {
        JSONObject value = from.optJSONObject(key);
        return value != null ? new JSONObject(value.toString()) : new JSONObject();
    }

    /**
     * 1 native, 5 interstitial, 6 rewarded, 7 splash: from the data file, else words in the key.
     */
    static int adTypeOf(String slotKey) {
        JSONObject slot = slotData(slotKey);
        if (slot.has("ad_type")) {
            return slot.optInt("ad_type", 1);
        }
        String key = slotKey.toLowerCase(Locale.ROOT);
        if (key.contains("splash")) {
            return 7;
        } else if (key.contains("inter")) {
            return 5;
        } else if (key.contains("reward")) {
            return 6;
        }
        return 1;
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        JSONObject response = new JSONObject();
        response.put("code", 0);
        response.put("msg", "OK");
        response.put("data", data);
        return response;
    }

    /**
     * The asked slot's config: its ad type, its sdk configs (with the ad and reward URLs here),
     * its rules and one level with one huichuan placement that loads from the ad server here; the
     * data file's global config beside it.
     */
    static JSONObject mediations(JSONObject request) throws Exception {
        String slotKey = request.optString("slot_key");
        int adType = adTypeOf(slotKey);
        JSONObject data = slotData(slotKey);
        JSONObject adn = copy(data, "adn");
        adn.put("adn_id", 1);
        adn.put("placement_id", slotKey + "_hc_" + adType);
        adn.put("state", 1);
        JSONObject level = new JSONObject();
        level.put("adns", new JSONArray().put(adn));
        level.put("adn_node_type", 1);
        level.put("level_node_type", 1);
        level.put("priority", 1);
        JSONObject slot = new JSONObject();
        slot.put("slot_key", slotKey);
        slot.put("app_key", request.optString("app_key", "hc_app"));
        slot.put("ad_type", adType);
        slot.put("mediations", new JSONArray().put(level));
        slot.put("sdk_configs", copy(data, "sdk_configs").put("request_url", baseUrl + "/hc/ad")
                .put("reward_url", baseUrl + "/hc/reward"));
        JSONArray rules = new JSONArray();
        JSONObject scenes = copy(data, "rules");
        for (Iterator<String> it = scenes.keys(); it.hasNext(); ) {
            String scene = it.next();
            String ruleAndData = scenes.getJSONObject(scene).toString();
            rules.put(new JSONObject().put("scene", scene).put("rule_and_data", ruleAndData)
                    .put("rule_and_data_md5", EncodeUtils.encodeByMd5(ruleAndData)));
        }
        slot.put("model", new JSONObject().put("rule_engine", rules.toString()));
        return ok(new JSONObject().put("slot_configs", new JSONArray().put(slot))
                .put("global_config", data().optJSONObject("global_config")));
    }

    /**
     * The asked slot's realtime features and entry from the data file, with the global config.
     */
    static JSONObject realtime(JSONObject request) throws Exception {
        String slotKey = request.optString("slot_key");
        JSONObject slot = copy(slotData(slotKey), "realtime_slot");
        slot.put("slot_key", slotKey);
        return ok(wrapGlobal(copy(slotData(slotKey), "realtime").put("slot_configs", new JSONArray().put(slot))));
    }

    /**
     * A forced ad for the asked slot, from now for a day.
     */
    static JSONObject forceAd(JSONObject request) throws Exception {
        long now = System.currentTimeMillis();
        return ok(new JSONObject().put("slot", request.optString("slot")).put("enable", 1)
                .put("startTime", now).put("endTime", now + 24L * 3600 * 1000));
    }

    private static final JSONArray granted = new JSONArray();

    /**
     * A reward granted (a body with its sid) is kept; a query (slot_keys) gets those of its slots,
     * each answered once.
     */
    static synchronized JSONObject rewards(JSONObject request) throws Exception {
        if (request.has("sid")) {
            granted.put(new JSONObject(request.toString()).put("time", System.currentTimeMillis()));
            return ok(new JSONObject());
        }
        JSONArray slotKeys = request.optJSONArray("slot_keys");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < granted.length(); i++) {
            JSONObject grant = granted.getJSONObject(i);
            for (int j = 0; slotKeys != null && j < slotKeys.length(); j++) {
                if (slotKeys.optString(j).equals(grant.optString("slot_key"))) {
                    answer.put(granted.remove(i--));
                    break;
                }
            }
        }
        return ok(new JSONObject().put("rewards", answer));
    }

    /**
     * ad_count ads (at least one) for the asked placement: ids, texts and image URLs built from
     * it, the price above its floor, the create types the data file gives the slot.
     */
    static JSONObject ads(JSONObject request) throws Exception {
        String slotKey = request.optString("slot_key");
        String placementId = request.optString("placement_id");
        int adType = request.optInt("ad_type", 1);
        int count = Math.max(1, request.optInt("ad_count", 1));
        JSONArray createTypes = slotData(slotKey).optJSONArray("create_types");
        double floor = Math.max(0, request.optDouble("floor_price", 0));
        JSONArray ads = new JSONArray();
        for (int i = 0; i < count; i++) {
            String id = placementId + "-" + (i + 1);
            JSONObject ad = new JSONObject();
            ad.put("ad_id", id);
            ad.put("search_id", request.optString("sid") + "-" + (i + 1));
            ad.put("title", "Huichuan " + slotKey + " #" + (i + 1));
            ad.put("description", "An ad for " + slotKey);
            ad.put("call_to_action", adType == 1 ? "Open" : "View");
            ad.put("icon", baseUrl + "/hc/img/icon-" + id + ".png");
            ad.put("cover", baseUrl + "/hc/img/cover-" + id + ".png");
            ad.put("create_type", createTypes != null ? createTypes.optInt(i % createTypes.length()) : adType == 7 ? 2 : 1);
            ad.put("price", floor + 100 - i);
            ad.put("reward_type", adType == 6 ? 1 : 0);
            ad.put("video_duration", adType == 6 ? 5 : 0);
            ad.put("click_url", baseUrl + "/hc/click/" + id);
            ads.put(ad);
        }
        return ok(new JSONObject().put("ads", ads));
    }

    /**
     * A solid PNG: icons blue, covers green.
     */
    public static byte[] image(String name) throws IOException {
        boolean icon = name.startsWith("icon");
        int w = icon ? 64 : 320;
        int h = icon ? 64 : 180;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(icon ? new Color(0x1E88E5) : new Color(0x43A047));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private interface Json extends HttpHandler {
        JSONObject answer(JSONObject request) throws Exception;

        @Override
        default void handle(HttpExchange exchange) throws IOException {
            try {
                String body = read(exchange.getRequestBody());
                JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                send(exchange, 200, "application/json", answer(request).toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
