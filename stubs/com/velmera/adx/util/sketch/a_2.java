// Stand-in for the relocated Sketch image loader (com.velmera.adx.util.sketch), which is not served: the loader's configuration switches.
package com.velmera.adx.util.sketch;

import com.velmera.adx.util.sketch.feature.ResizeCalculator;

public class a_2 {
    private final boolean[] flags = new boolean[7];
    private final ResizeCalculator resizeCalculator = new ResizeCalculator();

    public a_2 a(boolean v) { flags[0] = v; return this; }

    public a_2 b(boolean v) { flags[1] = v; return this; }

    public a_2 c(boolean v) { flags[2] = v; return this; }

    public a_2 d(boolean v) { flags[3] = v; return this; }

    public a_2 g(boolean v) { flags[6] = v; return this; }

    public ResizeCalculator getResizeCalculator() {
        return resizeCalculator;
    }
}
