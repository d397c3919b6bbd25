package me.jessyan.art.encrypt;

import java.util.Base64;

/**
 * Base64 encoding (standard alphabet, padded, no line breaks).
 */
public class Base64Encoder {

    public static char[] encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data).toCharArray();
    }
}
