package com.elravo.common;

/**
 * An image of an ad: its URL and size.
 */
public class Image {
    private final String url;
    private final int width;
    private final int height;

    public Image(String url) {
        this(url, 0, 0);
    }

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
