package com.rennolia.cuttadon.api.entity.other;

/**
 * A choice of how many new chapters a book gathers before it is shown as fattened.
 */
public class FattenChapterNum {

    private String chapterTitle;
    private int chapterNum;

    public FattenChapterNum(String chapterTitle, int chapterNum) {
        this.chapterTitle = chapterTitle;
        this.chapterNum = chapterNum;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public int getChapterNum() {
        return chapterNum;
    }
}
