package com.velmera;

import com.velmera.adx.util.sketch.cache.CacheStore;

/**
 * CacheEntry
 */

public class CacheEntry2 {

    /**
     * Which of source or data is set depends on the constructor; the other stays null.
     */
    public CacheStore.CacheSource source;
    public LoadFrom request;
    public byte[] data;

    public CacheEntry2(CacheStore.CacheSource source, LoadFrom request) {
        this.source = source;
        this.request = request;
    }

    public CacheEntry2(byte[] data, LoadFrom request) {
        this.data = data;
        this.request = request;
    }
}
