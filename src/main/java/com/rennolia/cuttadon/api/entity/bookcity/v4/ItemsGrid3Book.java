/*
 * Book entry that adds only an id to MkBook, built through either of two constructors that forward
 * different argument sets to the superclass.
 */
package com.rennolia.cuttadon.api.entity.bookcity.v4;

import com.rennolia.cuttadon.api.entity.other.MkBook;

public class ItemsGrid3Book extends MkBook {
    private int id;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * This variant takes total_count and no form or author.
     */
    public ItemsGrid3Book(int id, int book_id, String name, String image, int total_count) {
        super(book_id, name, image, total_count);
        this.id = id;
    }

    public ItemsGrid3Book(int id, int book_id, int form, String name, String image, String author) {
        super(book_id, form, name, image, author);
        this.id = id;
    }
}
