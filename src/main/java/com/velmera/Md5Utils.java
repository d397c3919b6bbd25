/*
 * Returns the MD5 digest of a string as lowercase hex, or an empty string if MD5 is unavailable. A
 * null input throws.
 */
package com.velmera;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String strObj) {
        StringBuilder builder = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] bytes = md.digest(strObj.getBytes());
            for (byte b : bytes) {
                int value = b;
                // Maps each signed byte to 0–255 and pads it to two hex digits. For example, -1
                // becomes 255, which is "ff", and 10 becomes "0a".
                if (value < 0) {
                    value += 256;
                }

                if (value < 16) {
                    builder.append("0");
                }

                builder.append(Integer.toHexString(value));
            }
        } catch (NoSuchAlgorithmException exception) {
            Logger2.e(exception);
        }

        return builder.toString();
    }
}
