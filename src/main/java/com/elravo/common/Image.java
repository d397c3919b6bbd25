package com.elravo.common;

/**
 * An image of an ad: its URL.
 */
public class Image {
    private final String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
