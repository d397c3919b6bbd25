/*
 * Builds one Room database named AppDb on first use, holding the art_site table of SiteBean, and
 * hands out its DAO.
 */
package com.rennolia.cuttadon.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.rennolia.cuttadon.api.entity.other.SiteBean;
import com.rennolia.cuttadon.app.MkApplication;

/**
 * The app's Room database of book source sites ("AppDb").
 */
@Database(entities = {SiteBean.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "AppDb";

    private static AppDatabase instance;

    public abstract ArtSiteBeanDao artSiteBeanDao();

    // Synchronized so two threads can't both see null and build two instances; the first call must
    // come after MkApplication.onCreate has stored the app context.
    public static synchronized AppDatabase getAppDatabase() {
        if (instance == null) {
            // allowMainThreadQueries lets DAO lookups run on the UI thread without Room throwing.
            instance = Room.databaseBuilder(MkApplication.getAppContext(), AppDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
