package com.rennolia.cuttadon.api.entity.other;

import java.util.List;

/**
 * A book's detail page: the book and the books related to it.
 */
public class MkBookDetail {

    private MkBook book;
    private List<MkBook> relevant;

    public MkBook getBook() {
        return book;
    }

    public List<MkBook> getRelevant() {
        return relevant;
    }
}
