/*
 * Wraps one shared Gson instance with default settings, for JSON in both directions.
 */
package com.velmera.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Builds a Map type at runtime for fromJson(json, Type). For example, String.class and
     * Integer.class give Map<String, Integer>.
     */
    public static Type getMapType(Type keyType, Type valueType) {
        return TypeToken.getParameterized(java.util.Map.class, keyType, valueType).getType();
    }
}
