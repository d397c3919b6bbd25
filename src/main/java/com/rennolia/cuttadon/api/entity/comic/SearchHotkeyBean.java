package com.rennolia.cuttadon.api.entity.comic;

/**
 * A hot search keyword.
 */
public class SearchHotkeyBean {

    private String keyWord;

    public String getKeyWord() {
        return keyWord;
    }
}
