package com.rennolia.cuttadon.api.entity.comic;

/**
 * A comic chapter of a catalog: its index in the book, its name, and whether it has content and is cached.
 */
public class ZymkChapter {

    private int index;
    private String name;
    private boolean is_content;
    private boolean cacheExists;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isIs_content() {
        return is_content;
    }

    public void setCacheExists(boolean cacheExists) {
        this.cacheExists = cacheExists;
    }
}
