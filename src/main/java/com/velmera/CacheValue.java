package com.velmera;

import com.velmera.adx.util.sketch.cache.disk.CacheEntry;

/**
 * Holds either a disk cache entry or in-memory bytes; the getter for the other one returns null.
 * info records where the value came from.
 */
public class CacheValue {
    private byte[] data;
    private CacheEntry cacheFile;
    private LoadFrom info;

    public CacheValue(CacheEntry cacheFile, LoadFrom info) {
        this.cacheFile = cacheFile;
        this.info = info;
    }

    public CacheValue(byte[] data, LoadFrom info) {
        this.data = data;
        this.info = info;
    }

    public CacheEntry getCacheFile() {
        return cacheFile;
    }

    public LoadFrom getInfo() {
        return info;
    }

    public byte[] getData() {
        return data;
    }
}
