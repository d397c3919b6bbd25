package com.velmera;

import android.text.TextUtils;

public class HeaderUtil {
    /**
     * Reads the parameter {@code key} of a header value such as
     * {@code text/html; charset=utf-8}; returns {@code def} when it is absent.
     */
    public static String getHeaderValue(String header, String key, String def) {
        if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(key)) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(key)) {
                    return part.substring(eq + 1).trim().replace("\"", "");
                }
            }
        }
        return def;
    }
}
