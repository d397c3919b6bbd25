/*
 * Opens a SQLite database with two tables: ad_cache holds ad bodies per ad unit with a price, a
 * stored time and a keep-alive time, and ad_event holds rows of event text. Both tables are made
 * on first open, and again on an upgrade from any version below 2.
 */
package com.velmera;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velmera.adx.util.LogUtil2;

public class AdCacheDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "limo_sdk_adx.db";
    private static final int DATABASE_VERSION = 2;

    public AdCacheDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAdCacheTable(db);
        createAdEventTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any database older than version 2 gets both tables. The event table uses IF NOT EXISTS,
        // and a failing cache-table create is only logged, so a table that already exists does not
        // abort the upgrade.
        if (oldVersion < 2) {
            createAdEventTable(db);
            createAdCacheTable(db);
        }
    }

    private void createAdCacheTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE " + getAdCacheTableName()
                    + " (cacheId INTEGER PRIMARY KEY AUTOINCREMENT, currentAdTime INTEGER, adUnitId TEXT, price INTEGER, keepLiveTime INTEGER, adBody TEXT);");
        }catch (Exception e) {
            LogUtil2.warn("Failed to create ad_cache table", e);
        }
    }

    private void createAdEventTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getAdEventTableName() + "(id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT);");
    }

    public String getAdCacheTableName() {
        return "ad_cache";
    }

    public String getAdEventTableName() {
        return "ad_event";
    }


}
