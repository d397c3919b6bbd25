/*
 * Serves fixed JSON built from the constant tables below: quote categories, paged phrases and
 * random cards, from an in-process HTTP server on a loopback port. The first start() call creates
 * the server; later calls reuse it. Each handler reads integer query parameters through query(); a
 * missing or non-numeric value falls back to that handler's default. Each handler then fills a
 * Gson array and writes it with send().
 */
package com.raldatro.quote.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the quote module's API server, on 127.0.0.1 at a free port (point
 * PhraseRepository.setApiBaseUrl at {@link #start()}'s address). Answers from the request:
 * GET /categories: the categories of the table below;
 * GET /phrases?tagid=T&amp;page=P&amp;size=S: page P of category T's 33 phrases (ids T*1000+n);
 * GET /random?type=1|2|3&amp;count=N: N cards of the chicken-soup, joke or health-tip table.
 */
public final class QuoteApiServer {

    static final int PHRASES_PER_CATEGORY = 33;
    private static final String[] CATEGORIES = {"励志", "人生", "读书", "友情", "爱情", "时间", "成功", "自然"};
    private static final String[] AUTHORS = {"佚名", "古人云", "书中语", "旅人"};
    private static final String[][] RANDOM = {
            {"每一个不曾起舞的日子，都是对生命的辜负。", "慢慢来，比较快。", "今天的努力，是明天的底气。"},
            {"我不是胖，只是对地球的引力比较敏感。", "闹钟响了三次，我赢了两次。", "减肥从明天开始，今天先吃饱。"},
            {"每天喝够八杯水。", "久坐一小时，起身走五分钟。", "睡前一小时放下手机。"}};
    private static final String[] RANDOM_TITLES = {"心灵鸡汤", "开心笑话", "健康提示"};

    private static HttpServer server;

    private QuoteApiServer() {
    }

    /**
     * Starts the server once and returns its base address, e.g. http://127.0.0.1:40124.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/categories", QuoteApiServer::categories);
            server.createContext("/phrases", QuoteApiServer::phrases);
            server.createContext("/random", QuoteApiServer::random);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void categories(HttpExchange exchange) throws IOException {
        JsonArray list = new JsonArray();
        for (int i = 0; i < CATEGORIES.length; i++) {
            JsonObject category = new JsonObject();
            category.addProperty("tagid", i + 1);
            category.addProperty("tagName", CATEGORIES[i]);
            list.add(category);
        }
        send(exchange, list.toString());
    }

    private static void phrases(HttpExchange exchange) throws IOException {
        Map<String, Integer> query = query(exchange);
        int tagid = query.getOrDefault("tagid", 1);
        int page = Math.max(1, query.getOrDefault("page", 1));
        int size = Math.max(1, query.getOrDefault("size", 20));
        JsonArray list = new JsonArray();
        if (tagid >= 1 && tagid <= CATEGORIES.length) {
            String tagName = CATEGORIES[tagid - 1];
            for (int n = (page - 1) * size; n < Math.min(page * size, PHRASES_PER_CATEGORY); n++) {
                JsonObject phrase = new JsonObject();
                phrase.addProperty("contentid", tagid * 1000 + n + 1);
                phrase.addProperty("content", tagName + "第" + (n + 1) + "句：" + RANDOM[0][n % RANDOM[0].length]);
                phrase.addProperty("authorName", AUTHORS[n % AUTHORS.length]);
                phrase.addProperty("tagName", tagName);
                list.add(phrase);
            }
        }
        send(exchange, list.toString());
    }

    private static void random(HttpExchange exchange) throws IOException {
        Map<String, Integer> query = query(exchange);
        int type = query.getOrDefault("type", 1);
        int count = query.getOrDefault("count", 1);
        JsonArray list = new JsonArray();
        if (type >= 1 && type <= RANDOM.length) {
            String[] table = RANDOM[type - 1];
            for (int n = 0; n < count; n++) {
                JsonObject phrase = new JsonObject();
                phrase.addProperty("contentid", type * 10000 + n + 1);
                phrase.addProperty("content", table[n % table.length]);
                phrase.addProperty("authorName", AUTHORS[n % AUTHORS.length]);
                phrase.addProperty("tagName", RANDOM_TITLES[type - 1]);
                list.add(phrase);
            }
        }
        send(exchange, list.toString());
    }

    private static Map<String, Integer> query(HttpExchange exchange) {
        Map<String, Integer> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    map.put(pair.substring(0, eq), Integer.parseInt(pair.substring(eq + 1)));
                } catch (RuntimeException ignored) {
                    // not a number: the default applies
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
