/*
 * Holds the result of a cache lookup, either as a cache source or as raw bytes, together with
 * where it was loaded from.
 */
package com.velmera;

import com.velmera.adx.util.sketch.cache.CacheStore;

/**
 * CacheEntry
 */

public class CacheEntry2 {

    public CacheStore.CacheSource source;
    public LoadFrom loadFrom;
    public byte[] data;

    /**
     * Leaves data null; only source is set.
     */
    public CacheEntry2(CacheStore.CacheSource source, LoadFrom loadFrom) {
        this.source = source;
        this.loadFrom = loadFrom;
    }

    /**
     * Leaves source null; callers must check which of the two is present.
     */
    public CacheEntry2(byte[] data, LoadFrom loadFrom) {
        this.data = data;
        this.loadFrom = loadFrom;
    }
}
