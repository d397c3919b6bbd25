/*
 * Turns bytes into Base64 text for URLs; null input gives an empty string instead of an exception.
 */
package com.elravo.baseutil;

import android.util.Base64;

public class Base64Helper {
    /** URL-safe Base64 without line breaks. */
    public static String encodeUrl(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
