package com.velmera.adx.util.media.cache.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * File helpers of the video cache.
 */
class FileUtils {

    /**
     * Marks a file as just used: its modification time becomes now.
     */
    static void touch(File file) throws IOException {
        if (!file.exists()) return;
        long now = System.currentTimeMillis();
        if (!file.setLastModified(now)) {
            throw new IOException("cannot set the modification time of " + file);
        }
    }

    /**
     * The files of a folder, oldest used first.
     */
    static List<File> listFiles(File dir) {
        List<File> result = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            result.addAll(Arrays.asList(files));
            Collections.sort(result, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        }
        return result;
    }
}
