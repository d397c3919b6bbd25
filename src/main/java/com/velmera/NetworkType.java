package com.velmera;

/**
 * How far a request may go to get an image: network, local files, or memory only.
 */
public enum NetworkType {
    NET(0),
    LOCAL(1),
    MEMORY(2);

    private final int level;

    NetworkType(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
