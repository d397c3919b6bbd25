/*
 * Null-tolerant string checks and byte-to-hex encoding, all static and with no state beyond the
 * constant digit table.
 */
package com.elravo.baseutil;

/**
 * Text helpers.
 */
public class TextHelper {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static boolean isEmptyOrSpaces(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String byteToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift drops the sign bits: byte -85 (0xAB) shifts to -6, and -6 &
            // 0xf is 10, so the pair is 'a' then 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
