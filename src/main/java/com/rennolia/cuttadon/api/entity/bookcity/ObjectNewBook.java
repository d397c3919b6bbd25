/*
 * Book entry with no fields of its own; its constructor passes all nine arguments unchanged to a
 * superclass constructor.
 */
package com.rennolia.cuttadon.api.entity.bookcity;

import com.rennolia.cuttadon.api.entity.other.MkBook;

public class ObjectNewBook extends MkBook {

    public ObjectNewBook(int book_id, String name, String author, String image, String ltype, String stype, String remark, int status, int form) {
        super(book_id, name, author, image, ltype, stype, remark, status, form);
    }

}
