package com.rennolia.cuttadon.sdk.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.rennolia.cuttadon.api.AppApi;
import com.rennolia.cuttadon.api.entity.adbean.AdCodeIdBean;
import com.rennolia.cuttadon.api.entity.other.NewApiAd;
import com.rennolia.cuttadon.app.MkApplication;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;
import com.yyxk.xlog.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server's ad config: each platform's app id and code ids per slot kind ("ad_data", keyed by
 * the platform names of AdDataBean: bd, lm, gdt_new, ks ...) and the own ads ("new_api_ads").
 * Loaded from the app API by {@link #loadAdConfig()}; until then every code id is null.
 */
public class AdPlatformUtil {

    private static volatile Map<String, AdCodeIdBean> adData;
    private static volatile List<NewApiAd> newApiAds = new ArrayList<>();

    /**
     * Fetches the ad config from the app API (call off the main thread); false when it fails.
     */
    public static boolean loadAdConfig() {
        try {
            JsonObject config = JsonParser.parseString(AppApi.get("/config/ad?app=" + MkApplication.VELMERA_APP_ID)).getAsJsonObject();
            List<NewApiAd> ads = GsonConvert.fromJson(config.get("new_api_ads").toString(),
                    new TypeToken<List<NewApiAd>>() {
                    }.getType());
            newApiAds = ads == null ? new ArrayList<>() : ads;
            adData = GsonConvert.fromJson(config.get("ad_data").toString(),
                    new TypeToken<Map<String, AdCodeIdBean>>() {
                    }.getType());
            return true;
        } catch (Exception e) {
            KLog.e("ad config: " + e.getMessage());
            return false;
        }
    }

    public static boolean isAdConfigLoaded() {
        return adData != null;
    }

    /** The own ads of the config. */
    public static List<NewApiAd> getNewApiAds() {
        return newApiAds;
    }

    public static String getBaiduCodeId(String key) {
        return getCodeId("bd", key);
    }

    public static String getLmCodeId(String key) {
        return getCodeId("lm", key);
    }

    public static String getGdtCodeId(String key) {
        return getCodeId("gdt_new", key);
    }

    public static String getKsCodeId(String key) {
        return getCodeId("ks", key);
    }

    /**
     * The slot kind of a feed ad at the position in the style, by the rule the Baidu and LM tools
     * use: book city and lists by style (2 big, 3/13 banner, else small), the shelf and the reading
     * bottoms a banner, the reading pages by style (2 big, else small); null for other positions.
     */
    public static String getFeedCodeKey(String adPosition, int style) {
        if (adPosition == null) {
            return null;
        }
        switch (adPosition) {
            case "csj_new_position_book_city":
            case "csj_new_position_lists":
                return style == 2 ? "info_big" : (style == 3 || style == 13) ? "banner" : "info_small";
            case "csj_new_position_shelf":
                return "banner";
            case "csj_new_position_read_bottom":
            case "csj_new_position_read_bottom_comics":
                return "read_banner";
            case "csj_new_position_read_page":
            case "csj_new_position_read_page_comics":
            case "csj_new_position_read_end":
                return style == 2 ? "read_big" : "read_small";
            default:
                return null;
        }
    }

    /** GDT's app id, null while the config is not loaded. */
    public static String getGdtAppId() {
        AdCodeIdBean bean = adData == null ? null : adData.get("gdt_new");
        return bean == null ? null : bean.getApp_id();
    }

    /**
     * The platform's code id for a slot kind (info_big, banner, info_small, read_big, read_small,
     * read_banner); null when the platform or kind is not configured.
     */
    private static String getCodeId(String platform, String key) {
        Map<String, AdCodeIdBean> data = adData;
        AdCodeIdBean bean = data == null ? null : data.get(platform);
        if (bean == null || key == null) {
            return null;
        }
        switch (key) {
            case "info_big":
                return bean.getInfo_big();
            case "banner":
                return bean.getBanner();
            case "info_small":
                return bean.getInfo_small();
            case "read_big":
                return bean.getRead_big();
            case "read_small":
                return bean.getRead_small();
            case "read_banner":
                return bean.getRead_banner();
            default:
                return null;
        }
    }
}
