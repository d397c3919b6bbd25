package com.elravo.baseutil;

import java.nio.charset.StandardCharsets;

public class MD5Utils {
    /** Lower-case hex MD5 of the UTF-8 bytes; null gives "". */
    public static String md5Hex(String s) {
        return s == null ? "" : HashHelper.digestMd5(s.getBytes(StandardCharsets.UTF_8));
    }
}
