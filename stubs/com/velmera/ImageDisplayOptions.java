// Stand-in for the relocated Sketch image loader (its display options), which is not served.
package com.velmera;

import com.velmera.adx.util.sketch.display.c;

public class ImageDisplayOptions {
    private boolean cacheEnabled = true;
    private boolean decodeGif;

    public ImageDisplayOptions setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public ImageDisplayOptions setDisplayer(c displayer) {
        return this;
    }

    public ImageDisplayOptions setDecodeGif(boolean decodeGif) {
        this.decodeGif = decodeGif;
        return this;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isDecodeGif() {
        return decodeGif;
    }
}
