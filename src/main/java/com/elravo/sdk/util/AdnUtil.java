package com.elravo.sdk.util;

import android.net.Uri;

import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdEngine;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Facts about ad networks (adns) by id, for configs and stats.
 */
public class AdnUtil {

    /** Huichuan and its brand/default/infoflow variants. */
    public static boolean isHcAdn(int adnId) {
        return adnId == 1 || adnId == 14 || adnId == 15 || adnId == 16;
    }

    /** Adns whose ads carry their own industry codes. */
    public static boolean usesAdnIndustry(int adnId) {
        return isHcAdn(adnId);
    }

    /** Lower-case network name, the first part of per-adn config keys. */
    public static String getAdnName(int adnId) {
        switch (adnId) {
            case 1: return "huichuan";
            case 2: return "pangolin";
            case 3: return "tencent";
            case 4: return "hongshun";
            case 5: return "px";
            case 6: return "kaijia";
            case 7: return "baidu";
            case 8: return "kuaishou";
            case 9: return "alimama";
            case 10: return "huawei";
            case 11: return "jd";
            case 12: return "admbusiness";
            case 13: return "admmarket";
            case 14: return "hcbrand";
            case 15: return "hcdefault";
            case 16: return "infoflowhuichuan";
            case 17: return "youkeying";
            case 18: return "tanx";
            case 27: return "qumeng";
            default: return "adn" + adnId;
        }
    }

    public static String getAdnName(AdnAdapter adapter) {
        return adapter != null ? getAdnName(adapter.getAdnInfo().getAdnId()) : "";
    }

    /** Short prefix of per-adn config keys: "hc", "csj", "gdt", "bd", "ks" ... */
    public static String getAdnPrefix(AdnAdapter adapter) {
        if (adapter == null) {
            return "";
        }
        int adnId = adapter.getAdnInfo().getAdnId();
        if (isHcAdn(adnId)) {
            return "hc";
        }
        switch (adnId) {
            case 2: return "csj";
            case 3: return "gdt";
            case 7: return "bd";
            case 8: return "ks";
            default: return getAdnName(adnId);
        }
    }

    /** The ad type (native 1, interstitial 5, rewarded 6, splash 7) of a caller type (1, 3, 4, 5). */
    public static int getAdType(int callerType) {
        switch (callerType) {
            case 3: return 5;
            case 4: return 6;
            case 5: return 7;
            default: return callerType;
        }
    }

    /** Stats code of the clicked area, -1 when the area has none. */
    public static int getClickAreaCode(int area) {
        switch (area) {
            case 0: return 0;   // whole creative
            case 1: return 1;   // title
            case 2: return 2;   // image / video
            case 3: return 3;   // button
            case 4: return 4;   // icon
            default: return -1;
        }
    }

    /** The slot's app-open type of huichuan ads (config hc_open_app_type, 0 when unset). */
    public static int getOpenAppType(String slotKey) {
        AdEngine engine = AdEngine.getInstance();
        if (engine == null || engine.getConfigProvider() == null) {
            return 0;
        }
        return engine.getConfigProvider().getSlotInt(slotKey, "hc_open_app_type", 0);
    }

    /** A URL the SDK cannot open: empty, schemeless, or javascript/file/data. */
    public static boolean isNotSupportedUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        return StringUtils.isEmpty(scheme) || "javascript".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "data".equalsIgnoreCase(scheme);
    }

    /** The expected price carried in an ad's stat json ("price"), 0 when absent. */
    public static double getExpectedPrice(JSONObject json) {
        return json != null ? json.optDouble("price", 0d) : 0d;
    }

    public static double getExpectedPrice(Map<String, String> map) {
        return map != null ? StringUtils.parseDouble(map.get("price"), 0d) : 0d;
    }

    /** The product's extra stats for the action, with the expected price when there is one. */
    public static Map<String, String> getExtraStats(AdnAdapter adapter, String action, double expectedPrice) {
        Map<String, String> stats = new HashMap<>();
        if (adapter != null && adapter.getProduct() != null) {
            Map<String, String> extra = adapter.getProduct().getExtraStats();
            if (extra != null) {
                stats.putAll(extra);
            }
        }
        if (expectedPrice > 0) {
            stats.put("expected_price", String.valueOf(expectedPrice));
        }
        return stats;
    }
}
