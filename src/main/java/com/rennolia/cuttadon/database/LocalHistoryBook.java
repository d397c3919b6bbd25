package com.rennolia.cuttadon.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A book in the read history: which book (id and form), what it shows and when it was last read.
 */
@Entity(tableName = "local_read_history", primaryKeys = {"book_id", "form"})
public class LocalHistoryBook {

    public int book_id;
    public int form;
    @NonNull
    public String name = "";
    public String image;
    public String chapter_name;
    public long read_time;
}
