package com.velmera.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 (no line wraps) for the encrypted bodies and stored values.
 */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.NO_WRAP);
    }

    public static String decodeStr(String s) {
        return new String(decode(s), StandardCharsets.UTF_8);
    }
}
