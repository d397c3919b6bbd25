/*
 * Holds reading-history records in a Room database with one entity table, version 1, built once
 * and cached in a static field. getAppDatabase creates it lazily with the application context and
 * wraps the framework SQLite open helper in a MixinOpenHelperFactory. The attached callback only
 * logs lifecycle events, except corruption, which also sets a saved flag.
 */
package com.rennolia.cuttadon.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.rennolia.cuttadon.app.MkApplication;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.yyxk.xlog.KLog;

@Database(entities = {LocalHistoryBook.class}, version = 1, exportSchema = false)
public abstract class ReadHistoryDatabase extends RoomDatabase {
    // Room generates the implementation; callers reach the table only through this DAO from the
    // shared instance.
    public abstract LocalReadHistorykDao localHistoryBookDao();

    private static final String DATABASE_NAME = "ReadHistoryDb";

    public static final String TAG = "AppDatabase";

    // Stays null until the first getAppDatabase call and is never reset afterwards.
    private static ReadHistoryDatabase instance;

    public static ReadHistoryDatabase getAppDatabase() {
        if (instance == null) {

            // Using the application context keeps no activity alive, and allowMainThreadQueries
            // stops Room from throwing when DAO calls run on the UI thread.
            instance = Room.databaseBuilder(MkApplication.getAppContext(),
                    ReadHistoryDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .openHelperFactory(new MixinOpenHelperFactory(new FrameworkSQLiteOpenHelperFactory(), new MixinCorruptionCallback() {
                        // Empty onConfigure and onOpen leave those steps to the wrapped framework
                        // helper.
                        @Override
                        public void onConfigure(SupportSQLiteDatabase db) {
                        }

                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            KLog.e(TAG, "2-onCreate");
                        }

                        @Override
                        public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            KLog.e(TAG, "2-onUpgrade");
                        }

                        @Override
                        public void onOpen(SupportSQLiteDatabase db) {
                        }

                        @Override
                        public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            KLog.e(TAG, "2-onDowngrade");
                        }

                        @Override
                        public void onCorruption(SupportSQLiteDatabase db) {
                            KLog.e(TAG, "2-onCorruption");
                            // remember the corruption so it can be handled later
                            ArtAppUtils.saveCorruptionValue(true);

                        }
                    }))
                    .build();
        }
        // Every later call returns this same cached object.
        return instance;
    }
}
