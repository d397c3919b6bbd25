/*
 * Wraps another open-helper factory so that one database's lifecycle events reach both Room's
 * callback and an extra MixinCorruptionCallback. create swaps the configuration's callback for a
 * combined one, rebuilds the configuration around it, and then lets the delegate build the helper.
 * Room is called first in every event, so the mixin only sees a schema that Room has already
 * created, migrated or opened.
 */
package com.rennolia.cuttadon.database;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Makes open helpers with the given factory whose callback passes every call on to Room's callback
 * first and then to the app's MixinCorruptionCallback.
 */
public class MixinOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {

    private final SupportSQLiteOpenHelper.Factory delegate;
    private final MixinCorruptionCallback mixin;

    public MixinOpenHelperFactory(SupportSQLiteOpenHelper.Factory delegate, MixinCorruptionCallback mixin) {
        this.delegate = delegate;
        this.mixin = mixin;
    }

    @NonNull
    @Override
    public SupportSQLiteOpenHelper create(@NonNull SupportSQLiteOpenHelper.Configuration configuration) {
        // Room's own callback creates and migrates the schema; it must still be called, or the
        // tables would never be made.
        SupportSQLiteOpenHelper.Callback room = configuration.callback;
        // The combined callback carries Room's version, so the helper's upgrade and downgrade
        // checks compare against Room's schema version.
        SupportSQLiteOpenHelper.Callback both = new SupportSQLiteOpenHelper.Callback(room.version) {
            @Override
            public void onConfigure(SupportSQLiteDatabase db) {
                // Room first: the mixin then sees the connection after Room has configured it.
                room.onConfigure(db);
                mixin.onConfigure(db);
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                room.onCreate(db);
                mixin.onCreate(db);
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                room.onUpgrade(db, oldVersion, newVersion);
                mixin.onUpgrade(db, oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                room.onDowngrade(db, oldVersion, newVersion);
                mixin.onDowngrade(db, oldVersion, newVersion);
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                room.onOpen(db);
                mixin.onOpen(db);
            }

            @Override
            public void onCorruption(SupportSQLiteDatabase db) {
                room.onCorruption(db);
                mixin.onCorruption(db);
            }
        };
        // The rebuilt configuration keeps the context and database name it was given, so the
        // helper opens the same file Room asked for.
        return delegate.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(both)
                .build());
    }
}
