package com.rennolia.cuttadon.api.entity.comic;

/**
 * An encrypted payload: the scheme version and the base64 content (see ComicsUtils).
 */
public class Base64Bean {

    private int ver;
    private String content;

    public Base64Bean(int ver, String content) {
        this.ver = ver;
        this.content = content;
    }

    public int getVer() {
        return ver;
    }

    public String getContent() {
        return content;
    }
}
