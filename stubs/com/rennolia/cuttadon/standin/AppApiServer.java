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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the reader app's API server, on 127.0.0.1 at a free port (point AppApi at
 * {@link #start()}'s address). Answers from the request:
 * GET /bookcity/index?channel=C: the book-city page of channel C: "grid2" (4 books), "grid3"
 * (3 books), the "ads" slots and the "footer" text; book ids are C*100+n, titles and authors come from the small
 * tables below.
 * The readers' catalogs, chapters and a comic's sources: see catalog, chapter, comicChapter and
 * sources; a book it doesn't hold (channels 1..3, n 1..7) gets 404. The screens' data (author
 * search, book page, comments, promotion): see ReaderScreensData; the app config: AdConfigData.
 */
public final class AppApiServer {

    static final String[] TITLES = {"青山夜雨", "星河旧梦", "长街灯火", "雪落南城", "云海行舟", "孤城暮色", "春江月明"};
    static final String[] AUTHORS = {"林间客", "白石", "沈舟", "温言", "顾北", "苏晚", "陆离"};
    /** The sources every comic can be read from; source k serves 3+k chapters. */
    static final String[] SOURCES = {"qingshan", "yunhai", "xinghe"};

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
            server.createContext("/search/author", ReaderScreensData::authorBooks);
            server.createContext("/book/detail", ReaderScreensData::bookDetail);
            server.createContext("/user/comments", ReaderScreensData::userComments);
            server.createContext("/comment/detail", ReaderScreensData::commentDetail);
            server.createContext("/fission/tips", ReaderScreensData::fissionTips);
            server.createContext("/book/catalog", AppApiServer::catalog);
            server.createContext("/book/chapter", AppApiServer::chapter);
            server.createContext("/comic/chapter", AppApiServer::comicChapter);
            server.createContext("/comic/sources", AppApiServer::sources);
            server.createContext("/config/app", AdConfigData::appConfig);
            server.createContext("/cover/", AdConfigData::mediaFile);
            server.createContext("/comic/page/", AdConfigData::mediaFile);
            server.createContext("/config/ad", AdConfigData::adConfig);
            server.createContext("/ad/", AdConfigData::mediaFile);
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
        page.add("ads", AdConfigData.bookCityAds(channel));
        page.addProperty("footer", "—— 已经到底啦 ——");
        send(exchange, 200, page.toString());
    }

    static JsonArray books(int channel, int from, int count) {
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

    /** Whether the book-city tables hold book B. */
    static boolean holds(int bookId) {
        return bookId / 100 >= 1 && bookId / 100 <= 3 && bookId % 100 >= 1 && bookId % 100 <= TITLES.length;
    }

    /** The index in SOURCES of the asked source, 0 (the first) when none or another is asked. */
    private static int source(Map<String, String> query) {
        return Math.max(0, Arrays.asList(SOURCES).indexOf(query.get("source")));
    }

    /**
     * GET /book/catalog?book_id=B&form=F[&source=S]: the chapters of book B. Comics (form 3): the
     * "source" served and its 3+k chapters {index, name, is_content}; novels: "site_id" and 4
     * chapters {catalogId, name, path, updated_at, is_content}, the last one announced without text yet.
     */
    private static void catalog(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        int bookId = parse(query.get("book_id"), 0);
        if (!holds(bookId)) {
            send(exchange, 404, "{\"msg\":\"no such book\"}");
            return;
        }
        boolean comic = parse(query.get("form"), 1) == 3;
        JsonArray chapters = new JsonArray();
        int count = comic ? 3 + source(query) : 4;
        for (int n = 1; n <= count; n++) {
            JsonObject chapter = new JsonObject();
            if (comic) {
                chapter.addProperty("index", n);
                chapter.addProperty("name", "第" + n + "话");
                chapter.addProperty("is_content", true);
            } else {
                chapter.addProperty("catalogId", bookId * 1000 + n);
                chapter.addProperty("name", "第" + n + "章 " + TITLES[(bookId + n) % TITLES.length]);
                chapter.addProperty("path", bookId + "-" + n + ".txt");
                chapter.addProperty("updated_at", "2026-01-0" + n + " 08:00:00");
                chapter.addProperty("is_content", n < count);
            }
            chapters.add(chapter);
        }
        JsonObject catalog = new JsonObject();
        catalog.addProperty("site_id", bookId % 3 + 1);
        catalog.addProperty("source", SOURCES[source(query)]);
        catalog.add("chapters", chapters);
        send(exchange, 200, catalog.toString());
    }

    /**
     * GET /book/chapter?book_id=B&path=B-N.txt: the text of chapter N of book B, 40 paragraphs;
     * 404 for a path of another book.
     */
    private static void chapter(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        int bookId = parse(query.get("book_id"), 0);
        String path = String.valueOf(query.get("path"));
        if (!holds(bookId) || !path.startsWith(bookId + "-") || !path.endsWith(".txt")) {
            send(exchange, 404, "{}");
            return;
        }
        int n = parse(path.substring(path.indexOf('-') + 1, path.length() - 4), 1);
        StringBuilder text = new StringBuilder("第" + n + "章 " + TITLES[(bookId + n) % TITLES.length] + "\n");
        for (int k = 1; k <= 40; k++) {
            text.append("    ").append(AUTHORS[(bookId + k) % AUTHORS.length]).append("在第").append(n)
                    .append("章的第").append(k).append("段里走过").append(TITLES[(n + k) % TITLES.length]).append("。\n");
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * GET /comic/chapter?book_id=B&index=I[&source=S]: the page images of chapter I of comic B
     * from source S, 6 pages.
     */
    private static void comicChapter(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        int bookId = parse(query.get("book_id"), 0);
        if (!holds(bookId)) {
            send(exchange, 404, "{\"msg\":\"no such book\"}");
            return;
        }
        int index = parse(query.get("index"), 1);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/comic/page/";
        JsonArray images = new JsonArray();
        for (int k = 1; k <= 6; k++) {
            images.add(base + bookId + "/" + SOURCES[source(query)] + "/" + index + "/" + k + ".jpg");
        }
        JsonObject page = new JsonObject();
        page.addProperty("name", "第" + index + "话");
        page.add("images", images);
        send(exchange, 200, page.toString());
    }

    /** GET /comic/sources?book_id=B: the sources of comic B, [{sourceId}]. */
    private static void sources(HttpExchange exchange) throws IOException {
        if (!holds(parse(query(exchange.getRequestURI()).get("book_id"), 0))) {
            send(exchange, 404, "{\"msg\":\"no such book\"}");
            return;
        }
        JsonArray sources = new JsonArray();
        for (String id : SOURCES) {
            JsonObject source = new JsonObject();
            source.addProperty("sourceId", id);
            sources.add(source);
        }
        send(exchange, 200, sources.toString());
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
