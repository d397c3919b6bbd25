/*
 * Converts between JSON text and objects through one Gson instance that every method shares.
 */
package com.rennolia.cuttadon.utils.otherutils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from beans with one shared Gson.
 */
public class GsonConvert {

    /**
     * Reused for every call; Gson instances are thread-safe, so callers on any thread can share
     * it.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * A JSON array of clazz objects as a list.
     */
    public static <T> List<T> getListFromJSON(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Text that is not a JSON array throws here instead of giving an empty list.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }
}
