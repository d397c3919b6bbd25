package com.velmera;

import com.velmera.adx.util.sketch.cache.disk.CacheEntry;

/**
 * Holds either a disk cache entry or in-memory bytes; the getter for the other one returns null.
 * loadFrom records where the value came from.
 */
public class CacheValue {
    private byte[] data;
    private CacheEntry cacheFile;
    private LoadFrom loadFrom;

    public CacheValue(CacheEntry cacheFile, LoadFrom loadFrom) {
        this.cacheFile = cacheFile;
        this.loadFrom = loadFrom;
    }

    public CacheValue(byte[] data, LoadFrom loadFrom) {
        this.data = data;
        this.loadFrom = loadFrom;
    }

    public CacheEntry getCacheFile() {
        return cacheFile;
    }

    public LoadFrom getLoadFrom() {
        return loadFrom;
    }

    public byte[] getData() {
        return data;
    }
}
