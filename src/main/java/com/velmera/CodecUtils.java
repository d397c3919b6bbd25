package com.velmera;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 (no line wrap) for keys, signatures and cipher text.
 */
public class CodecUtils {
    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.NO_WRAP);
    }

    public static String decodeToString(String s) {
        return new String(decode(s), StandardCharsets.UTF_8);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
