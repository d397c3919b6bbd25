package me.jessyan.art.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 decoding that skips line breaks and other characters outside the alphabet; null for
 * null or malformed input.
 */
public class Base64Decoder {

    public static byte[] decodeToBytes(String data) {
        if (data == null) {
            return null;
        }
        try {
            return Base64.getMimeDecoder().decode(data.getBytes(StandardCharsets.US_ASCII));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
