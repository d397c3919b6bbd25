package com.rennolia.cuttadon.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The read history: a book read again replaces its row.
 */
@Dao
public interface LocalReadHistorykDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LocalHistoryBook book);

    /**
     * The books last read first.
     */
    @Query("SELECT * FROM local_read_history ORDER BY read_time DESC")
    List<LocalHistoryBook> getAll();
}
