/*
 * Trims the text and parses it, returning the default for null, empty or malformed text. The int,
 * long and double versions go through StringUtils.
 */
package com.elravo.baseutil;

/**
 * Number parsing that falls back to a default.
 */
public class NumberUtil {
    public static int toInt(String s, int def) {
        return StringUtils.parseInt(s, def);
    }

    public static long toLong(String s, long def) {
        return StringUtils.parseLong(s, def);
    }

    public static float toFloat(String s, float def) {
        if (StringUtils.isEmpty(s)) {
            return def;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double toDouble(String s, double def) {
        return StringUtils.parseDouble(s, def);
    }

    public static double toDouble(String s) {
        // 0 is the default, so "x" and "0" both give 0.
        return toDouble(s, 0d);
    }
}
