package com.velmera;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Walks an ad object along a material path: "/" separates steps; a step is a field name (searched
 * up the class chain), a Map or JSONObject key, may end in "[n]" to index a list, array or
 * JSONArray, and "a-b" takes the first of a and b that is not null. A path of "*" or "" means none.
 */
public class MaterialValueResolver {

    public static Object resolvePath(Object target, String path) throws Exception {
        if (TextUtils.isEmpty(path) || "*".equals(path)) {
            return target;
        }
        Object current = target;
        for (String step : path.split("/")) {
            if (current == null) {
                return null;
            }
            Object next = null;
            for (String alternative : step.split("-")) {
                next = resolveStep(current, alternative.trim());
                if (next != null) {
                    break;
                }
            }
            current = next;
        }
        return current;
    }

    /** The value at the path as text; "" for "*", "" or a missing value. */
    public static String resolveValue(Object target, String path) throws Exception {
        if (TextUtils.isEmpty(path) || "*".equals(path)) {
            return "";
        }
        Object value = resolvePath(target, path);
        return value == null ? "" : String.valueOf(value);
    }

    private static Object resolveStep(Object current, String step) throws Exception {
        int index = -1;
        int bracket = step.indexOf('[');
        if (bracket >= 0 && step.endsWith("]")) {
            index = Integer.parseInt(step.substring(bracket + 1, step.length() - 1).trim());
            step = step.substring(0, bracket);
        }
        Object value = step.isEmpty() ? current : member(current, step);
        if (index < 0 || value == null) {
            return value;
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            return index < list.size() ? list.get(index) : null;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).opt(index);
        }
        if (value.getClass().isArray()) {
            return index < Array.getLength(value) ? Array.get(value, index) : null;
        }
        return null;
    }

    private static Object member(Object current, String name) throws Exception {
        if (current instanceof Map) {
            return ((Map<?, ?>) current).get(name);
        }
        if (current instanceof JSONObject) {
            return ((JSONObject) current).opt(name);
        }
        for (Class<?> c = current.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(current);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
