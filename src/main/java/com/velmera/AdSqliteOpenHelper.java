package com.velmera;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the per-ad state table {@code ad_state}; ad_info ("bundle#adid") is unique so
 * that a sync can REPLACE rows.
 */
public class AdSqliteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "limo_sdk_ad_state.db";
    private static final int DB_VERSION = 1;

    public AdSqliteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, ad_info TEXT UNIQUE, adid INTEGER, bundle_id TEXT, cid INTEGER, i_date TEXT, state INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS ad_state");
        onCreate(db);
    }
}
