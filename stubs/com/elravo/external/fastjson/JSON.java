/*
 * Stand-in for the relocated fastjson library (com.elravo.external.fastjson), handing on to Gson.
 * Fields are (de)serialised by name; @JSONField gives another name or keeps a field out.
 */
package com.elravo.external.fastjson;

import com.elravo.external.fastjson.annotation.JSONField;
import com.elravo.external.fastjson.serializer.SerializerFeature;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.List;

public abstract class JSON {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    // Gson reads fields only, so @JSONField counts here only on fields, while
                    // fastjson also honours it on getters and setters.
                    JSONField annotation = f.getAnnotation(JSONField.class);
                    return annotation != null && !annotation.name().isEmpty() ? annotation.name() : f.getName();
                }
            })
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    JSONField annotation = f.getAnnotation(JSONField.class);
                    return annotation != null && !annotation.serialize();
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    JSONField annotation = f.getAnnotation(JSONField.class);
                    return annotation != null && !annotation.deserialize();
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .serializeSpecialFloatingPointValues()
            .create();

    /** The object, or null for empty or malformed text. */
    public static <T> T parseObject(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(text, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(text, type.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The list, or null for empty or malformed text. */
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(text, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        return GSON.toJson(object);
    }
}
