package com.rennolia.cuttadon.api.entity.comic;

/**
 * A source a comic can be read from.
 */
public class ComicSourceBean {

    private String sourceId;

    public String getSourceId() {
        return sourceId;
    }
}
