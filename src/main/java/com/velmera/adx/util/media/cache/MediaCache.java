package com.velmera.adx.util.media.cache;

import com.velmera.FileNameGenerator;

import java.io.File;

/**
 * Where videos are cached: one file per url (named by its file name) in a cache folder. A url
 * whose file is complete resolves to that local file; any other resolves to itself.
 */
public class MediaCache {

    private final File cacheDir;
    private final FileNameGenerator nameGenerator = new FileNameGenerator();

    public MediaCache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getCacheFile(String rawUrl) {
        return new File(cacheDir, nameGenerator.transform(rawUrl));
    }

    public String resolveUrl(String rawUrl) {
        File file = getCacheFile(rawUrl);
        return file.exists() && file.length() > 0 ? file.getAbsolutePath() : rawUrl;
    }
}
