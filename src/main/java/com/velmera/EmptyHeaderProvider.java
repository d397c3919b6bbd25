/*
 * Parser that ignores the URL and always returns a new, empty, mutable map.
 */
package com.velmera;

import java.util.HashMap;
import java.util.Map;

public class EmptyHeaderProvider implements ParamParser {
    @Override
    public Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        return params;
    }
}
