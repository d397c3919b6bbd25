/*
 * Produces MD5 hex strings for a string, a byte array or a collection of strings, using the
 * platform default charset and TextHelper.byteToHexString for formatting.
 */
package com.elravo.baseutil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

public class HashHelper {
    public static String digestMd5(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        String md5 = digestMd5(s.getBytes());
        // If TextHelper.isEmptyOrSpaces accepts the hex result, the input itself is returned, cut
        // to at most 32 characters; for example, a 40-character string gives its first 32.
        return TextHelper.isEmptyOrSpaces(md5) ? s.substring(0, s.length() > 32 ? 32 : s.length()) : md5;
    }

    /**
     * 获取byte数组字节的md5值
     */
    public static String digestMd5(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return TextHelper.byteToHexString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * 获取数据合集的md5值
     */
    public static String digestMd5(Collection<String> strings) {
        if (strings == null || strings.isEmpty()) {
            return null;
        }
        try {
            MessageDigest md5= MessageDigest.getInstance("MD5");
            // The strings feed one digest back to back with no separators, so ["ab","c"] and
            // ["a","bc"] give the same hash.
            for (String s : strings) {
                md5.update(s.getBytes());
            }
            return TextHelper.byteToHexString(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
