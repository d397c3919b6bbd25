package com.rennolia.cuttadon.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the reader app's API server, on 127.0.0.1 at a free port (point AppApi at
 * {@link #start()}'s address). Answers from the request:
 * GET /bookcity/index?channel=C: the book-city page of channel C: "grid2" (4 books), "grid3"
 * (3 books) and the "footer" text; book ids are C*100+n, titles and authors come from the small
 * tables below.
 */
public final class AppApiServer {

    private static final String[] TITLES = {"青山夜雨", "星河旧梦", "长街灯火", "雪落南城", "云海行舟", "孤城暮色", "春江月明"};
    private static final String[] AUTHORS = {"林间客", "白石", "沈舟", "温言", "顾北", "苏晚", "陆离"};

    private static HttpServer server;

    private AppApiServer() {
    }

    /**
     * Starts the server once and returns its base address, e.g. http://127.0.0.1:40123.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/bookcity/index", AppApiServer::bookCity);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void bookCity(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        int channel = parse(query.get("channel"), 1);
        JsonObject page = new JsonObject();
        page.add("grid2", books(channel, 0, 4));
        page.add("grid3", books(channel, 4, 3));
        page.addProperty("footer", "—— 已经到底啦 ——");
        send(exchange, 200, page.toString());
    }

    private static JsonArray books(int channel, int from, int count) {
        JsonArray books = new JsonArray();
        for (int n = from; n < from + count; n++) {
            int index = (channel + n) % TITLES.length;
            JsonObject book = new JsonObject();
            book.addProperty("id", n + 1);
            book.addProperty("book_id", channel * 100 + n + 1);
            book.addProperty("form", channel == 3 ? 3 : 1);
            book.addProperty("name", TITLES[index]);
            book.addProperty("author", AUTHORS[index]);
            book.addProperty("image", "/cover/" + (channel * 100 + n + 1) + ".jpg");
            books.add(book);
        }
        return books;
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> map = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    static int parse(String value, int def) {
        try {
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
