package com.raldatro.quote.model;

/**
 * A phrase category of the quote API.
 */
public class PhraseCategoryBean {

    private int tagid;
    private String tagName;

    public int getTagid() {
        return tagid;
    }

    public String getTagName() {
        return tagName;
    }
}
