// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open;

/** An ad size in dp. */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
