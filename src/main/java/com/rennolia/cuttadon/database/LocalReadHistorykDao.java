package com.rennolia.cuttadon.database;

import androidx.room.Dao;

/**
 * The read history's access object; no screen queries it yet.
 */
@Dao
public interface LocalReadHistorykDao {
}
