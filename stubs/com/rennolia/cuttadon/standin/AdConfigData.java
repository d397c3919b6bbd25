package com.rennolia.cuttadon.standin;

import com.elravo.external.server.NoahServers;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Stand-in for the reader app's ad config and app config on its API server (see AppApiServer):
 * GET /config/ad?app=A: "ad_data", each ad platform's app id and code ids per slot kind (the LM
 * ones are the velmera SDK's positions "A_native" and "A_banner"; a Baidu code id holding "app"
 * serves download ads; KS ids are numbers), and "new_api_ads", the own ads per position and
 * style; GET /ad/..., /cover/... and /comic/page/...: an own ad's image (a PNG), landing page or APK
 * (a few bytes), a book's cover or a comic page (a PNG).
 * GET /config/app: the app config: this server as the image domains, the force switches and the
 * comment report reasons.
 * The book-city page's ad slots come from {@link #bookCityAds(int)}.
 */
final class AdConfigData {

    private static final String BOOK_CITY = "csj_new_position_book_city";
    private static final String[] KINDS = {"info_big", "banner", "info_small", "read_big", "read_small", "read_banner"};
    private static final String[] REPORT_REASONS = {"广告", "低俗", "人身攻击", "其他"};

    private AdConfigData() {
    }

    static void adConfig(HttpExchange exchange) throws IOException {
        Map<String, String> query = AppApiServer.query(exchange.getRequestURI());
        String app = query.containsKey("app") ? query.get("app") : "app";
        String base = "http://" + exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        JsonObject adData = new JsonObject();
        JsonObject bd = codes("bd_" + app, "bd");
        bd.addProperty("banner", "bd_banner_app");
        adData.add("bd", bd);
        JsonObject lm = codes(app, "lm");
        for (String kind : KINDS) {
            lm.addProperty(kind, app + (kind.contains("banner") ? "_banner" : "_native"));
        }
        adData.add("lm", lm);
        adData.add("gdt_new", codes("gdt_" + app, "gdt"));
        JsonObject ks = codes("ks_" + app, "ks");
        for (int i = 0; i < KINDS.length; i++) {
            ks.addProperty(KINDS[i], String.valueOf(5000001 + i));
        }
        adData.add("ks", ks);
        JsonArray ads = new JsonArray();
        int[][] styleAndDownType = {{2, 3}, {3, 3}, {4, 2}, {5, 1}, {7, 3}};
        for (int[] sd : styleAndDownType) {
            ads.add(newApiAd(base, 700 + sd[0], BOOK_CITY, sd[0], sd[1]));
        }
        ads.add(newApiAd(base, 800, "self_ad_wyw_author_search_result", 2, 2));
        JsonObject config = new JsonObject();
        config.add("ad_data", adData);
        config.add("new_api_ads", ads);
        AppApiServer.send(exchange, 200, config.toString());
    }

    static void appConfig(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        JsonObject force = new JsonObject();
        force.addProperty("pay_tips_switch", 0);
        JsonArray sound = new JsonArray();
        sound.add("ks");
        force.add("video_sound_enable", sound);
        JsonArray reasons = new JsonArray();
        for (int i = 0; i < REPORT_REASONS.length; i++) {
            JsonObject reason = new JsonObject();
            reason.addProperty("id", i + 1);
            reason.addProperty("name", REPORT_REASONS[i]);
            reasons.add(reason);
        }
        JsonObject config = new JsonObject();
        config.addProperty("res_domain", base);
        config.addProperty("comic_res_domain", base);
        config.add("force", force);
        config.add("comment_report_type", reasons);
        AppApiServer.send(exchange, 200, config.toString());
    }

    private static JsonObject codes(String appId, String prefix) {
        JsonObject codes = new JsonObject();
        codes.addProperty("app_id", appId);
        for (String kind : KINDS) {
            codes.addProperty(kind, prefix + "_" + kind);
        }
        return codes;
    }

    private static JsonObject newApiAd(String base, int id, String location, int style, int downType) {
        JsonObject ad = new JsonObject();
        ad.addProperty("id", id);
        ad.addProperty("location", location);
        ad.addProperty("style", style);
        ad.addProperty("title", "自家推荐 " + id);
        ad.addProperty("content", "自家广告，样式 " + style);
        ad.addProperty("image", base + "/ad/img/" + id + ".png");
        ad.addProperty("down_url", base + (downType == 1 ? "/ad/apk/" + id + ".apk" : "/ad/page/" + id + ".html"));
        ad.addProperty("down_type", downType);
        ad.addProperty("is_close", style == 2 ? 1 : 0);
        return ad;
    }

    /**
     * An own ad's image, a book's cover or a comic page: a small solid PNG (as the elravo stand-in
     * draws); an own ad's landing page or APK: a few bytes naming the path.
     */
    static void mediaFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean image = !path.startsWith("/ad/") || path.startsWith("/ad/img/");
        byte[] bytes = image ? NoahServers.image("cover") : path.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The book city's ad slots: a Baidu template (style 2) and self-rendered (13) ad, an LM banner
     * (13) and feed (2) ad, an own banner (2), a GDT and a KS feed ad (2); each keyed by its own
     * stochastic key.
     */
    static JsonArray bookCityAds(int channel) {
        JsonArray slots = new JsonArray();
        String[][] platformAndStyle = {{"bd", "2"}, {"bd", "13"}, {"lm", "13"}, {"lm", "2"}, {"self", "2"}, {"gdt", "2"}, {"ks", "2"}};
        for (String[] ps : platformAndStyle) {
            JsonObject baseAd = new JsonObject();
            baseAd.addProperty("platform", ps[0]);
            baseAd.addProperty("style", Integer.parseInt(ps[1]));
            JsonObject slot = new JsonObject();
            slot.add("baseAd", baseAd);
            slot.addProperty("adPosition", BOOK_CITY);
            slot.addProperty("stochasticKey", "book_city_" + channel + "_" + ps[0] + "_" + ps[1]);
            slots.add(slot);
        }
        return slots;
    }
}
