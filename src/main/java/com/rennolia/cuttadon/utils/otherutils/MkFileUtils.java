package com.rennolia.cuttadon.utils.otherutils;

import java.io.File;

/**
 * File helpers of the reader.
 */
public class MkFileUtils {

    /**
     * Moves the file at from to to, replacing what is there; false when from is missing or the
     * move fails.
     */
    public static boolean renameFileName(String from, String to) {
        File source = new File(from);
        if (!source.exists()) {
            return false;
        }
        File target = new File(to);
        if (target.exists() && !target.delete()) {
            return false;
        }
        return source.renameTo(target);
    }
}
