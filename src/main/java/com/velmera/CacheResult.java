/*
 * Holds a loaded result either as an entry object or as raw bytes, plus whether it came from the
 * network, which getSource maps to NETWORK or DISK_CACHE.
 */
package com.velmera;

public class CacheResult {
    private com.velmera.adx.util.sketch.cache.a_2.b entry;
    private byte[] data;
    private boolean fromNetwork;

    public CacheResult(com.velmera.adx.util.sketch.cache.a_2.b entry, boolean fromNetwork) {
        this.entry = entry;
        this.fromNetwork = fromNetwork;
    }

    public CacheResult(byte[] data, boolean fromNetwork) {
        this.data = data;
        this.fromNetwork = fromNetwork;
    }

    public com.velmera.adx.util.sketch.cache.a_2.b getEntry() {
        return entry;
    }
    public LoadFrom getSource() {
        return fromNetwork ? LoadFrom.NETWORK : LoadFrom.DISK_CACHE;
    }

    public boolean hasData() {
        // Either constructor may be given null; an empty byte array counts as no data.
        return entry != null || (data != null && data.length > 0);
    }

    public byte[] getData() {
        return data;
    }

    public boolean isFromNetwork() {
        return fromNetwork;
    }

}
