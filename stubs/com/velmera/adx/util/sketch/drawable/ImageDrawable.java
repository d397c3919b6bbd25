// Stand-in for the relocated Sketch image loader (com.velmera.adx.util.sketch), which is not served.
package com.velmera.adx.util.sketch.drawable;

public interface ImageDrawable {
}
