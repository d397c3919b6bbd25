/*
 * Stand-in for the elravo SDK's servers that can't be had here: the mediation (slot) config
 * server, the realtime config server and the huichuan ad server. One JDK HTTP server on
 * 127.0.0.1 answers all three from the request: the slot asked gets one huichuan placement, and
 * the ad server builds ads for the asked placement with images it serves itself.
 */
package com.elravo.external.server;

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
     * URLs (the global config_url, config_url_bk, realtime_config_url, *_upload_url) at them.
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
            server.createContext("/mediations", new Json() {
                @Override
                JSONObject answer(JSONObject request) throws Exception {
                    return mediations(request);
                }
            });
            server.createContext("/realtime_config", new Json() {
                @Override
                JSONObject answer(JSONObject request) throws Exception {
                    return realtime(request);
                }
            });
            server.createContext("/hc/ad", new Json() {
                @Override
                JSONObject answer(JSONObject request) throws Exception {
                    return ads(request);
                }
            });
            server.createContext("/hc/img/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String name = exchange.getRequestURI().getPath().substring("/hc/img/".length());
                    send(exchange, 200, "image/png", image(name));
                }
            });
            server.start();
        }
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
     * 1 native, 5 interstitial, 6 rewarded, 7 splash: from the data file, else words in the key.
     */
    static int adTypeOf(String slotKey) {
        try {
            File file = new File(System.getProperty("user.dir"), "stubs/com/elravo/external/server/noah_slots.json");
            if (file.exists()) {
                JSONObject slots = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        .optJSONObject("slots");
                if (slots != null && slots.has(slotKey)) {
                    return slots.optInt(slotKey, 1);
                }
            }
        } catch (Exception ignored) {
            // fall back to the key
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
     * The asked slot's config: its ad type and one level with one huichuan placement that loads
     * from the ad server here.
     */
    static JSONObject mediations(JSONObject request) throws Exception {
        String slotKey = request.optString("slot_key");
        int adType = adTypeOf(slotKey);
        JSONObject adn = new JSONObject();
        adn.put("adn_id", 1);
        adn.put("placement_id", slotKey + "_hc_" + adType);
        adn.put("state", 1);
        JSONObject level = new JSONObject();
        level.put("adns", new JSONArray().put(adn));
        JSONObject slot = new JSONObject();
        slot.put("slot_key", slotKey);
        slot.put("app_key", request.optString("app_key", "hc_app"));
        slot.put("ad_type", adType);
        slot.put("mediations", new JSONArray().put(level));
        slot.put("sdk_configs", new JSONObject().put("request_url", baseUrl + "/hc/ad"));
        return ok(new JSONObject().put("slot_configs", new JSONArray().put(slot)));
    }

    static JSONObject realtime(JSONObject request) throws Exception {
        JSONObject slot = new JSONObject();
        slot.put("slot_key", request.optString("slot_key"));
        return ok(wrapGlobal(new JSONObject().put("slot_configs", new JSONArray().put(slot))));
    }

    /**
     * ad_count ads (at least one) for the asked placement: ids, texts and image URLs built from
     * it, the price above its floor.
     */
    static JSONObject ads(JSONObject request) throws Exception {
        String slotKey = request.optString("slot_key");
        String placementId = request.optString("placement_id");
        int adType = request.optInt("ad_type", 1);
        int count = Math.max(1, request.optInt("ad_count", 1));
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
            ad.put("create_type", adType == 7 ? 2 : 1);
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
    static byte[] image(String name) throws IOException {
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

    private abstract static class Json implements HttpHandler {
        abstract JSONObject answer(JSONObject request) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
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
