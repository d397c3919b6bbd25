package com.rennolia.cuttadon.api.entity.other;

/**
 * A row of a bottom-sheet list: its text.
 */
public class ShelfSortBean {

    private String name;

    public ShelfSortBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
