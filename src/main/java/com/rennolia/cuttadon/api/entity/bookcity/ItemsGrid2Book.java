/*
 * Book entry that adds its own id and a rank_color integer to the data kept by MkBook.
 */
package com.rennolia.cuttadon.api.entity.bookcity;

import com.rennolia.cuttadon.api.entity.other.MkBook;

public class ItemsGrid2Book extends MkBook {
    private int id;
    private int rank_color;


    public int getRank_color() {
        return rank_color;
    }

    public void setRank_color(int rank_color) {
        this.rank_color = rank_color;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * book_id, form, name, image and author go to the superclass constructor, while id is stored
     * separately, so id and book_id may differ.
     */
    public ItemsGrid2Book(int id, int book_id, int form, String name, String image, String author, int rank_color) {
        super(book_id, form, name, image, author);
        this.id = id;
        this.rank_color = rank_color;
    }
}
