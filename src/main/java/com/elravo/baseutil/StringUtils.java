/*
 * Null-tolerant string helpers for emptiness, equality, number parsing with defaults, exact
 * decimal products, literal splitting and cleaning stats values.
 */
package com.elravo.baseutil;

import java.math.BigDecimal;

/**
 * String helpers that accept null.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        // Whitespace-only text is not empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int parseInt(String s, int def) {
        if (isEmpty(s)) {
            return def;
        }
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42, while "4.2" gives the default.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLong(String s, long def) {
        if (isEmpty(s)) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double parseDouble(String s, double def) {
        if (isEmpty(s)) {
            return def;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Exact decimal product, e.g. mul(55, 0.01) = 0.55. */
    public static double mul(double a, double b) {
        // Going through Double.toString multiplies the decimal forms, so binary rounding of the
        // doubles does not enter the product. The result is rounded back to a double once.
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /** Splits on the literal separator; null or empty gives an empty array. */
    public static String[] split(String s, String separator) {
        if (isEmpty(s)) {
            return new String[0];
        }
        if (isEmpty(separator)) {
            return new String[]{s};
        }
        java.util.List<String> parts = new java.util.ArrayList<>();
        int start = 0;
        int index;
        // Unlike String.split, the separator is literal, not a regex, and empty parts stay,
        // trailing ones too: split("a,,b,", ",") gives a, empty, b, empty.
        while ((index = s.indexOf(separator, start)) >= 0) {
            parts.add(s.substring(start, index));
            start = index + separator.length();
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Makes a value safe for a WA stats line, whose fields are "k=v" joined by '`' and lines by '\n'. */
    public static String transferredWaString(String s) {
        if (s == null) {
            return "";
        }
        // Removes rather than escapes the delimiters, so "a=b`c" becomes "abc".
        return s.replace("`", "").replace("=", "").replace("\n", "").replace("\r", "");
    }
}
