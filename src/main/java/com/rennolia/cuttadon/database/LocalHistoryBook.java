package com.rennolia.cuttadon.database;

import androidx.room.Entity;

/**
 * A book in the read history: which book (id and form).
 */
@Entity(tableName = "local_read_history", primaryKeys = {"book_id", "form"})
public class LocalHistoryBook {

    public int book_id;
    public int form;
}
