package com.rennolia.cuttadon.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * What an app wants to hear of its database's open helper, next to Room's own callback.
 */
public interface MixinCorruptionCallback {

    void onConfigure(SupportSQLiteDatabase db);

    void onCreate(SupportSQLiteDatabase db);

    void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

    void onOpen(SupportSQLiteDatabase db);

    void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

    void onCorruption(SupportSQLiteDatabase db);
}
