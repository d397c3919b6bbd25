// Stand-in for the relocated Sketch image loader (com.velmera.adx.util.sketch), which is not served: the default displayer.
package com.velmera.adx.util.sketch.display;

public class c {
}
