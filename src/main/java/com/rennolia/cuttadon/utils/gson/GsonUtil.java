package com.rennolia.cuttadon.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gson helpers.
 */
public class GsonUtil {

    /**
     * A JSON object's members in order, each value kept as its JsonElement (JsonPrimitive,
     * JsonArray, JsonObject or JsonNull); null when the text is not a JSON object.
     */
    public static Map<String, Object> gsonToMap(String json) {
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonObject()) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) root).entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
