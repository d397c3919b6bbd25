package com.rennolia.cuttadon.interfaces;

/**
 * A reader menu that repaints its content (theme, current choices) on request.
 */
public interface Menuable {
    void refreshData();
}
