// Stand-in for the relocated Sketch image loader (com.velmera.adx.util.sketch), which is not served: a disk cache entry.
package com.velmera.adx.util.sketch.cache.a_2;

public interface b {
}
