package com.velmera;

/**
 * Where a loaded image came from.
 */
public enum LoadFrom {
    NETWORK,
    DISK_CACHE,
    MEMORY_CACHE,
    LOCAL,
    MEMORY
}
