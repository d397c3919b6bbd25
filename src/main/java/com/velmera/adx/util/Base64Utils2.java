package com.velmera.adx.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns a url or a name into a string usable as a file name: URL-safe Base64 without padding or
 * line breaks.
 */
public class Base64Utils2 {

    public static String encode(String text) {
        if (text == null) return "";
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
