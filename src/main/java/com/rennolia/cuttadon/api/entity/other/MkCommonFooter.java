package com.rennolia.cuttadon.api.entity.other;

/**
 * The footer row at the end of a list: its text.
 */
public class MkCommonFooter {

    private String format;

    public MkCommonFooter(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
