package com.rennolia.cuttadon.view.read.page;

/**
 * What the novel page loader tells the reader.
 */
public interface OnPageChangeListener {

    /**
     * The chapter's text is not cached: fetch it, then open the chapter again.
     */
    void loadChapterAgain(int catalogId);

    /**
     * A page of a chapter is now shown.
     */
    void onPageChange(int chapterPos, int pagePos, int pageCount);
}
