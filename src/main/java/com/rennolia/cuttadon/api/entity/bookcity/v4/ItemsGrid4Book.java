/*
 * Book entry that adds an id to MkBook, built through either of two constructors.
 */
package com.rennolia.cuttadon.api.entity.bookcity.v4;

import com.rennolia.cuttadon.api.entity.other.MkBook;

public class ItemsGrid4Book extends MkBook {
    private int id;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ItemsGrid4Book(int id, int book_id, String name, String image, int total_count) {
        super(book_id, name, image, total_count);
        this.id = id;
    }

    /**
     * This constructor takes no id, so id stays at its default 0 until setId is called.
     */
    public ItemsGrid4Book(int book_id, int form, String name, String image, String author) {
        super(book_id, form, name, image, author);
    }
}
