package com.velmera.adx.util;

/**
 * Null-safe string checks used by the adx SDK.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Parses a decimal number; an empty or malformed value gives 0.
     */
    public static double toDouble(String s) {
        if (isEmpty(s)) return 0;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
