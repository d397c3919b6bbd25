package com.velmera.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velmera.AesCrypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the velmera SDK's own server (api/v1/ad/config, bidding, reportLog), on
 * 127.0.0.1 at a free port. Bodies travel sealed with the SDK's AesCrypto, as the SDK sends and
 * reads them.
 * <ul>
 * <li>config: the config set for the asked application_id (putConfig), else one built for it: a
 * position "&lt;application_id&gt;_&lt;format&gt;" per format, listing every network with a unit
 * for that format, and the networks' init values (velmera_platforms.json beside this file).</li>
 * <li>bidding: the asked unit with the highest price wins; second_price is the next price.</li>
 * <li>reportLog: the logs are acknowledged.</li>
 * </ul>
 */
public final class VelmeraApiServer {
    private static volatile VelmeraApiServer instance;

    private final HttpServer server;
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final List<JsonObject> biddingRequests = new CopyOnWriteArrayList<>();
    private final List<Map<String, List<String>>> biddingHeaders = new CopyOnWriteArrayList<>();
    private final JsonObject defaultPlatforms;

    private VelmeraApiServer() throws IOException {
        defaultPlatforms = JsonParser.parseString(readPlatforms()).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api/v1/ad/config", ex -> handle(ex, this::config));
        server.createContext("/api/v1/ad/bidding", ex -> {
            biddingHeaders.add(ex.getRequestHeaders());
            handle(ex, this::bidding);
        });
        server.createContext("/api/v1/ad/reportLog", ex -> handle(ex, this::report));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "velmera-api-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /**
     * The one server of this process, started on first use.
     */
    public static synchronized VelmeraApiServer start() {
        if (instance == null) {
            try {
                instance = new VelmeraApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /**
     * Base URL with a trailing slash, as the SDK's endpoint setting holds it.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The config "data" answered for this application id (null: the built one again).
     */
    public void putConfig(String applicationId, String dataJson) {
        if (dataJson == null) {
            configs.remove(applicationId);
        } else {
            configs.put(applicationId, dataJson);
        }
    }

    public List<JsonObject> biddingRequests() {
        return biddingRequests;
    }

    public List<Map<String, List<String>>> biddingHeaders() {
        return biddingHeaders;
    }

    private interface Answer {
        JsonObject answer(JsonElement request);
    }

    private void handle(HttpExchange ex, Answer answer) throws IOException {
        try {
            String body = read(ex.getRequestBody());
            JsonElement request = JsonParser.parseString(AesCrypto.decrypt(body));
            JsonObject reply = answer.answer(request);
            byte[] out = AesCrypto.encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            byte[] out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(400, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private static String readPlatforms() throws IOException {
        String rel = "com/velmera/server/velmera_platforms.json";
        for (String root : new String[]{"stubs/", System.getProperty("user.dir") + "/stubs/"}) {
            File f = new File(root + rel);
            if (f.exists()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        throw new IOException("velmera_platforms.json not found");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "ok");
        reply.add("data", data);
        return reply;
    }

    private JsonObject config(JsonElement request) {
        String appId = request.getAsJsonObject().get("application_id").getAsString();
        String set = configs.get(appId);
        if (set != null) {
            return ok(JsonParser.parseString(set));
        }
        JsonObject data = new JsonObject();
        JsonArray positions = new JsonArray();
        for (String format : new String[]{"appopen", "interstitial", "native", "banner", "rewarded"}) {
            JsonObject position = new JsonObject();
            position.addProperty("positionId", appId + "_" + format);
            position.addProperty("format", format);
            JsonArray platforms = new JsonArray();
            for (Map.Entry<String, JsonElement> units : defaultPlatforms.getAsJsonObject("units").entrySet()) {
                if (!units.getValue().getAsJsonObject().has(format)) {
                    continue;
                }
                JsonObject unit = new JsonObject();
                unit.addProperty("platform", units.getKey());
                unit.addProperty("adUnitId", units.getValue().getAsJsonObject().get(format).getAsString());
                unit.addProperty("discount", 1);
                platforms.add(unit);
            }
            position.add("platforms", platforms);
            positions.add(position);
        }
        data.add("adPositions", positions);
        data.add("adInit", defaultPlatforms.get("adInit").deepCopy());
        data.add("extra", new JsonObject());
        return ok(data);
    }

    private JsonObject bidding(JsonElement request) {
        JsonObject body = request.getAsJsonObject();
        biddingRequests.add(body);
        JsonObject best = null;
        double bestPrice = -1;
        double second = 0;
        List<JsonObject> units = new ArrayList<>();
        JsonArray platforms = body.has("platforms") ? body.getAsJsonArray("platforms") : new JsonArray();
        for (JsonElement e : platforms) {
            units.add(e.getAsJsonObject());
        }
        for (JsonObject unit : units) {
            double price = unit.has("price") ? unit.get("price").getAsDouble() : 0;
            if (price > bestPrice) {
                second = Math.max(second, bestPrice);
                bestPrice = price;
                best = unit;
            } else if (price > second) {
                second = price;
            }
        }
        JsonObject data = new JsonObject();
        if (best != null) {
            JsonObject win = best.deepCopy();
            win.addProperty("second_price", Math.max(second, 0));
            data.add("winningAd", win);
        }
        return ok(data);
    }

    private JsonObject report(JsonElement request) {
        return ok(new Gson().toJsonTree("ok"));
    }
}
