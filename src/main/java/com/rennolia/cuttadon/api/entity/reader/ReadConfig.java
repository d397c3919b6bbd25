package com.rennolia.cuttadon.api.entity.reader;

import com.rennolia.cuttadon.api.entity.other.MkCatalog;

import java.util.List;

/**
 * What the novel reader opens: the book, the site its chapters come from and the chapter list.
 */
public class ReadConfig {

    private int bookId;
    private int siteId;
    private List<MkCatalog> chapterList;

    public ReadConfig(int bookId, int siteId, List<MkCatalog> chapterList) {
        this.bookId = bookId;
        this.siteId = siteId;
        this.chapterList = chapterList;
    }

    public int getBookId() {
        return bookId;
    }

    public int getSiteId() {
        return siteId;
    }

    public List<MkCatalog> getChapterList() {
        return chapterList;
    }
}
