/*
 * Reads typed settings from the "force" section of the app configuration. The first getter call
 * converts the config's ForceBean to JSON and then into a map, and caches that map in a static
 * field. Later int, String and String-list lookups scan the cached map for the key and accept only
 * a matching JSON value kind. gcMap drops the cache so the next lookup rebuilds it from the
 * current config. isJumpA compares one int setting with the installed versionCode.
 */
package com.rennolia.cuttadon.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rennolia.cuttadon.api.entity.config.ForceBean;
import com.rennolia.cuttadon.api.entity.config.MkAppConfig;
import com.rennolia.cuttadon.app.MkApplication;
import com.rennolia.cuttadon.utils.gson.GsonUtil;
import com.rennolia.cuttadon.utils.otherutils.ArtConfigUtils;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.yyxk.xlog.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArtForceUtil {

    /**
     * Lazy cache shared by every getter; null means not built yet or cleared by gcMap.
     */
    private static Map<String, Object> forceBeanMap;

    /**
     * 获取缓存 force数据
     */
    private static Map<String, Object> getForceBeanDataMap() {
        // Returns null when the config or its force part is missing, which makes every getter fall
        // back to its default.
        MkAppConfig artAppConfigInfo = ArtConfigUtils.getArtAppConfigInfo();
        if (artAppConfigInfo == null) {
            return null;
        }
        ForceBean force = artAppConfigInfo.getForce();
        if (force == null) {
            return null;
        }
        return GsonUtil.gsonToMap(GsonConvert.toJson(force));
    }


    /**
     * pay_tips_switch 未配置返回 -1，配置值小于当前 versionCode 返回 1，否则返回 0
     */
    public static int isJumpA() {
        final int i = getForceIntValue("pay_tips_switch", -1);
        if (i == -1) {
            return -1;
        }
        Context context = MkApplication.getAppContext();
        int versionCode = -1;
        try {
            // If the lookup throws, versionCode stays -1, so any configured value of -1 or more
            // yields 0.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        // Example: pay_tips_switch 120 with versionCode 125 gives 1; with versionCode 110 it gives
        // 0.
        return i < versionCode ? 1 : 0;
    }


    /**
     * 获取force 中 int类型配置参数
     *
     * @param filedName 字段名
     */
    public static int getForceIntValue(String filedName, int def) {
        // Both a missing cache and a failed rebuild lead to the default being returned.
        if (forceBeanMap == null) {
            KLog.e("forceBeanMap is  null");
            forceBeanMap = getForceBeanDataMap();
        }
        if (forceBeanMap == null) {
            return def;
        }
        Set<Map.Entry<String, Object>> entries = forceBeanMap.entrySet();
        for (Map.Entry<String, Object> entryz : entries) {
            if (entryz.getKey().equals(filedName)) {
                Object value = entryz.getValue();
                if (value instanceof JsonPrimitive) {
                    JsonPrimitive js = (JsonPrimitive) value;
                    if (js.isNumber()) {
                        int i = js.getAsInt();
                        // A configured number is used only when it is larger than def. With def
                        // -1, a configured 5 gives 5, while a configured -3 gives -1, so isJumpA
                        // treats it as unset.
                        def = i > def ? i : def;
                        break;
                    }
                }
            }
        }
        return def;
    }

    /**
     * 获取force 中 int类型配置参数
     *
     * @param filedName 字段名
     */
    public static int getForceIntValue(String filedName) {
        // With default 0, negative configured values come back as 0.
        return getForceIntValue(filedName, 0);
    }


    /**
     * 获取force 中 String类型配置参数
     *
     * @param filedName 字段名
     */
    public static String getForceStringValue(String filedName, String def) {
        if (forceBeanMap == null) {
            forceBeanMap = getForceBeanDataMap();
        }
        if (forceBeanMap == null) {
            return def;
        }
        Set<Map.Entry<String, Object>> entries = forceBeanMap.entrySet();
        for (Map.Entry<String, Object> entryz : entries) {
            if (entryz.getKey().equals(filedName)) {
                Object value = entryz.getValue();
                if (value instanceof JsonPrimitive) {
                    JsonPrimitive js = (JsonPrimitive) value;
                    // Non-string primitives such as numbers are skipped, so they yield def rather
                    // than their text.
                    if (js.isString()) {
                        String i = js.getAsString();
                        // An empty configured string keeps def.
                        def = TextUtils.isEmpty(i) ? def : i;
                        break;
                    }
                }
            }
        }
        return def;
    }

    /**
     * 获取force 中 String类型配置参数
     *
     * @param filedName 字段名
     */
    public static String getForceStringValue(String filedName) {
        return getForceStringValue(filedName, "");
    }

    /**
     * 获取force 中 String列表类型配置参数
     *
     * @param filedName 字段名
     */
    public static List<String> getForceStringListValue(String filedName) {
        if (forceBeanMap == null) {
            forceBeanMap = getForceBeanDataMap();
        }
        if (forceBeanMap == null) {
            // Null only when no config exists. A missing key or a non-array value gives an empty
            // list, so callers must handle both results.
            return null;
        }
        List<String> strings = new ArrayList<>();
        Set<Map.Entry<String, Object>> entries = forceBeanMap.entrySet();
        for (Map.Entry<String, Object> entryz : entries) {
            if (entryz.getKey().equals(filedName)) {
                Object value = entryz.getValue();
                if (value instanceof JsonArray) {
                    JsonArray js = (JsonArray) value;
                    JsonArray jsonArray = js.getAsJsonArray();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each element is read with getAsString, so a numeric element comes
                            // back as its text form.
                            strings.add(jsonArray.get(i).getAsString());
                        }
                    }
                    break;
                }
            }
        }
        return strings;
    }

    public static void gcMap() {
        try {
            // After this runs, the next getter call rebuilds the map from the current
            // configuration.
            if (forceBeanMap != null && forceBeanMap.size() > 0) {
                forceBeanMap.clear();
                forceBeanMap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
